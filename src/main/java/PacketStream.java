/*
 * Frames packets in both directions and also holds unrelated static helpers: a search of EntryList
 * entries by size, a short reader over ChatUtil.integerData, and a perspective-textured span
 * blender. Outgoing data goes beginPacket, then payload writes into buffer, writeHeader, and
 * checkError or flush, which hand bytes 0 to writePosition to writeSegment. Incoming data goes
 * receivePacket to readPacket, which takes length bytes with readByte and bodies with readBytes
 * once bytesAvailable reports enough. setKeys must run before decodeByte, which dereferences
 * inKeyStream. The transport methods bytesAvailable, readByte, readBytes and writeSegment are not
 * final and do no I/O here, returning fixed values.
 */
import java.awt.image.ImageConsumer;
import java.io.IOException;

/**
 * Frames outgoing packets in buffer and reads incoming ones into a caller's array. beginPacket
 * opens a packet at writePosition, writeHeader writes its length bytes, and checkError sends the
 * pending range. I/O failures are stored in hasError and errorMessage, and the next checkError
 * throws them.
 */
class PacketStream {
    static int writeHeaderCalls;
    /**
     * Null until setKeys runs; every setKeys call replaces it, whatever init is.
     */
    private KeystreamGenerator inKeyStream;
    static int writeSegmentCalls;
    static int readBodyCalls;

    final int decodeByte(boolean adjust, int value) {
        try {
            // adjust false also forces tickCounter to 34, which readPacket compares with timeout
            // on its next call.
            if (!adjust) {
                tickCounter = 34;
            }
            PacketStream.decodeByteCalls++;
            // & binds looser than -, so the result is (value - key) mod 256. A byte sent as (5 +
            // 10) & 255 = 15 decodes to 5 when the key is 10, which inverts the addition
            // writeHeader applies.
            return 255 & value - inKeyStream.nextValue(110);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.Q(").append(adjust).append(',').append(value).append(')')
                            .toString());
        }
    }

    static final CacheEntry findEntryByKey(int tag, int key) {
        int cond = client.flowFlag;
        try {
            findCalls++;
            // Entries are scanned in array order and the first whose size equals key is returned,
            // so among duplicates the lowest index wins.
            CacheEntry[] entries = EntryList.getEntries((byte) 16);
            int index = 0;
            int checkBound;
            if (cond != 0) {
                checkBound = 0;
            } else {
                checkBound = 1;
            }
            while (true) {
                if (checkBound != 0) {
                    // ~index <= ~entries.length is index >= entries.length. When nothing matches,
                    // any tag other than -20 also clears the static pixelCache, as readShort's
                    // call with 113 does.
                    if (~index <= ~entries.length) {
                        if (tag != -20) {
                            pixelCache = null;
                        }
                        return null;
                    }
                    checkBound = 0;
                    continue;
                }
                CacheEntry entry = entries[index];
                if (entry.size == key) {
                    return entry;
                }
                index++;
                checkBound = 1;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.P(").append(tag).append(',').append(key).append(')')
                            .toString());
        }
    }

    /**
     * 0 turns the time-out test in readPacket off. A positive value is the number of readPacket
     * calls allowed without a complete packet, and it doubles each time it expires.
     */
    int timeout = 0;
    /**
     * Counts checkError calls since bytes were last sent; checkError sends only once this reaches
     * its count argument.
     */
    private int idleCount;
    static int markCount;
    static int bytesAvailableCalls;
    static int readCount;
    static int checkErrorCalls;
    static int headerCount;
    /**
     * Set together with errorMessage when I/O fails in readPacket or beginPacket; the next
     * checkError clears it and throws.
     */
    boolean hasError;
    static int readShortCalls;
    static int zeroCount;
    static int longCount;
    /**
     * 5000 from the constructor. beginPacket sends once writePosition passes four fifths of it,
     * and writeHeader tallies opcodes only while it is 10000 or less.
     */
    private int bufferSize;
    static int readUnsignedByteCalls;
    static int setKeysCalls;

    private final int readPacket(byte buffer[], boolean block) {
        try {
            readCount++;

            try {
                // tickCounter counts calls since the last complete packet and is reset to 0 only
                // when one is returned.
                tickCounter++;

                // ~timeout < -1 is timeout > 0. With timeout 10, the 11th call without a packet
                // fails and timeout becomes 20. tickCounter keeps counting, so the next failure
                // comes on the 21st call.
                if (~timeout < -1 && timeout < tickCounter) {
                    hasError = true;
                    timeout += timeout;
                    errorMessage = "time-out";
                    return 0;
                }

                // lengths of 160 and above are sent in two bytes
                if (~pendingLength == -1 && ~bytesAvailable((byte) -54) <= -3) {
                    // ~pendingLength == -1 tests pendingLength == 0, and the availability test
                    // asks for 2 bytes. A first byte below 160 is the whole length, though, and
                    // only that one byte is taken.
                    pendingLength = readByte(16256);

                    if (~pendingLength <= -161) {
                        // The - - is an addition, so bytes 161 and 44 give (161 - 160) * 256 + 44
                        // = 300.
                        pendingLength = (pendingLength - 160) * 256 - -readByte(16256);
                    }
                }

                // The body is read only when bytesAvailable covers all of it; otherwise
                // pendingLength is kept, and later calls skip the length read.
                if (pendingLength > 0 && ~bytesAvailable((byte) 89) <= ~pendingLength) {
                    if (~pendingLength > -161) {
                        // For a short packet, writeHeader moved the last byte into the second
                        // header slot, so it arrives first and is stored at the end. A packet of
                        // length 3 arrives as 3, then its last byte, then two bytes that fill
                        // buffer[0] and buffer[1].
                        buffer[pendingLength - 1] = (byte) readByte(16256);
                        if (pendingLength > 1) {
                            readBody((byte) -93, buffer, -1 + pendingLength);
                            if (client.flowFlag != 0) {
                                readBody((byte) -109, buffer, pendingLength);
                            }
                        }
                    } else {
                        // Packets of 160 bytes or more arrive in order and fill buffer[0] to
                        // buffer[pendingLength - 1].
                        readBody((byte) -109, buffer, pendingLength);
                    }

                    int len = pendingLength;
                    // Clearing pendingLength makes the next call read a fresh length header, and
                    // resetting tickCounter restarts the time-out count.
                    pendingLength = 0;
                    tickCounter = 0;
                    return len;
                }
            } catch (IOException e) {
                // The failure is only recorded: this call returns 0, and the next checkError
                // throws it.
                hasError = true;
                errorMessage = e.getMessage();
            }

            if (!block) {
                // With a count of 112, receivePacket returns -115 at once, so the null buffer is
                // never used.
                receivePacket(null, 112);
            }

            // 0 means no complete packet yet. A real packet length is never 0 here, because the
            // body branch needs pendingLength above 0.
            return 0;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.T(").append(buffer != null ? "{...}" : "null").append(',')
                            .append(block).append(')').toString());
        }
    }

    /**
     * Both generators are built from the same keyData. inKeyStream decodes incoming bytes in
     * decodeByte. outKeyStream encodes the first payload byte in writeHeader and is only
     * replaced when init is false.
     */
    final void setKeys(boolean init, int keyData[]) {
        try {
            inKeyStream = new KeystreamGenerator(keyData);
            if (init) {
                return;
            }
            setKeysCalls++;
            outKeyStream = new KeystreamGenerator(keyData);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.D(").append(init).append(',')
                            .append(keyData != null ? "{...}" : "null").append(')').toString());
        }
    }

    final long readLong(byte tag) throws IOException {
        try {
            longCount++;
            if (tag < 80) {
                wipState = null;
            }
            // four shorts, highest first; the shift counts act as 48, 32 and 16
            long high = readUnsignedShort((byte) -11);
            // Every tag passed here is -8 or less, so readUnsignedShort reads both bytes for each
            // of the four shorts.
            return ((long) readUnsignedShort((byte) -116) << 432496096)
                    + ((high << -2039113296) + ((long) readUnsignedShort((byte) -54) << 659894864)
                            - -(long) readUnsignedShort((byte) -75));
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.G(").append(tag).append(')').toString());
        }
    }

    private final int readUnsignedShort(byte tag) throws IOException {
        try {
            readUnsignedShortCalls++;
            // The first byte is the high one, so bytes 1 and 2 give 2 + 1 * 256 = 258.
            int high = readUnsignedByte(-88);

            // A tag above -8 returns -12 after consuming only the high byte, so the stream ends up
            // one byte further on.
            if (tag <= -8) {
                ;
            } else {
                return -12;
            }

            // A tag of -24 or more would make readUnsignedByte return -79 without reading; both
            // tags here are below that.
            int low = readUnsignedByte(-56);
            return low + high * 256;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.J(").append(tag).append(')').toString());
        }
    }

    /**
     * Passes the first length bytes to readBytes with tag 126. A tag above -77 also sets timeout to
     * 23; readPacket passes -93 and -109.
     */
    private final void readBody(byte tag, byte buffer[], int length) throws IOException {
        try {
            readBodyCalls++;
            readBytes(length, (byte) 126, 0, buffer);

            if (tag <= -77) {
                ;
            } else {
                timeout = 23;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.U(").append(tag).append(',')
                            .append(buffer != null ? "{...}" : "null").append(',')
                            .append(length).append(')').toString());
        }
    }

    /**
     * Reads a short from ChatUtil.integerData at TexturedSprite.integerOffset, then moves that shared
     * offset on by 2 so the next call reads the following one.
     */
    static final int readShort(byte tag) {
        try {
            readShortCalls++;
            int value = DataBlock
                    .readSignedShort(TexturedSprite.integerOffset, (byte) -110, ChatUtil.integerData);

            // A tag of -43 or more also runs findEntryByKey(113, 105), which clears pixelCache
            // when no entry has size 105.
            if (tag >= -43) {
                findEntryByKey(113, 105);
            }

            TexturedSprite.integerOffset += 2;
            return value;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.E(").append(tag).append(')').toString());
        }
    }

    final void flush(boolean skip) throws IOException {
        try {
            // skip true does nothing, not even the header. Otherwise the packet opened by
            // beginPacket is closed and sent, so one must be open.
            if (skip) {
                return;
            }

            writeHeader(-68);
            headerCount++;
            // Count 0 means checkError does not wait for idle calls, so writeSegment gets the
            // bytes now, unless a stored error is thrown instead.
            checkError(-15, 0);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.I(").append(skip).append(')').toString());
        }
    }

    final void checkError(int tag, int count) throws IOException {
        try {
            checkErrorCalls++;
            // Tags -116 to -26 give a zero divisor and throw ArithmeticException; beginPacket's
            // 113 and flush's -15 give 1 and 4.
            int check = 69 % ((tag - -71) / 46);
            // A stored error is reported once: the flag is cleared and all unsent bytes are
            // dropped before the throw.
            if (hasError) {
                hasError = false;
                writePosition = 0;
                buffer.position = 3;
                throw new IOException(errorMessage);
            }

            idleCount++;
            // ~idleCount > ~count is idleCount < count. With count 3 and idleCount starting at 0,
            // the first two calls return and the third sends.
            if (~idleCount > ~count) {
                return;
            }

            // ~writePosition < -1 is writePosition > 0. Only complete packets, bytes 0 to
            // writePosition, are sent, and idleCount is reset only when something is sent.
            if (~writePosition < -1) {
                idleCount = 0;
                writeSegment(buffer.data, 0, writePosition, -35);
            }

            // Reached after a send or when nothing was pending; this puts the buffer back in the
            // constructor's state.
            writePosition = 0;
            buffer.position = 3;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.C(").append(tag).append(',').append(count).append(')')
                            .toString());
        }
    }

    int bytesAvailable(byte tag) throws IOException {
        try {
            // Tags -24 to 42 give a zero divisor and throw ArithmeticException; readPacket passes
            // -54 and 89, giving 1 and -2.
            int check = 11 % ((9 - tag) / 34);
            bytesAvailableCalls++;
            // Returning 0 means readPacket's header and body reads both need at least one byte, so
            // they never start unless a subclass overrides this.
            return 0;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.B(").append(tag).append(')').toString());
        }
    }

    void readBytes(int length, byte tag, int offset, byte buffer[])
                                                                                                                                    throws IOException {
        try {
            readBytesCalls++;
            // A tag of 122 or more returns at once; readBody passes 126.
            if (tag >= 122) {
                return;
            }
            consumer = null;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.F(").append(length).append(',').append(tag).append(',')
                            .append(offset).append(',').append(buffer != null ? "{...}" : "null")
                            .append(')').toString());
        }
    }

    void setMarker(int marker) {
        try {
            if (marker != 16256) {
                return;
            }
            markCount++;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.S(").append(marker).append(')').toString());
        }
    }

    /**
     * Message of the last stored failure; the next checkError throws an IOException carrying it.
     * It starts empty, and beginPacket sets it to null for tags above -56.
     */
    String errorMessage = "";
    static int readUnsignedShortCalls;
    static int beginPacketCalls;
    private int tickCounter;
    /**
     * Outgoing bytes: complete packets fill 0 to writePosition, then the open packet runs up to
     * buffer.position.
     */
    PacketBuffer buffer;
    /**
     * Length of an incoming packet whose header has been read but whose body is not yet available;
     * 0 when none is pending.
     */
    private int pendingLength;
    static int blitCount;
    static int decodeByteCalls;
    /**
     * Null until setKeys is called with init false; while null, writeHeader leaves the byte at
     * writePosition + 2 unencoded.
     */
    private KeystreamGenerator outKeyStream;
    /**
     * Start of the open packet and end of the completed ones.
     */
    private int writePosition;

    /**
     * Opens a packet at writePosition. Two bytes are left for writeHeader's length, and opcode is
     * written after them.
     */
    final void beginPacket(int tag, int opcode) {
        try {
            beginPacketCalls++;
            if (tag > -56) {
                errorMessage = null;
            }

            // With the constructor's bufferSize of 5000, a writePosition above 4000 sends the
            // completed packets first, so the new packet starts at 0.
            if (4 * bufferSize / 5 < writePosition) {
                try {
                    checkError(113, 0);
                } catch (IOException e) {
                    // checkError has already cleared hasError and dropped the buffer before
                    // throwing, so storing the message again keeps the error for the next
                    // checkError.
                    hasError = true;
                    errorMessage = e.getMessage();
                }
            }

            buffer.position = writePosition - -2;
            buffer.writeByte(-1688190968, opcode);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.M(").append(tag).append(',').append(opcode).append(')')
                            .toString());
        }
    }

    void writeSegment(byte buffer[], int offset, int length, int count) throws IOException {
        try {
            writeSegmentCalls++;
            // Counts -22 to 44 give a zero divisor and throw ArithmeticException; checkError
            // passes -35, giving 1. No bytes are written here.
            int check = -16 / ((11 - count) / 34);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.O(").append(buffer != null ? "{...}" : "null").append(',')
                            .append(offset).append(',').append(length).append(',').append(count)
                            .append(')').toString());
        }
    }

    int readByte(int flag) throws IOException {
        try {
            // Every caller in this class passes 16256; any other flag returns -95 without reading.
            if (flag != 16256) {
                return -95;
            }

            zeroCount++;
            return 0;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.N(").append(flag).append(')').toString());
        }
    }

    final boolean hasPendingData(int check) {
        try {
            hasPendingDataCalls++;
            if (check != 24142) {
                consumer = null;
            }

            // Only completed packets count. A packet opened by beginPacket but not yet closed by
            // writeHeader leaves this false while writePosition is 0.
            if (~writePosition < -1) {
                return true;
            }

            return false;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.K(").append(check).append(')').toString());
        }
    }

    private final int readUnsignedByte(int tag) throws IOException {
        try {
            if (tag > -24) {
                return -79;
            }

            readUnsignedByteCalls++;
            return readByte(16256);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.R(").append(tag).append(')').toString());
        }
    }

    public PacketStream() {
        bufferSize = 5000;
        hasError = false;
        pendingLength = 0;
        tickCounter = 0;
        idleCount = 0;
        writePosition = 0;
        try {
            buffer = new PacketBuffer(bufferSize);
            // Position 3 matches the reset that checkError performs after a send or a failure.
            buffer.position = 3;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.<init>(").append(')').toString());
        }
    }

    final int receivePacket(PacketBuffer buffer, int count) {
        try {
            // Only counts below -19 read anything; the result is then readPacket's packet length,
            // or 0.
            if (count >= -19) {
                return -115;
            }

            receivePacketCalls++;
            // The packet is read into data from index 0, and position is reset so callers parse it
            // from the start.
            buffer.position = 0;
            return readPacket(buffer.data, true);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.H(").append(buffer != null ? "{...}" : "null").append(',')
                            .append(count).append(')').toString());
        }
    }

    // Perspective-textured span blended at half intensity with the existing pixels, 16 pixels per step.
    static final void drawScaledRow(int x0, int y0, int dz, int lightStep, int nextOffset, int dy,
            int dst[], int z, int u, int v, int dx, byte tag, int texture[], int length,
            int light) {
        int cond = client.flowFlag;
        try {
            blitCount++;
            // Exactly length pixels are written from dst[nextOffset] on, so dst needs room for
            // nextOffset + length entries.
            if (length <= 0) {
                return;
            }

            int nextV = 0;
            int nextU = 0;
            // ~z != -1 is z != 0, and a zero z leaves both start coordinates at 0. Each coordinate
            // is the projected x0 / z or y0 / z times 64, because the shift counts act as 6.
            if (~z != -1) {
                nextV = y0 / z << -543593018;
                nextU = x0 / z << -142999450;
            }

            // light is stepped every 4 pixels, so lightStep is scaled by 4. The four steps in one
            // 16-pixel block add 16 times the given lightStep.
            lightStep <<= 2;
            // Any tag other than -6 returns without drawing.
            if (tag == -6) {

                clamp: {
                    // v is clamped to 0 to 4032 so v >> 6 stays in 0 to 63. u is not clamped,
                    // because the 4032 mask wraps it.
                    if (~nextV > -1) {
                        nextV = 0;
                        if (cond == 0) {
                            break clamp;
                        }
                    }
                    if (~nextV < -4033) {
                        nextV = 4032;
                    }
                }

                int remaining = length;
                int checkRemaining;
                if (cond != 0) {
                    checkRemaining = 0;
                } else {
                    checkRemaining = 1;
                }
                while (true) {
                    if (checkRemaining != 0) {
                        if (remaining <= 0) {
                            return;
                        }
                        checkRemaining = 0;
                    } else {
                        // Each block draws from the previous block's end coordinates to new ones
                        // projected 16 pixels on, so the mapping is perspective-correct every 16
                        // pixels and linear in between.
                        u = nextU;

                        span: {
                            y0 += dy;
                            z += dz;
                            v = nextV;
                            x0 += dx;
                            if (z != 0) {
                                nextV = (y0 / z) << -1608505754;
                                nextU = (x0 / z) << -347085690;
                            }

                            clamp: {
                                if (nextV < 0) {
                                    nextV = 0;
                                    if (cond == 0) {
                                        break clamp;
                                    }
                                }
                                if (~nextV < -4033) {
                                    nextV = 4032;
                                }
                            }

                            // The shift counts act as 4, spreading the change over 16 pixels. For
                            // example, nextU - u of 1024 gives stepU 64, one texel row per pixel.
                            int stepU = -u + nextU >> -153271292;
                            int stepV = -v + nextV >> 372708676;
                            // Bits 18 and 19 of light (786432 is 0xC0000) travel in v, so v >> 6
                            // adds 0, 4096, 8192 or 12288 to the texel index. The shift count for
                            // shiftA acts as 20, so light 0x1C0000 gives shiftA 1 and an added
                            // 12288.
                            v += 786432 & light;
                            int shiftA = light >> -1844156908;
                            light += lightStep;

                            // With fewer than 16 pixels left, they are drawn one at a time, and
                            // shade is refreshed every fourth pixel as in the unrolled path. When
                            // client.flowFlag is zero, break span then skips the unrolled block
                            // and remaining drops to 0 or below.
                            if (remaining < 16) {
                                int count = 0;
                                int checkCount;
                                if (cond != 0) {
                                    checkCount = 0;
                                } else {
                                    checkCount = 1;
                                }
                                while (true) {
                                    if (checkCount != 0) {
                                        // ~count <= ~remaining is count >= remaining, so the tail
                                        // draws exactly remaining pixels.
                                        if (~count <= ~remaining) {
                                            if (cond != 0) {
                                                break;
                                            }
                                            break span;
                                        }
                                        checkCount = 0;
                                    } else {

                                        // Java evaluates dst[nextOffset++] before the right side,
                                        // so the dst read on the right takes nextOffset - 1, the
                                        // pixel being written. 16711422 is
                                        // 0xFEFEFE: masking then shifting by 1 halves each channel
                                        // with no carry between channels. The texel index is (u &
                                        // 4032) + (v >> 6).
                                        dst[nextOffset++] = (BitOps.and(16711422, dst[nextOffset - 1]) >> 1474107905)
                                                + (texture[BitOps.and(u, 4032) - -(v >> -113277274)] >>> shiftA);
                                        v += stepV;
                                        u += stepU;
                                        if ((3 & count) == 3) {
                                            shiftA = light >> 1717541812;
                                            v = (v & 4095) + (786432 & light);
                                            light += lightStep;
                                        }

                                        count++;
                                        checkCount = 1;
                                    }
                                }
                            }

                            // The unrolled block uses three mask forms: 0xFEFEFE and 0xFEFEFF
                            // before the shift, and 0x7F7F7F after it. All of them give the same
                            // halved channels in the low 24 bits.
                            dst[nextOffset++] = (texture[BitOps.and(u, 4032) + (v >> 398674982)]
                                    >>> shiftA) - -BitOps.and(8355711, dst[nextOffset - 1] >> 826046273);
                            u += stepU;
                            v += stepV;
                            dst[nextOffset++] = (texture[BitOps.and(u, 4032)
                                    - -(v >> -404979514)] >>> shiftA)
                                    + (BitOps.and(dst[nextOffset - 1], 16711423) >> -1192639199);
                            u += stepU;
                            v += stepV;
                            dst[nextOffset++] = (texture[BitOps.and(u, 4032) + (v >> -2100351162)]
                                    >>> shiftA) - -(BitOps.and(dst[nextOffset - 1], 16711422)
                                            >> -845260319);
                            v += stepV;
                            u += stepU;
                            dst[nextOffset++] = BitOps.and(8355711, dst[nextOffset - 1] >> -426506879)
                                    + (texture[(v >> 1938047942) + BitOps.and(4032, u)]
                                            >>> shiftA);
                            u += stepU;
                            // + binds tighter than &, so v is stepped and then cut to its low 12
                            // bits before the current light bits are put back. This is done at the
                            // start of each group of four pixels.
                            v = (0xfff & v + stepV) + (light & 786432);
                            int shiftB = light >> 1119994612;
                            dst[nextOffset++] = (texture[BitOps.and(u, 4032) - -(v >> -125562874)]
                                    >>> shiftB) + BitOps.and(8355711, dst[nextOffset - 1] >> 34374433);
                            light += lightStep;
                            v += stepV;
                            u += stepU;
                            dst[nextOffset++] = BitOps.and(dst[nextOffset - 1] >> 1849656577, 8355711)
                                    + (texture[BitOps.and(u, 4032) + (v >> 1543154822)]
                                            >>> shiftB);
                            v += stepV;
                            u += stepU;
                            dst[nextOffset++] = (texture[(v >> 1981373574) + BitOps.and(u, 4032)]
                                    >>> shiftB)
                                    - -(BitOps.and(16711423, dst[nextOffset - 1]) >> -121182335);
                            v += stepV;
                            u += stepU;
                            dst[nextOffset++] = (texture[BitOps.and(u, 4032)
                                    - -(v >> -1212784122)] >>> shiftB)
                                    + (BitOps.and(16711422, dst[nextOffset - 1]) >> -1456094655);
                            v += stepV;
                            u += stepU;
                            int shiftC = light >> 361581236;
                            v = (786432 & light) + (4095 & v);
                            dst[nextOffset++] = (BitOps.and(16711422, dst[nextOffset - 1]) >> 1660571937)
                                    + (texture[BitOps.and(4032, u) - -(v >> 2141788614)]
                                            >>> shiftC);
                            light += lightStep;
                            u += stepU;
                            v += stepV;
                            dst[nextOffset++] = BitOps.and(dst[nextOffset - 1] >> -1502180479, 8355711)
                                    + (texture[(v >> -1880207194) + BitOps.and(u, 4032)]
                                            >>> shiftC);
                            u += stepU;
                            v += stepV;
                            dst[nextOffset++] = BitOps.and(dst[nextOffset - 1] >> -1383984319, 8355711)
                                    + (texture[(v >> 2084618950) + BitOps.and(u, 4032)]
                                            >>> shiftC);
                            v += stepV;
                            u += stepU;
                            dst[nextOffset++] = (BitOps.and(16711422, dst[nextOffset - 1]) >> 2065209217)
                                    + (texture[(v >> 226327814) + BitOps.and(4032, u)]
                                            >>> shiftC);
                            v += stepV;
                            u += stepU;
                            v = (786432 & light) + (4095 & v);
                            int shiftD = light >> 599149652;
                            light += lightStep;
                            dst[nextOffset++] = (BitOps.and(16711423, dst[nextOffset - 1]) >> 1927609185)
                                    + (texture[(v >> -1411681530) + BitOps.and(4032, u)]
                                            >>> shiftD);
                            v += stepV;
                            u += stepU;
                            dst[nextOffset++] = (texture[BitOps.and(u, 4032)
                                    - -(v >> 1720790822)] >>> shiftD)
                                    - -(BitOps.and(16711423, dst[nextOffset - 1]) >> 998217633);
                            v += stepV;
                            u += stepU;
                            dst[nextOffset++] = BitOps.and(8355711, dst[nextOffset - 1] >> 1884512449)
                                    + (texture[(v >> 2045672102) + BitOps.and(u, 4032)]
                                            >>> shiftD);
                            u += stepU;
                            v += stepV;
                            dst[nextOffset++] = (texture[(v >> -568529946) + BitOps.and(u, 4032)]
                                    >>> shiftD)
                                    + BitOps.and(8355711, dst[nextOffset - 1] >> -1426729823);
                        }

                        // A length of 20 draws one block of 16 and leaves 4 for the tail, after
                        // which remaining drops to -12 and the loop ends.
                        remaining -= 16;
                        checkRemaining = 1;
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.L(").append(x0).append(',').append(y0).append(',')
                            .append(dz).append(',').append(lightStep).append(',').append(nextOffset)
                            .append(',').append(dy).append(',')
                            .append(dst != null ? "{...}" : "null").append(',').append(z)
                            .append(',').append(u).append(',').append(v).append(',')
                            .append(dx).append(',').append(tag).append(',')
                            .append(texture != null ? "{...}" : "null").append(',').append(length)
                            .append(',').append(light).append(')').toString());
        }
    }

    /**
     * Completes the packet that starts at writePosition. It encodes the first payload byte with
     * outKeyStream when that is set, writes the length into the two bytes before it, and moves
     * writePosition to the end.
     */
    final void writeHeader(int phase) {
        try {
            if (outKeyStream != null) {
                int value = 255 & buffer.data[2 + writePosition];
                buffer.data[2 + writePosition] =
                        (byte) (value + outKeyStream.nextValue(94));
            }

            writeHeaderCalls++;
            // Phases -10 to 66 give a zero divisor and throw ArithmeticException; flush passes
            // -68, giving -2.
            int check = 57 / ((phase - 28) / 39);

            // lengths of 160 and above take two header bytes
            int len = -writePosition + (buffer.position - 2);
            // ~len > -161 is len < 160. Such a packet has a one-byte header, and its last byte
            // fills the second slot. Opcode 7 with payload bytes 1 and 2 has len 3 and goes out as
            // 3, 2, 7, 1, one byte shorter.
            if (~len > -161) {
                buffer.data[writePosition] = (byte) len;
                buffer.position--;
                buffer.data[1 + writePosition] = buffer.data[buffer.position];
                if (client.flowFlag != 0) {
                    buffer.data[writePosition] = (byte) (160 + len / 256);
                    buffer.data[writePosition + 1] =
                            (byte) BitOps.and(255, len);
                }
            } else {
                // Longer packets keep both header bytes: len 300 gives 161 and 44, which
                // readPacket combines back to 300.
                buffer.data[writePosition] = (byte) (len / 256 + 160);
                buffer.data[writePosition + 1] =
                        (byte) BitOps.and(255, len);
            }

            // Tallies packet count and byte total per value of the byte at writePosition + 2,
            // after the outKeyStream step above.
            if (bufferSize <= 10000) {
                int opcode = 255 & buffer.data[writePosition - -2];
                Clock.packetCounts[opcode]++;
                // The byte total includes the header: 4 for a short packet of len 3, and 302 for
                // len 300. The 255 mask keeps the index in 0 to 255.
                TextEncoder.packetByteTotals[opcode] += buffer.position - writePosition;
            }

            // The next beginPacket starts here, and checkError sends everything before it.
            writePosition = buffer.position;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ga.A(").append(phase).append(')').toString());
        }
    }

    static Config wipState;
    /**
     * Set to null by readBytes for tags below 122, and by hasPendingData for any check other than
     * 24142.
     */
    static ImageConsumer consumer;
    static int linkCount;
    static int receivePacketCalls;
    static int hasPendingDataCalls;
    static int readBytesCalls;
    static int findCalls;
    /**
     * Cleared by findEntryByKey when a search finds no match and its tag is not -20.
     */
    static int[] pixelCache;

    static {
        wipState = new Config("WIP", 2);
    }
}
