import java.awt.Component;

/**
 * The drawing surface: a w x h pixel buffer with sprites and fonts.
 */
class EntryList {
	static int[] entityScales;
	static int[][] entitySlots;
	static int[] extraValues;
	int[] spriteWidths;
	int[] spriteHeights;

	EntryList(int width, int height, int spriteCount, Component component) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	static final CacheEntry[] getEntries(byte unused) {
		return new CacheEntry[] { ImageSource2.liveMode, ClientHelpers.wtrcType, BlockCache.keyTag };
	}

	final void drawFilledRect(int color, int y, int unused, int x, int width, int height) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void fillRect(int unused, int x, int y, int height, int width, int color) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawHorizontalLine(int width, int y, int color, byte unused, int x) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawVerticalLine(int unused, int y, int x, int height, int color) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void fillGradient(int height, int x, int y, boolean unused, int width, int topColor, int bottomColor) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void setClip(int top, boolean unused, int right, int bottom, int left) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void resetClip(int unused) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawSprite(int unused, int y, int x, int sprite) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawSprite(int sprite, int y, int unused, int x, int width, int height) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawTranslucentSprite(int unused, int alpha, int sprite, int y, int x) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawBox(int alpha, int y, byte unused, int color, int width, int height, int x) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final int fontHeight(int unused, int font) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final int lineHeight(int unused, int font) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final int textWidth(int font, int unused, String text) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawString(int style, String text, int x, int color, int y, int unused, int font) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawString(int y, int style, int font, String text, int color, int x) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}
}
