/**
 * Mostly plain instance fields with set defaults (lastIndex -1, cursor 0, dirty false) and a few
 * shared static tables. Its working code is two static helpers: sendEvent writes a 24-byte span of
 * a buffer to AppletHost.session, and readSignedShort decodes a big-endian signed 16-bit value
 * from a byte array; both count their calls in static counters.
 */
final class DataBlock {

    int scanLine;
    int count;
    int sampleIndex;
    static int instanceCount = 0;
    int frameIndex;
    boolean dirty = false;
    int sourceWidth;
    int originX;
    int sourceHeight;
    ExceptionWrapper wrapperRef;
    static int notifyCount = 0;
    static int[] recordCodes;
    int startY;
    int endY;
    int pendingBytes;
    static int readShortCount = 0;
    int startX;
    int lastIndex = -1;
    int cursor = 0;
    int endX;
    static byte[][][] tileMaps;
    int length;
    static int[] pixelCache = new int[100];

    /**
     * Does nothing but count when AppletHost.session is null. Otherwise it seeks the session to its
     * start and writes 24 bytes of buf.data from offset. The count rises even when writing
     * fails.
     */
    static final void sendEvent(ByteBuffer buf, int offset, boolean flush) {
        try {
            if(!flush)
                sendEvent(null, 59, true);

            if(AppletHost.session != null) {
                try {
                    AppletHost.session.seek(0L, -25774);
                    AppletHost.session.write(offset, -1, buf.data, 24);
                } catch(Exception exception) {
                    // failures while sending are ignored
                }
            }
            notifyCount++;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("ub.A(").append(buf != null ? "{...}" : "null").append(',').append(offset).append(',').append(flush).append(')').toString());
        }
    }

    /**
     * Joins data[offset] and data[offset + 1] big-endian and sign-extends: bytes 0xFF, 0xFE give
     * 65534, then -2.
     */
    static final int readSignedShort(int offset, byte flag, byte[] data) {
        try {
            // Throws ArithmeticException, wrapped below, when (flag - 79) / 32 is 0, i.e. for flag
            // 48 to 110.
            int guard = -88 / ((flag - 79) / 32);

            readShortCount++;
            int value = 256 * TextEncoder.toUnsigned((byte) 81, data[offset])
                    + TextEncoder.toUnsigned((byte) 127, data[offset + 1]);

            if(~value < -32768) value -= 65536;

            return value;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("ub.B(").append(offset).append(',').append(flag).append(',').append(data != null ? "{...}" : "null").append(')').toString());
        }
    }

    public DataBlock() {
    }
}
