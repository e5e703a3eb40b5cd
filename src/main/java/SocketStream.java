/*
 * A concrete PacketStream over a Socket: reads go through a BufferedInputStream on the socket's
 * input, and writes go straight to its output. The 1 ms read timeout lets bytesAvailable probe
 * without blocking, telling a closed connection (end of stream) from one with nothing yet. Every
 * read turns end of stream into EOFException, so callers never see -1.
 */
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The PacketStream over a socket: the byte I/O that PacketStream leaves to a subclass.
 */
final class SocketStream extends PacketStream {
	private final InputStream in;
	private final OutputStream out;

	/**
	 * Reads wait at most 1 ms, so bytesAvailable can tell a closed far side from a quiet one.
	 */
	SocketStream(Socket socket) throws IOException {
		socket.setSoTimeout(1);
		in = new BufferedInputStream(socket.getInputStream());
		out = socket.getOutputStream();
	}

	/**
	 * The bytes that can be read without waiting. With none, a 1 ms read looks for the end of the
	 * stream and throws EOFException there; a byte it gets is put back.
	 */
	final int bytesAvailable(byte unused) throws IOException {
		int available = in.available();
		if (available == 0) {
			// mark(1) keeps the probed byte so that reset can put it back.
			in.mark(1);
			// A timeout raises SocketTimeoutException and leaves available at 0, which means the
			// connection is open but idle.
			try {
				if (in.read() < 0) {
					throw new EOFException("connection closed");
				}
				in.reset();
				// After reset the put-back byte is buffered, so this gives at least 1.
				available = in.available();
			} catch (SocketTimeoutException e) {
			}
		}
		return available;
	}

	/**
	 * One byte, 0 to 255.
	 */
	final int readByte(int unused) throws IOException {
		int value = in.read();
		if (value < 0) {
			throw new EOFException("connection closed");
		}
		return value;
	}

	/**
	 * Reads length bytes into buffer at offset.
	 */
	final void readBytes(int length, byte unused, int offset, byte buffer[]) throws IOException {
		while (length > 0) {
			// read may return fewer bytes than asked for, so the loop runs until length reaches 0.
			int count = in.read(buffer, offset, length);
			if (count < 0) {
				throw new EOFException("connection closed");
			}
			offset += count;
			length -= count;
		}
	}

	/**
	 * Sends length bytes of buffer from offset.
	 */
	final void writeSegment(byte buffer[], int offset, int length, int unused) throws IOException {
		// No flush here; out is the socket's own stream.
		out.write(buffer, offset, length);
	}
}
