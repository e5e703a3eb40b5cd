/*
 * Turns a bzip2 block inside a larger byte array into plain bytes, using Commons Compress over a
 * window of the input array. Any read failure, including output shorter than size, reaches the
 * caller as an unchecked RuntimeException.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

final class BlockDecompressor {

	/**
	 * Unpacks the bzip2 stream (with its "BZh" header) of packedSize bytes at offset of in into the
	 * first size bytes of out.
	 */
	static final void decompress(byte[] out, int size, byte[] in, int packedSize, int offset) {
		try {
			DataInputStream stream = new DataInputStream(new BZip2CompressorInputStream(new ByteArrayInputStream(in, offset, packedSize)));
			// readFully throws EOFException when fewer than size bytes come out, and that is
			// wrapped below.
			stream.readFully(out, 0, size);
			stream.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
