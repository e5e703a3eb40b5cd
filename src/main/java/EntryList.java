/*
 * Holds a software frame as a flat int array and shows it through AWT by handing the array to an
 * image producer and painting the resulting image. Every primitive reduces to nested row and
 * column loops that start at the later of the shape edge and the clip edge and stop at the earlier
 * end, so no write falls outside the clip or the array. Most primitives go through blend, which
 * mixes by an alpha out of 256, so 256 is opaque. Sprites are stored by slot in three parallel
 * arrays whose size is fixed at construction. Text reads 9-byte glyph headers, reached through
 * MiscUtil.charIndexTable, followed by per-pixel coverage bytes.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.DirectColorModel;

/**
 * The drawing surface: a w x h pixel buffer with sprites and fonts. Colours are 0xRRGGBB; sprite
 * pixels of 0 are transparent. Every draw stays inside the clip, which starts as the whole
 * surface. Text is drawn from the glyphs in SocketSource.fontData, y being the baseline.
 */
class EntryList {
	static int[] entityScales;
	/**
	 * Twelve sprite slot ids per entity, -1 for an empty slot, as client's draw methods read it.
	 */
	static int[][] entitySlots;
	static int[] extraValues;
	int[] spriteWidths;
	int[] spriteHeights;
	int[][] spritePixels;
	int[] pixels;
	int width;
	int height;
	private int clipLeft;
	private int clipTop;
	private int clipRight;
	private int clipBottom;
	private Component component;
	private Image image;

	EntryList(int width, int height, int spriteCount, Component component) {
		this.width = width;
		this.height = height;
		this.component = component;
		// Row-major: pixel (x, y) is at y * width + x, the index every draw loop computes.
		pixels = new int[width * height];
		spriteWidths = new int[spriteCount];
		spriteHeights = new int[spriteCount];
		spritePixels = new int[spriteCount][];
		// Must follow the size fields, because the clip is bounded by width and height.
		resetClip(0);
		// The one producer shows this buffer: its size and colour model are read when a consumer
		// registers.
		Viewport.width = width;
		DisplayArea.height = height;
		// The masks match the 0xRRGGBB layout of pixels; the top byte is ignored.
		CacheEntry.colorModel = new DirectColorModel(32, 0xff0000, 0xff00, 0xff);
		image = component.createImage(RsaKeys.imageProducer);
	}

	/**
	 * Returns a new array on each call, with the three CacheEntry statics in this fixed order.
	 */
	static final CacheEntry[] getEntries(byte unused) {
		return new CacheEntry[] { ImageSource2.liveMode, ClientHelpers.wtrcType, BlockCache.keyTag };
	}

	/**
	 * Sends the buffer through the producer and draws it at x, y. The image takes the pixels only
	 * while it consumes, so it is flushed and prepared again when the last frame finished it.
	 */
	final void draw(Graphics g, int x, int y) {
		if (PacketStream.consumer == null) {
			image.flush();
			component.prepareImage(image, RsaKeys.imageProducer);
		}
		WidgetList.updateImage(pixels, (byte) 50);
		g.drawImage(image, x, y, RsaKeys.imageProducer);
	}

	private final void blend(int i, int color, int alpha) {
		// Mixes red and blue in one multiply and green in another, each weighted alpha against 256
		// - alpha, then shifts down 8. Alpha 256 writes color unchanged and 0 keeps back; 0xff0000
		// at alpha 128 over black gives 0x7f0000.
		int back = pixels[i];
		pixels[i] = ((color & 0xff00ff) * alpha + (back & 0xff00ff) * (256 - alpha) & 0xff00ff00)
				+ ((color & 0xff00) * alpha + (back & 0xff00) * (256 - alpha) & 0xff0000) >>> 8;
	}

	final void drawFilledRect(int color, int y, int unused, int x, int width, int height) {
		// An alpha of 256 makes the box opaque, so the fill is solid.
		drawBox(256, y, (byte) 0, color, width, height, x);
	}

	// The outline of the rectangle.
	final void drawRect(int unused, int x, int y, int height, int width, int color) {
		drawHorizontalLine(width, y, color, (byte) 0, x);
		// The bottom edge sits at y + height - 1, so a height of 10 spans rows y to y + 9.
		drawHorizontalLine(width, y + height - 1, color, (byte) 0, x);
		drawVerticalLine(0, y, x, height, color);
		drawVerticalLine(0, y, x + width - 1, height, color);
	}

	final void drawHorizontalLine(int width, int y, int color, byte unused, int x) {
		drawBox(256, y, (byte) 0, color, width, 1, x);
	}

	final void drawVerticalLine(int unused, int y, int x, int height, int color) {
		drawBox(256, y, (byte) 0, color, 1, height, x);
	}

	// Row by row from topColor at y to nearly bottomColor at the last row.
	final void fillGradient(int height, int x, int y, boolean unused, int width, int topColor, int bottomColor) {
		for (int row = 0; row < height; row++) {
			// The weight is row * 256 / height. For height 4 that gives 0, 64, 128, 192, so the
			// last row is three quarters of the way. A height of 0 never enters the loop, so
			// nothing divides by zero.
			int alpha = 256 * row / height;
			int color = (((topColor & 0xff00ff) * (256 - alpha) + (bottomColor & 0xff00ff) * alpha & 0xff00ff00)
					+ ((topColor & 0xff00) * (256 - alpha) + (bottomColor & 0xff00) * alpha & 0xff0000)) >>> 8;
			drawHorizontalLine(width, y + row, color, (byte) 0, x);
		}
	}

	// right and bottom are the first column and row outside; the clip never leaves the surface.
	final void setClip(int top, boolean unused, int right, int bottom, int left) {
		clipLeft = Math.max(left, 0);
		clipTop = Math.max(top, 0);
		clipRight = Math.min(right, width);
		clipBottom = Math.min(bottom, height);
	}

	final void resetClip(int unused) {
		setClip(0, true, width, height, 0);
	}

	final void drawSprite(int unused, int y, int x, int sprite) {
		drawTranslucentSprite(0, 256, sprite, y, x);
	}

	// Scaled into the width x height box at x, y.
	final void drawSprite(int sprite, int y, int unused, int x, int width, int height) {
		int[] src = spritePixels[sprite];
		int w = spriteWidths[sprite];
		int h = spriteHeights[sprite];
		// The clip bounds both loops, so a box partly off the surface draws only its visible part.
		for (int row = Math.max(y, clipTop); row < y + height && row < clipBottom; row++)
			for (int col = Math.max(x, clipLeft); col < x + width && col < clipRight; col++) {
				// Each target cell maps back to the source by proportion. For a 10 x 10 sprite in
				// a 20 x 20 box, the source column is (col - x) * 10 / 20, so each source pixel
				// covers 2 x 2.
				int color = src[(row - y) * h / height * w + (col - x) * w / width];
				if (color != 0)
					pixels[row * this.width + col] = color;
			}
	}

	// alpha is out of 256.
	final void drawTranslucentSprite(int unused, int alpha, int sprite, int y, int x) {
		int[] src = spritePixels[sprite];
		int w = spriteWidths[sprite];
		for (int row = Math.max(y, clipTop); row < y + spriteHeights[sprite] && row < clipBottom; row++)
			for (int col = Math.max(x, clipLeft); col < x + w && col < clipRight; col++) {
				// Unscaled: the source index is the row offset times w plus the column offset.
				int color = src[(row - y) * w + col - x];
				if (color != 0)
					blend(row * this.width + col, color, alpha);
			}
	}

	// A filled box whose colour covers alpha/256 of what is under it.
	final void drawBox(int alpha, int y, byte unused, int color, int width, int height, int x) {
		for (int row = Math.max(y, clipTop); row < y + height && row < clipBottom; row++)
			for (int col = Math.max(x, clipLeft); col < x + width && col < clipRight; col++)
				blend(row * this.width + col, color, alpha);
	}

	// From the highest glyph top to the lowest glyph bottom of the font.
	final int fontHeight(int unused, int font) {
		byte[] data = SocketSource.fontData[font];
		int above = 0;
		int below = 0;
		// The 855 bytes are 95 headers of 9 bytes. Byte 6 is the rise above the baseline and byte
		// 4 the glyph height, so height minus rise is the drop below.
		for (int g = 0; g < 855; g += 9) {
			above = Math.max(above, data[g + 6]);
			below = Math.max(below, (data[g + 4] & 0xff) - data[g + 6]);
		}
		return above + below;
	}

	// The font's line spacing, kept in each glyph's last header byte.
	final int lineHeight(int unused, int font) {
		return SocketSource.fontData[font][8] & 0xff;
	}

	final int textWidth(int font, int unused, String text) {
		byte[] data = SocketSource.fontData[font];
		int w = 0;
		for (int i = 0; i < text.length(); i++)
			w += data[glyph(text.charAt(i)) + 7] & 0xff;
		return w;
	}

	private static final int glyph(char c) {
		// Characters from 256 up map as character 0 does.
		return MiscUtil.charIndexTable[c < 256 ? c : 0];
	}

	// style is taken as WidgetList passes it and not used.
	final void drawString(int style, String text, int x, int color, int y, int unused, int font) {
		byte[] data = SocketSource.fontData[font];
		for (int i = 0; i < text.length(); i++) {
			int g = glyph(text.charAt(i));
			// The pixel-data offset is three header bytes in base 128; for example, 0, 1, 5 gives
			// 133.
			int offset = (data[g] & 0xff) * 16384 + (data[g + 1] & 0xff) * 128 + (data[g + 2] & 0xff);
			int w = data[g + 3] & 0xff;
			int left = x + data[g + 5];
			int top = y - data[g + 6];
			for (int row = Math.max(top, clipTop); row < top + (data[g + 4] & 0xff) && row < clipBottom; row++)
				for (int col = Math.max(left, clipLeft); col < left + w && col < clipRight; col++) {
					// Each byte is coverage. Zero is skipped, and grey + 1 makes 255 blend at 256,
					// fully opaque.
					int grey = data[offset + (row - top) * w + col - left] & 0xff;
					if (grey != 0)
						blend(row * width + col, color, grey + 1);
				}
			x += data[g + 7] & 0xff;
		}
	}

	/**
	 * Forwards with the arguments in a different order and the unused int set to 0.
	 */
	final void drawString(int y, int style, int font, String text, int color, int x) {
		drawString(style, text, x, color, y, 0, font);
	}
}
