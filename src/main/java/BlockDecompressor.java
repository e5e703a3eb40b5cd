final class BlockDecompressor {

	static final void decompress(byte[] out, int size, byte[] in, int packedSize, int offset) {
		throw new UnsupportedOperationException("Content: CRC check, download, disk cache, decoding, config tables, error reports, and the content server stand-in");
	}
}
