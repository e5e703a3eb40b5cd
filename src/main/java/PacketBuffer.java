/**
 * A ByteBuffer over a new byte array of a fixed size, plus the string reader for received packets.
 * readString reads a length of one or two bytes (0x81 0x2C means 300) and caps it at max. It lets
 * the encoder unpack that many bytes, and advances position by the count the encoder reports
 * consumed. Bytes 128 to 159 then map through KeystreamGenerator.cp1252Table, and all other bytes
 * become chars directly.
 */
final class PacketBuffer extends ByteBuffer {
	static int mixerPriority;

	PacketBuffer(int size) {
		super(new byte[size]);
	}

	/**
	 * Reads a line that StringUtil.writeString wrote: the length (ByteBuffer.writeLength), then
	 * that many Windows-1252 bytes packed by Clock.encoder. At most max chars are unpacked.
	 */
	static final String readString(ByteBuffer buffer, int unused, int max) {
		int length = buffer.data[buffer.position++] & 255;
		if (length >= 128) {
			length = (length & 127) << 8 | buffer.data[buffer.position++] & 255;
		}
		if (length > max) {
			length = max;
		}
		byte[] bytes = new byte[length];
		buffer.position += Clock.encoder.decode(buffer.data, buffer.position, bytes, length);
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			int value = bytes[i] & 255;
			chars[i] = value >= 128 && value < 160 ? KeystreamGenerator.cp1252Table[value - 128] : (char) value;
		}
		return new String(chars);
	}
}
