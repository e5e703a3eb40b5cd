/*
 * Stores a size per instance, while its static code draws perspective-correct spans from 64x64
 * textures and builds glyph data for Helvetica fonts. drawTextured divides the u and v numerators
 * by depth once per 16-pixel run and steps linearly in between, shifting each texel right by an
 * amount taken from shade. loadFont turns a font name into a point size, renders 95 characters
 * through renderGlyph, copies bytes of BlockCache.buffer into SocketSource.fontData[fontId], and
 * may call itself for further variants.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.ColorModel;

final class CacheEntry {

	int size;
	static int nextId = 0;
	static boolean ready;
	static int spareCount;
	static CacheEntry lastEntry;
	static ColorModel colorModel;
	static int fontCount;
	static int toStringCount;
	static int loadCount;
	static int drawCount;
	static boolean stereo;
	// Read cursor of Renderer.loadConfig's string data in ResourceBytes.data.
	static int readOffset;

	/**
	 * Java keeps only the low five bits of a shift distance, so the large constants below act as
	 * shifts of 6 (texel coordinates), 4 (divide by 16 pixels) and 20 (shade to texel shift). The
	 * texture index is (u >> 6) + (v & 4032): 64 columns by 64 rows per 4096-entry block.
	 */
	static final void drawTextured(int[] pixels, int vNumerator, int len, int vStep, int uStep, int depth, int px, int shadeStep, int shade,
			int uNumerator, int v, int[] texture, int depthStep, byte flag, int u) {
		int guardFlag = client.guardFlag;
		try {
			drawCount++;
			if (len <= 0) {
				return;
			}
			if (flag != -116) {
				drawTextured(null, -38, 27, 52, 120, -106, -46, -70, 92, -52, 71, null, -75, (byte) -36, -112);
			}
			int curU = 0;
			int curV = 0;
			// Shade changes once per four pixels, so its step is scaled by four.
			shadeStep <<= 2;
			// This means depth != 0, which avoids dividing by zero; e.g. uNumerator 640 at depth
			// 10 gives curU 64 << 6 = 4096.
			if (~depth != -1) {
				curV = vNumerator / depth << 1868544550;
				curU = uNumerator / depth << -990607162;
			}
			// Clamps curU to 0..4032 so u >> 6 stays within columns 0-63; the 4096 above becomes
			// 4032, column 63. v is not clamped because & 4032 wraps its row.
			if (~curU <= -1) {
				if (curU > 4032) {
					curU = 4032;
					if (guardFlag != 0) {
						curU = 0;
					}
				}
			} else {
				curU = 0;
			}
			int remaining = len;
			boolean checkEnd = guardFlag == 0;
			// Each pass covers one run of up to 16 pixels: it advances the numerators and depth by
			// one run, divides again for the run's end point and interpolates from the previous
			// one; a zero depth keeps the old end point.
			while (true) {
				if (checkEnd && ~remaining >= -1) {
					return;
				}
				uNumerator += uStep;
				u = curU;
				depth += depthStep;
				v = curV;
				vNumerator += vStep;
				if (depth != 0) {
					curU = uNumerator / depth << -1451371738;
					curV = vNumerator / depth << -1734162522;
				}
				if (~curU <= -1) {
					if (~curU < -4033) {
						curU = 4032;
						if (guardFlag != 0) {
							curU = 0;
						}
					}
				} else {
					curU = 0;
				}
				// Per-pixel steps are the run's change divided by 16; u moving from 0 to 1024
				// gives duStep 64, one texel column per pixel.
				int duStep = -u + curU >> 780194500;
				int dvStep = curV - v >> -2052225788;
				u += shade & 0xc0000;
				// Bits 20 and up of shade become the right shift for each texel; shade 0x200000
				// gives shift 2.
				int shift = shade >> -1443396620;
				shade += shadeStep;
				fill: {
					// unrolled span of 16 pixels, shade recomputed every 4 pixels
					if (remaining >= 16) {
						pixels[px++] = texture[(u >> -1836445082) + BitOps.and(v, 4032)] >>> shift;
						v += dvStep;
						u += duStep;
						pixels[px++] = texture[(u >> -1846544698) + BitOps.and(v, 4032)] >>> shift;
						v += dvStep;
						u += duStep;
						pixels[px++] = texture[(u >> 689846918) + BitOps.and(v, 4032)] >>> shift;
						v += dvStep;
						u += duStep;
						pixels[px++] = texture[(u >> -761457690) + BitOps.and(4032, v)] >>> shift;
						v += dvStep;
						// The low 12 bits keep the position; bits 18-19 of shade add 0, 1, 2
						// or 3 times 4096 to the index.
						u = (0xc0000 & shade) + (u + duStep & 0xfff);
						int shift2 = shade >> 1703886548;
						pixels[px++] = texture[(u >> 1980747334) + BitOps.and(v, 4032)] >>> shift2;
						shade += shadeStep;
						u += duStep;
						v += dvStep;
						pixels[px++] = texture[BitOps.and(4032, v) + (u >> 1014860198)] >>> shift2;
						v += dvStep;
						u += duStep;
						pixels[px++] = texture[(u >> 1660777670) + BitOps.and(4032, v)] >>> shift2;
						u += duStep;
						v += dvStep;
						pixels[px++] = texture[BitOps.and(4032, v) + (u >> 1840800550)] >>> shift2;
						int nextU = u + duStep;
						v += dvStep;
						u = (0xc0000 & shade) + (0xfff & nextU);
						int shift3 = shade >> 1167370516;
						pixels[px++] = texture[BitOps.and(v, 4032) - -(u >> -848904442)] >>> shift3;
						shade += shadeStep;
						u += duStep;
						v += dvStep;
						pixels[px++] = texture[BitOps.and(v, 4032) + (u >> 986056550)] >>> shift3;
						v += dvStep;
						u += duStep;
						pixels[px++] = texture[(u >> -1998559514) + BitOps.and(4032, v)] >>> shift3;
						u += duStep;
						v += dvStep;
						pixels[px++] = texture[(u >> 847062086) + BitOps.and(4032, v)] >>> shift3;
						int nextU2 = u + duStep;
						v += dvStep;
						shift = shade >> 796460276;
						u = (0xc0000 & shade) + (nextU2 & 0xfff);
						shade += shadeStep;
						pixels[px++] = texture[BitOps.and(4032, v) + (u >> 986776838)] >>> shift;
						u += duStep;
						v += dvStep;
						pixels[px++] = texture[(u >> -879570394) + BitOps.and(4032, v)] >>> shift;
						u += duStep;
						v += dvStep;
						pixels[px++] = texture[BitOps.and(4032, v) + (u >> -587106906)] >>> shift;
						v += dvStep;
						u += duStep;
						pixels[px++] = texture[(u >> -1587089818) + BitOps.and(v, 4032)] >>> shift;
						if (guardFlag == 0) {
							break fill;
						}
					}
					// Tail for runs under 16 pixels: it stops once n reaches remaining and, after
					// every fourth pixel, refreshes shift and rebuilds u from its low 12 bits plus
					// the shade's block offset, as the unrolled path does.
					int n = 0;
					boolean checkPixel = guardFlag == 0;
					while (true) {
						if (checkPixel && ~remaining >= ~n) {
							break;
						}
						pixels[px++] = texture[BitOps.and(4032, v) - -(u >> 1486996742)] >>> shift;
						v += dvStep;
						u += duStep;
						if (~(3 & n) == -4) {
							shift = shade >> -1659415852;
							u = (u & 0xfff) + (0xc0000 & shade);
							shade += shadeStep;
						}
						n++;
						checkPixel = true;
					}
				}
				// After a tail run remaining falls to zero or below, so the next check ends the
				// span.
				remaining -= 16;
				checkEnd = true;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					(new StringBuffer()).append("ac.A(").append(pixels != null ? "{...}" : "null").append(',').append(vNumerator)
							.append(',').append(len).append(',').append(vStep).append(',').append(uStep).append(',').append(depth)
							.append(',').append(px).append(',').append(shadeStep).append(',').append(shade).append(',')
							.append(uNumerator).append(',').append(v).append(',').append(texture != null ? "{...}" : "null")
							.append(',').append(depthStep).append(',').append(flag).append(',').append(u).append(')').toString());
		}
	}

	/**
	 * Throws on every call; the catch wraps the IllegalStateException after the count is taken.
	 */
	public final String toString() {
		try {
			toStringCount++;
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, (new StringBuffer()).append("ac.toString(").append(')').toString());
		}
	}

	/**
	 * Returns false when any glyph fails to render or check is not -1, and true once the font and
	 * each variant it chains to are stored.
	 */
	static final boolean loadFont(Painter painter, int check, String name, int fontId) {
		int guardFlag = client.guardFlag;
		try {
			loadCount++;
			boolean fixedFont = false;
			// Parsing strips a "helvetica" prefix, then prefixes h, f (fixedFont) and d
			// (drawTwice), then suffixes ".jf", "b" (bold) and "p"; "Helvetica12pb.jf" gives
			// 12-point bold, but "12bp" reaches parseInt as "12b" and throws, since "b" is tested
			// before "p".
			name = name.toLowerCase();
			boolean drawTwice = false;
			if (name.startsWith("helvetica")) {
				name = name.substring(9);
			}
			if (name.startsWith("h")) {
				name = name.substring(1);
			}
			if (name.startsWith("f")) {
				fixedFont = true;
				name = name.substring(1);
			}
			if (name.startsWith("d")) {
				drawTwice = true;
				name = name.substring(1);
			}
			if (name.endsWith(".jf")) {
				name = name.substring(0, -3 + name.length());
			}
			boolean bold = false;
			if (name.endsWith("b")) {
				name = name.substring(0, -1 + name.length());
				bold = true;
			}
			if (name.endsWith("p")) {
				name = name.substring(0, -1 + name.length());
			}
			int pt = Integer.parseInt(name);
			Font font = new Font("Helvetica", bold ? Font.BOLD : Font.PLAIN, pt);
			FontMetrics metrics = painter.getFontMetrics(font);
			String glyphs = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
			// fontDataSize starts at 855 before the glyph loop; its value after the loop sizes the
			// new array and the copy from BlockCache.buffer.
			ResourceFetcher.fontDataSize = 855;
			for (int i = 0; i < 95; i++) {
				if (!KeystreamGenerator.renderGlyph(painter, glyphs.charAt(i), -10040, metrics, font, drawTwice, i, fontId)) {
					return false;
				}
			}
			SocketSource.fontData[fontId] = new byte[ResourceFetcher.fontDataSize];
			if (check != -1) {
				return false;
			}
			int n = 0;
			boolean checkEnd = guardFlag == 0;
			while (true) {
				if (checkEnd && ResourceFetcher.fontDataSize <= n) {
					break;
				}
				SocketSource.fontData[fontId][n] = BlockCache.buffer[n];
				n++;
				checkEnd = true;
			}
			// A bold font with fontFlags[fontId] set clears the flag and reloads the slot as
			// "f<pt>p"; that call has fixedFont set and the flag clear, so it goes on to load
			// "d<pt>p". Each call replaces SocketSource.fontData[fontId].
			if (bold && GameState.fontFlags[fontId]) {
				GameState.fontFlags[fontId] = false;
				if (!loadFont(painter, check, (new StringBuffer()).append("f").append(pt).append("p").toString(), fontId)) {
					return false;
				}
			}
			if (fixedFont && !GameState.fontFlags[fontId]) {
				GameState.fontFlags[fontId] = false;
				if (!loadFont(painter, -1, (new StringBuffer()).append("d").append(pt).append("p").toString(), fontId)) {
					return false;
				}
			}
			return true;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					(new StringBuffer()).append("ac.B(").append(painter != null ? "{...}" : "null").append(',').append(check)
							.append(',').append(name != null ? "{...}" : "null").append(',').append(fontId).append(')').toString());
		}
	}

	CacheEntry(String property, int size) {
		try {
			this.size = size;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					(new StringBuffer()).append("ac.<init>(").append(property != null ? "{...}" : "null").append(',')
							.append(size).append(')').toString());
		}
	}
}
