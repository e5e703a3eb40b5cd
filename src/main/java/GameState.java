/**
 * Static values shared between classes.
 */
final class GameState {
	static boolean[] fontFlags = new boolean[SocketSource.fontData.length];
}
