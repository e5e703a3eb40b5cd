/*
 * A thin wrapper over a RandomAccessFile that seeks to a start position when built and then
 * forwards length, seek, read and write straight to the file. bufferSize is taken but not kept, so
 * every call goes to the file. Reads and writes all advance the one file pointer.
 */
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file read and written at a position; the statics hold the config string data and the text of
 * the loading step.
 */
final class ResourceBytes {
	static byte[] data;
	static String statusText;
	static String suffix = "";
	private RandomAccessFile file;

	ResourceBytes(RandomAccessFile file, int bufferSize, long position) throws IOException {
		this.file = file;
		file.seek(position);
	}

	final long length(boolean unused) throws IOException {
		return file.length();
	}

	final void seek(long position, int unused) throws IOException {
		file.seek(position);
	}

	/**
	 * Reads exactly length bytes into bytes from offset; EOFException when the file ends first.
	 */
	final void read(int length, byte[] bytes, int offset, int unused) throws IOException {
		file.readFully(bytes, offset, length);
	}

	final void write(int offset, int unused, byte[] bytes, int length) throws IOException {
		// Writes at the current file pointer and extends the file when that is past its end.
		file.write(bytes, offset, length);
	}
}
