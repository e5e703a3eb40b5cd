/*
 * Plays 16-bit PCM through DirectSound in two independent slots, each a DirectSoundBuffer used as
 * a ring of 65536 frames. open must run first and fixes the sample rate, channel count and wave
 * format; openSlot then creates a slot's buffer with its own queue limit. writeSamples turns a
 * block of 256 int frames into clamped 16-bit bytes at the slot's write offset and starts playback
 * on the first block. queuedFrames reports how far writing is ahead of the play cursor, writing
 * extra mixBuffer blocks when that count exceeds the slot's limit, and closeSlot stops a slot and
 * frees it for reopening.
 */
import com.ms.com.ComFailException;
import com.ms.directX.DSBufferDesc;
import com.ms.directX.DSCursors;
import com.ms.directX.DirectSound;
import com.ms.directX.DirectSoundBuffer;
import com.ms.directX.WaveFormatEx;

import java.awt.Component;

public final class SoundOutput implements SoundDevice {
   /**
    * 0 until open succeeds; open and openSlot use it to tell whether the format is set.
    */
   private int sampleRate;
   private DirectSoundBuffer[] soundBuffers;
   private boolean[] playing;
   private int[] queueLimits;
   private int channels;
   private int[] mixBuffer;
   private DirectSound directSound;
   /**
    * Per slot, the next frame to write in the 65536-frame ring, kept within 16 bits.
    */
   private int[] writeOffsets;
   private byte[][] byteBuffers;
   private DSBufferDesc[] bufferDescs;
   private DSCursors[] cursors;
   private WaveFormatEx waveFormat;
   /**
    * Bytes per frame: 2 per channel.
    */
   private int blockAlign;

   public final int queuedFrames(int slot, int guard) {
      try {
         if(!this.playing[slot]) {
            return 0;
         } else {
            this.soundBuffers[slot].getCurrentPosition(this.cursors[slot]);
            // The write cursor comes back in bytes and is turned into frames.
            int position = this.cursors[slot].write / this.blockAlign;
            // Frames written ahead of the cursor, wrapped to 16 bits: offset 1024 and cursor 1500
            // give 65060.
            int queued = this.writeOffsets[slot] + -position & '\uffff';
            if(guard > -109) {
               this.channels = -109;
            }

            // Holds when the queued count exceeds the limit given to openSlot. mixBuffer is
            // then written in 256-frame blocks until the gap up to the cursor is covered.
            if(~this.queueLimits[slot] > ~queued) {
               // With those numbers the gap is 476 frames, so two blocks go out, the offset moves
               // to 1536 and 36 is returned.
               for(int remaining = '\uffff' & -this.writeOffsets[slot] + position; remaining > 0; remaining -= 256) {
                  this.writeSamples(slot, this.mixBuffer);
               }
               return -position + this.writeOffsets[slot] & '\uffff';
            }
            return queued;
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }

   public final void closeSlot(int guard, int slot) {
      try {
         if(this.soundBuffers[slot] != null) {
            try {
               // A ComFailException from stop is ignored so the slot is still cleared.
               this.soundBuffers[slot].stop();
            } catch (ComFailException ignored) {
               ;
            }

            // Nulling the buffer lets openSlot create a new one for this slot.
            this.soundBuffers[slot] = null;
         }

         if(guard == 27175) {
            ;
         } else {
            this.channels = -9;
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }

   public final void open(Component component, int samplesPerSec, boolean stereo, byte guard) throws Exception {
      try {
         // ~sampleRate != -1 means sampleRate is nonzero: once opened, later calls change nothing.
         if(~this.sampleRate != -1) {
            ;
         } else if(~samplesPerSec <= -8001 && ~samplesPerSec >= -48001) {
            this.blockAlign = stereo?4:2;
            this.channels = stereo?2:1;
            this.mixBuffer = new int[256 * this.channels];
            this.directSound.initialize(null);
            this.directSound.setCooperativeLevel(component, 2);

            for(int index = 0; index < 2; ++index) {
               this.bufferDescs[index].flags = 16384;
            }

            if(guard < 106) {
               this.writeSamples(-32, null);
            }

            this.waveFormat.blockAlign = (short)this.blockAlign;
            this.waveFormat.samplesPerSec = samplesPerSec;
            this.waveFormat.formatTag = 1;
            this.waveFormat.bitsPerSample = 16;
            // For 22050 stereo that is 22050 * 4 = 88200 bytes per second.
            this.waveFormat.avgBytesPerSec = samplesPerSec * this.blockAlign;
            this.sampleRate = samplesPerSec;
            this.waveFormat.channels = (short)this.channels;
         } else {
            throw new IllegalArgumentException();
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }

   public final void writeSamples(int slot, int[] samples) {
      int length = samples.length;
      // Only a full 256-frame block is accepted.
      if(length != 256 * this.channels) {
         throw new IllegalArgumentException();
      } else {
         int byteOffset = this.writeOffsets[slot] * this.blockAlign;

         for(int index = 0; index < length; ++index) {
            int sample = samples[index];
            // clamp to the signed 24-bit range
            if((sample + 8388608 & ~16777215) != 0) {
               // sample >> 31 is 0 or -1, so positives clamp to 8388607 and negatives to 8388607 ^
               // -1 = -8388608.
               sample = 8388607 ^ sample >> 31;
            }

            // Keeps the top 16 of the 24 bits as little-endian 16-bit PCM: 0x123456 is stored as
            // 0x34 then 0x12.
            this.byteBuffers[slot][byteOffset + index * 2] = (byte)(sample >> 8);
            this.byteBuffers[slot][byteOffset + index * 2 + 1] = (byte)(sample >> 16);
         }

         // Two bytes per int. Offsets start at 0 and move by 256 frames, and 65536 is a multiple
         // of 256, so a block never runs past the ring's end.
         this.soundBuffers[slot].writeBuffer(byteOffset, length * 2, this.byteBuffers[slot], 0);
         this.writeOffsets[slot] = '\uffff' & this.writeOffsets[slot] + length / this.channels;
         // The first write to a slot starts its playback.
         if(!this.playing[slot]) {
            this.soundBuffers[slot].play(1);
            this.playing[slot] = true;
         }

      }
   }

   /**
    * Needs open first and an empty slot, otherwise IllegalStateException; a guard other than -6412
    * does nothing.
    */
   public final void openSlot(int limit, int slot, int guard) throws Exception {
      try {
         if(~this.sampleRate != -1 && this.soundBuffers[slot] == null) {
            if(guard == -6412) {
               // Room for 65536 frames, matching the 16-bit offsets.
               int size = 65536 * this.blockAlign;
               // An existing byte array of the right size is reused.
               if(this.byteBuffers[slot] == null || ~this.byteBuffers[slot].length != ~size) {
                  this.byteBuffers[slot] = new byte[size];
                  this.bufferDescs[slot].bufferBytes = size;
               }

               this.soundBuffers[slot] = this.directSound.createSoundBuffer(this.bufferDescs[slot], this.waveFormat);
               this.playing[slot] = false;
               this.writeOffsets[slot] = 0;
               // Threshold that queuedFrames compares the queued frame count against.
               this.queueLimits[slot] = limit;
               ;
            }
         } else {
            throw new IllegalStateException();
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }

   public SoundOutput() throws Exception {
      this.soundBuffers = new DirectSoundBuffer[2];
      this.playing = new boolean[2];
      this.queueLimits = new int[2];
      this.byteBuffers = new byte[2][];
      this.writeOffsets = new int[2];
      this.bufferDescs = new DSBufferDesc[2];
      this.cursors = new DSCursors[2];

      try {
         this.directSound = new DirectSound();
         this.waveFormat = new WaveFormatEx();

         int index;
         // ~index > -3 means index < 2.
         for(index = 0; ~index > -3; ++index) {
            this.bufferDescs[index] = new DSBufferDesc();
         }

         for(index = 0; index < 2; ++index) {
            this.cursors[index] = new DSCursors();
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }
}
