/*
 * The applet base class of the client, which paints a startup progress display straight onto its
 * parent window's Graphics rather than through the pixel surface. showMessage clears the applet's
 * area to black and outlines a 303 x 33 box around the centre. It then fills percent * 3 pixels
 * inside the box, so 100 percent fills the 300 inner pixels exactly, and writes the message
 * centred in white.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The applet the client runs in; it draws the loading bar. The item and group tables are kept here.
 */
class Painter extends Applet {
	static int[] itemMasks;
	static int[] groupWidths;
	static int[] groupTypes;
	static int[] extraLevels;

	/**
	 * Draws, on the window that holds the applet, a bar filled to percent with the message in it,
	 * centred in the applet's size.
	 */
	final void showMessage(byte unused, int percent, String message) {
		Component window = getParent();
		Graphics g = window.getGraphics();
		int x = getWidth() / 2 - 152;
		int y = getHeight() / 2 - 18;
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(new Color(132, 132, 132));
		g.drawRect(x, y, 303, 33);
		// Starting 2 pixels in keeps the fill inside the outline; values above 100 run past it.
		g.fillRect(x + 2, y + 2, percent * 3, 30);
		g.setColor(Color.white);
		g.setFont(new Font("Helvetica", Font.BOLD, 13));
		FontMetrics metrics = g.getFontMetrics();
		// Centred by its measured width; y + 22 is the baseline inside the 30-pixel fill.
		g.drawString(message, (getWidth() - metrics.stringWidth(message)) / 2, y + 22);
		// This Graphics was obtained here, so it is disposed here.
		g.dispose();
	}
}
