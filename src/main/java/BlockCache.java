/*
 * Stores variable-length blocks in a data file of 520-byte sectors, each an 8-byte header followed
 * by up to 512 data bytes, and finds them through an index file of 6-byte entries holding each
 * block's length and first sector. readBlock reads the index entry and then follows the sector
 * chain, checking each header's block id, sequence number and file id. store calls writeBlock,
 * which writes the index entry and then the chain, either reusing the block's existing sectors or
 * appending new ones at the end of the file. The methods use KeystreamGenerator.byteBuffer as
 * scratch space while they hold the dataFile lock.
 */
import java.io.EOFException;
import java.io.IOException;

final class BlockCache {
   /**
    * Written into byte 7 of every sector header and compared on read, so a sector whose header
    * carries a different id is rejected.
    */
   private int fileId;
   static int writeCount = 0;
   private ResourceBytes indexFile = null;


   /**
    * Returns the block's bytes, or null when the index entry is missing or out of range, a header
    * does not match, the chain ends early, or I/O fails. For example, a 1300-byte block is read
    * from three sectors holding 512, 512 and 276 bytes, with sequence numbers 0, 1 and 2.
    */
   final byte[] readBlock(int blockId, int dummy) {
      int controlFlag = client.controlFlag;

      try {
         readCount++;
         // The index and data seeks are each paired with a read, and the static scratch buffer is
         // shared, so the whole lookup runs under the dataFile lock.
         synchronized(dataFile) {
            try {
               // The entry for block 10 starts at byte 60, so the index must be at least 66 bytes
               // long.
               if(indexFile.length(true) < 6 * blockId + 6) {
                  return null;
               } else {
                  // 6-byte entry: 3 bytes total size, 3 bytes first sector
                  indexFile.seek(blockId * 6, -25774);
                  indexFile.read(6, KeystreamGenerator.byteBuffer, 0, 255);
                  // Java uses only the low five bits of an int shift count, so these shifts are by
                  // 16 and 8, and subtracting a negated value adds it. The result is a big-endian
                  // three-byte length.
                  int size = ((KeystreamGenerator.byteBuffer[0] & 255) << -923929968) + (KeystreamGenerator.byteBuffer[2] & 255) - -((KeystreamGenerator.byteBuffer[1] & 255) << 288876008);
                  // Throws ArithmeticException when (dummy - 33) / 56 truncates to zero, which
                  // happens for dummy from -22 to 88. The outer catch wraps that exception.
                  int dummyCheck = 26 / ((dummy - 33) / 56);
                  int sector = ((KeystreamGenerator.byteBuffer[4] & 255) << -617048056) + ((KeystreamGenerator.byteBuffer[3] & 255) << 1458604432) + (KeystreamGenerator.byteBuffer[5] & 255);
                  // A size of 0 passes this check and yields an empty array, because the copy loop
                  // does not run.
                  if(size < 0 || size > maxSize) {
                     return null;
                  } else if(sector <= 0 || sector > dataFile.length(true) / 520L) {
                     return null;
                  } else {
                     byte[] data = new byte[size];
                     int bytes = 0;
                     int blockNumber = 0;
                     // a set control flag runs the first pass before the length check
                     boolean firstPass = controlFlag != 0;
                     while(firstPass || bytes < size) {
                        firstPass = false;
                        if(sector == 0) {
                           return null;
                        }

                        dataFile.seek(520 * sector, -25774);
                        int remaining = size - bytes;
                        if(remaining > 512) {
                           remaining = 512;
                        }

                        // 8-byte sector header followed by up to 512 bytes of data
                        dataFile.read(8 + remaining, KeystreamGenerator.byteBuffer, 0, 255);
                        // Header layout: block id in bytes 0–1, sequence in bytes 2–3 and next
                        // sector in bytes 4–6, all big-endian, with the file id in byte 7.
                        int headerBlockId = (KeystreamGenerator.byteBuffer[1] & 255) + ((KeystreamGenerator.byteBuffer[0] & 255) << -228624856);
                        int nextSector = ((KeystreamGenerator.byteBuffer[5] & 255) << -134369240) + ((KeystreamGenerator.byteBuffer[4] & 255) << -658623280 & 16711680) + (KeystreamGenerator.byteBuffer[6] & 255);
                        int headerSequence = ((KeystreamGenerator.byteBuffer[2] & 255) << 31628424) + (KeystreamGenerator.byteBuffer[3] & 255);
                        int headerFileId = KeystreamGenerator.byteBuffer[7] & 255;
                        // The complemented comparison is equivalent to blockNumber !=
                        // headerSequence. Each sector must carry the next sequence number in
                        // order.
                        if(blockId != headerBlockId || ~blockNumber != ~headerSequence || headerFileId != this.fileId) {
                           return null;
                        }

                        // A next sector of 0 is accepted here. If data is still missing, the check
                        // at the top of the loop then returns null for the truncated chain.
                        if(nextSector < 0 || nextSector > dataFile.length(true) / 520L) {
                           return null;
                        }

                        sector = nextSector;
                        ++blockNumber;
                        int i = 0;

                        boolean firstCopy = controlFlag != 0;
                        while(firstCopy || i < remaining) {
                           firstCopy = false;
                           data[bytes++] = KeystreamGenerator.byteBuffer[8 + i];
                           ++i;
                        }
                     }

                     return data;
                  }
               }
            } catch (IOException ioException) {
               // An I/O failure is reported the same way as an absent block.
               return null;
            }
         }
      } catch (RuntimeException runtimeException) {
         throw ExceptionWrapper.wrap(runtimeException, "fb.A(" + blockId + ',' + dummy + ')');
      }
   }

   /**
    * When overwrite is set, the block's existing sector chain is rewritten in place, reading each
    * header to learn the next sector. Otherwise the writing starts at the end of the data file.
    * Returns false when the old chain's headers do not match or I/O fails.
    */
   private final boolean writeBlock(int blockId, int length, byte[] data, boolean overwrite, int dummy) {
      int controlFlag = client.controlFlag;

      try {
         ++blockWriteCount;
         synchronized(dataFile) {
            try {
               int sector;
               findSector: {
                  if(!overwrite) {
                     // Rounds the file length up to whole 520-byte sectors. A 1040-byte file gives
                     // sector 2.
                     sector = (int)((dataFile.length(true) + 519L) / 520L);
                     if(sector != 0) {
                        break findSector;
                     }

                     // Sector 0 cannot be used because it marks the end of a chain, so an empty
                     // file starts at sector 1.
                     sector = 1;
                     if(controlFlag == 0) {
                        break findSector;
                     }
                  }

                  if(indexFile.length(true) < 6 * blockId + 6) {
                     return false;
                  }

                  indexFile.seek(blockId * 6, dummy - 3212);
                  indexFile.read(6, KeystreamGenerator.byteBuffer, 0, 255);
                  // Decodes the first sector in the same three-byte big-endian form that readBlock
                  // uses.
                  sector = (KeystreamGenerator.byteBuffer[3] & 255) << -1970514512 & 16711680 | (KeystreamGenerator.byteBuffer[5] & 255) - -((KeystreamGenerator.byteBuffer[4] & 255) << 1409197416 & '\uff00');
                  if(sector <= 0 || sector > dataFile.length(true) / 520L) {
                     return false;
                  }
               }

               // Builds the index entry: length in bytes 0–2 and first sector in bytes 3–5, both
               // big-endian. The shift counts reduce to 16 and 8.
               KeystreamGenerator.byteBuffer[0] = (byte)(length >> -2011977136);
               KeystreamGenerator.byteBuffer[3] = (byte)(sector >> -821766384);
               KeystreamGenerator.byteBuffer[1] = (byte)(length >> -746129016);
               KeystreamGenerator.byteBuffer[2] = (byte)length;
               KeystreamGenerator.byteBuffer[5] = (byte)sector;
               KeystreamGenerator.byteBuffer[4] = (byte)(sector >> 1358109256);
               // When the dummy value is anything else, the method returns before the index is
               // written.
               if(dummy != -22562) {
                  return false;
               }

               indexFile.seek(blockId * 6, dummy - 3212);
               indexFile.write(0, -1, KeystreamGenerator.byteBuffer, 6);
               int offset = 0;
               int blockNumber = 0;

               // a set control flag runs the first pass before the length check
               boolean firstPass = controlFlag != 0;
               while(firstPass || offset < length) {
                  firstPass = false;
                  int remaining = 512;
                  int nextSector = 0;
                  // Reuses the old chain by reading the current sector's header for its link. The
                  // header must belong to this block and this position, as in readBlock.
                  if(overwrite) {
                     dataFile.seek(520 * sector, -25774);

                     try {
                        dataFile.read(8, KeystreamGenerator.byteBuffer, 0, 255);
                     } catch (EOFException eofException) {
                        if(controlFlag == 0) {
                           return true;
                        }
                     }

                     int headerBlockId = (KeystreamGenerator.byteBuffer[1] & 255) + ((KeystreamGenerator.byteBuffer[0] & 255) << -1143008600);
                     int headerSequence = (KeystreamGenerator.byteBuffer[3] & 255) + ((KeystreamGenerator.byteBuffer[2] & 255) << 1144506664);
                     int headerNextSector = ((KeystreamGenerator.byteBuffer[4] & 255) << -650997904 & 16711680) - -((KeystreamGenerator.byteBuffer[5] & 255) << -1744122648 & '\uff00') + (KeystreamGenerator.byteBuffer[6] & 255);
                     int headerFileId = KeystreamGenerator.byteBuffer[7] & 255;
                     if(blockId != headerBlockId || headerSequence != blockNumber || headerFileId != this.fileId) {
                        return false;
                     }

                     if(headerNextSector < 0 || headerNextSector > dataFile.length(true) / 520L) {
                        return false;
                     }

                     nextSector = headerNextSector;
                  }

                  // no following sector yet: take the next one at the end of the file
                  if(~nextSector == -1) {
                     // Once the chain is extended at the end of the file, the later sectors are
                     // fresh and have no headers to read.
                     overwrite = false;
                     // The current sector may not be written yet, so the end of the file can equal
                     // sector: with 1040 bytes while writing sector 2, the next sector becomes
                     // 3.
                     nextSector = (int)((dataFile.length(true) + 519L) / 520L);
                     if(nextSector == 0) {
                        ++nextSector;
                     }

                     if(nextSector == sector) {
                        ++nextSector;
                     }
                  }

                  // last sector of the block points to no following sector
                  if(length - offset <= 512) {
                     // The final chunk is written with a zero link, which ends the chain even when
                     // the old chain went on further.
                     remaining = length - offset;
                     nextSector = 0;
                  }

                  // Header fields go into the same byte positions that readBlock decodes.
                  KeystreamGenerator.byteBuffer[0] = (byte)(blockId >> 723765128);
                  KeystreamGenerator.byteBuffer[4] = (byte)(nextSector >> 487326160);
                  KeystreamGenerator.byteBuffer[3] = (byte)blockNumber;
                  KeystreamGenerator.byteBuffer[6] = (byte)nextSector;
                  KeystreamGenerator.byteBuffer[1] = (byte)blockId;
                  KeystreamGenerator.byteBuffer[2] = (byte)(blockNumber >> -894312120);
                  KeystreamGenerator.byteBuffer[5] = (byte)(nextSector >> 737170696);
                  KeystreamGenerator.byteBuffer[7] = (byte)this.fileId;
                  // store always passes -22562, which makes 15500 ^ dummy equal -25774, the value
                  // the other seeks use.
                  dataFile.seek(520 * sector, 15500 ^ dummy);
                  dataFile.write(0, -1, KeystreamGenerator.byteBuffer, 8);
                  dataFile.write(offset, -1, data, remaining);
                  offset += remaining;
                  ++blockNumber;
                  sector = nextSector;
               }

               return true;
            } catch (IOException ioException) {
               return false;
            }
         }
      } catch (RuntimeException runtimeException) {
         throw ExceptionWrapper.wrap(runtimeException, "fb.C(" + blockId + ',' + length + ',' + (data != null?"{...}":"null") + ',' + overwrite + ',' + dummy + ')');
      }
   }

   public final String toString() {
      try {
         ++toStringCount;
         return "Cache:" + this.fileId;
      } catch (RuntimeException runtimeException) {
         throw ExceptionWrapper.wrap(runtimeException, "fb.toString(" + ')');
      }
   }

   /**
    * length must be between 0 and maxSize, or IllegalArgumentException is thrown and then wrapped.
    */
   final boolean store(byte[] data, int length, boolean overwrite, int blockId) {
      try {
         ++writeCount;
         synchronized(dataFile) {
            // length is the byte count written, and it must lie between 0 and maxSize.
            if(length < 0 || length > maxSize) {
               throw new IllegalArgumentException();
            } else {
               // When the requested write fails, for example because the old chain does not match,
               // the block is written again as a fresh chain appended at the end of the file.
               boolean success = writeBlock(blockId, length, data, overwrite, -22562);
               if(!success) {
                  success = writeBlock(blockId, length, data, false, -22562);
               }

               return success;
            }
         }
      } catch (RuntimeException runtimeException) {
         throw ExceptionWrapper.wrap(runtimeException, "fb.B(" + (data != null?"{...}":"null") + ',' + length + ',' + overwrite + ',' + blockId + ')');
      }
   }

   static byte[] buffer = new byte[100000];
   /**
    * Holds the 520-byte sectors. It is also the monitor that serializes reads and writes.
    */
   private ResourceBytes dataFile = null;
   static int blockWriteCount = 0;
   /**
    * Upper bound for sizes read from the index and for lengths accepted by store. The constructor
    * replaces it.
    */
   private int maxSize = 65000;
   static int toStringCount = 0;
   static int[] sizes;
   static String[] names;
   static int count;
   static CacheEntry keyTag = new CacheEntry("WTWIP", 3);
   static int readCount = 0;

   /**
    * Stores the references only. Neither file is touched until the first read or write.
    */
   BlockCache(int fileId, ResourceBytes dataFile, ResourceBytes indexFile, int maxSize) {
      try {
         this.fileId = fileId;
         this.indexFile = indexFile;
         this.maxSize = maxSize;
         this.dataFile = dataFile;
      } catch (RuntimeException runtimeException) {
         throw ExceptionWrapper.wrap(runtimeException, "fb.<init>(" + fileId + ',' + (dataFile != null?"{...}":"null") + ',' + (indexFile != null?"{...}":"null") + ',' + maxSize + ')');
      }

   }
}
