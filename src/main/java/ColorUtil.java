/**
 * Packs three channels as 0xRRGGBB with check ignored; for example, rgb(1, 2, x, 3) gives
 * 0x010203.
 */
final class ColorUtil {
	static int redScale = 114;

	static final int rgb(int red, int green, int check, int blue) {
		return (red << 16) + (green << 8) + blue;
	}
}
