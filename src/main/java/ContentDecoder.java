/**
 * Unpacks a content file whose first six bytes are two 3-byte big-endian sizes, unpacked then
 * packed. Equal sizes mean a plain copy from byte 6. Unequal ones go through bzip2; for example,
 * sizes 1000 and 400 inflate 400 bytes into 1000.
 */
final class ContentDecoder {

	/**
	 * A content file: 3-byte unpacked size, 3-byte packed size, then the body, bzip2 when the two
	 * sizes differ. Returns the unpacked body.
	 */
	static final byte[] decode(boolean unused, byte[] file, byte unused2) {
		int size = ((file[0] & 0xff) << 16) + ((file[1] & 0xff) << 8) + (file[2] & 0xff);
		int packedSize = ((file[3] & 0xff) << 16) + ((file[4] & 0xff) << 8) + (file[5] & 0xff);
		byte[] out = new byte[size];
		if (size != packedSize)
			BlockDecompressor.decompress(out, size, file, packedSize, 6);
		else
			System.arraycopy(file, 6, out, 0, size);
		return out;
	}
}
