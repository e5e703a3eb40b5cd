final class ContentDecoder {

	static final byte[] decode(boolean flag, byte[] file, byte unused) {
		throw new UnsupportedOperationException("Content: CRC check, download, disk cache, decoding, config tables, error reports, and the content server stand-in");
	}
}
