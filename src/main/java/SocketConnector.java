/*
 * Opens a socket via inherited openSocket; connect returns null unless its argument is at most
 * -40.
 */
import java.io.IOException;
import java.net.Socket;

final class SocketConnector extends SocketSource {

	public SocketConnector() {
	}

	final Socket connect(int i) throws IOException {
		try {
			if (i >= -39) {
				return null;
			}
			return openSocket(-80);
		} catch (RuntimeException e) {
			throw e;
		}
	}
}
