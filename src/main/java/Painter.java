import java.applet.Applet;

/**
 * The applet the client runs in; it draws the loading bar. The item and group tables are kept here.
 */
class Painter extends Applet {
	static int[] itemMasks;
	static int[] groupWidths;
	static int[] groupTypes;
	static int[] extraLevels;

	final void showMessage(byte unused, int percent, String message) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}
}
