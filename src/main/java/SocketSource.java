/*
 * Opens the TCP connection to the game server, with host and port read from system properties.
 * Also keeps the 50 font slots whose glyph data EntryList draws from.
 */
import java.io.IOException;
import java.net.Socket;

/**
 * Opens the game server's socket; the glyph data of the loaded fonts is kept here too.
 */
abstract class SocketSource {
	static byte[][] fontData = new byte[50][];

	/**
	 * Connects to the game server at the settings game.host and game.port (localhost, 43594).
	 */
	final Socket openSocket(int unused) throws IOException {
		// Integer.getInteger falls back to 43594 when game.port is unset or not a number.
		return new Socket(System.getProperty("game.host", "localhost"), Integer.getInteger("game.port", 43594).intValue());
	}
}
