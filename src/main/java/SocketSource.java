import java.io.IOException;
import java.net.Socket;

/**
 * Opens the game server's socket; the glyph data of the loaded fonts is kept here too.
 */
abstract class SocketSource {
	static byte[][] fontData = new byte[50][];

	final Socket openSocket(int unused) throws IOException {
		throw new UnsupportedOperationException("Network: socket, packet stream with its cipher, chat text codec, and the game server stand-in");
	}
}
