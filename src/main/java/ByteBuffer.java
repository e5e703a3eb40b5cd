/**
 * Big-endian reads and writes over data at position.
 */
class ByteBuffer {
	byte[] data;
	/**
	 * Index of the next byte to read or write; every read and write moves it on.
	 */
	int position;

	ByteBuffer(byte[] data) {
		this.data = data;
	}

	final void writeByte(int unused, int value) {
		data[position++] = (byte) value;
	}

	/**
	 * One byte for a length below 128, else two with the top bit set.
	 */
	final void writeLength(int unused, int length) {
		if (length < 128) {
			writeByte(0, length);
		} else {
			// Top byte with bit 7 set, then the low byte: 300 gives 0x81 0x2C. readString reads it
			// back as (first & 127) << 8 | second.
			writeByte(0, 0x80 | length >> 8);
			writeByte(0, length);
		}
	}

	final int readInt(int unused) {
		// Advances first, then reads the four bytes just passed, high byte first.
		position += 4;
		return ((data[position - 4] & 0xff) << 24) + ((data[position - 3] & 0xff) << 16) + ((data[position - 2] & 0xff) << 8)
				+ (data[position - 1] & 0xff);
	}

	/**
	 * Reads the int at position and compares it with the CRC-32 of all bytes before it.
	 */
	final boolean checkCrc(int unused) {
		// The CRC covers bytes 0 to position - 1, and the stored int follows them, so position
		// ends 4 bytes further on.
		int crc = client.checksum(position, 0, data);
		return readInt(0) == crc;
	}
}
