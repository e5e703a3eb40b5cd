/**
 * Holds a set of display fields (text, tag, label, sizes, flags, priority) filled by configure,
 * and draws one horizontal span of perspective-textured pixels into an int buffer.
 * drawTexturedSpan divides the u and v numerators by depth once per 16 pixels, interpolates
 * linearly between those points, reads texels from four 4096-entry blocks chosen by shade bits,
 * and shifts each texel right by a shade-derived amount. A texel that becomes 0 is skipped so the
 * destination shows through. Both methods count their calls and wrap RuntimeExceptions with the
 * call's arguments.
 */
final class TexturedSprite {
	
	static int counter;
	static int loadingPercent;
	static int setCount;
	// Read cursor of the config's integer data in ChatUtil.integerData.
	static int integerOffset;
	int height;
	String text;
	String tag;
	String label;
	int priority;
	int lineCount;
	int index;
	int flags;
	int width;
	
	/**
	 * Copies the arguments into the matching fields and counts the call in setCount.
	 */
	final void configure(int newIndex, String newText, int newFlags, String newLabel, String description, String newTag, String caption, int check, int newLineCount, int newHeight, int newWidth, int newPriority) {
		try {
			tag = newTag;
			width = newWidth;
			if (check != 16)
				text = null;
			priority = newPriority;
			setCount++;
			flags = newFlags;
			height = newHeight;
			label = newLabel;
			text = newText;
			lineCount = newLineCount;
			index = newIndex;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("pa.A(").append(newIndex).append(',').append(newText != null ? "{...}" : "null").append(',').append(newFlags).append(',').append(newLabel != null ? "{...}" : "null").append(',').append(description != null ? "{...}" : "null").append(',').append(newTag != null ? "{...}" : "null").append(',').append(caption != null ? "{...}" : "null").append(',').append(check).append(',').append(newLineCount).append(',').append(newHeight).append(',').append(newWidth).append(',').append(newPriority).append(')').toString());
		}
	}
	
	static int mode;
	
	final static void drawTexturedSpan
	(int textureU, int uStep, int destOffset, int[] dest, int vStep, int vNumerator, int[] texels,
	 int depthStep, boolean enabled, int shadeStep, int texel, int textureV, int depth,
	 int length, int shade, int uNumerator) {
		int guardFlag = client.guardFlag;
		try {
			renderCount++;
			// Nothing is drawn when disabled, or when length is 0 or less (~length >= -1 means
			// length <= 0).
			if (!enabled)
				return;
			if (~length >= -1)
				return;
			int nextV = 0;
			int nextU = 0;
			// The shade advances once per 4 pixels, so its per-pixel step is scaled by 4 here.
			shadeStep <<= 2;
			if (depth != 0) {
				// The effective shift is 6 because Java keeps the low five bits of the distance,
				// so the whole coordinate sits from bit 6 up; a zero depth leaves both at 0.
				nextU = uNumerator / depth << 963861702;
				nextV = vNumerator / depth << -933748442;
			}
			// Clamps v to 0..4032, which is 0..63 after the later >> 6; u is not clamped because
			// the 0xfc0 mask wraps it.
			if (~nextV <= -1) {
				if (~nextV < -4033) {
					nextV = 4032;
					if (guardFlag != 0)
						nextV = 0;
				}
			} else
				nextV = 0;
			int remaining = length;
			// The flag alternates between testing remaining and drawing one 16-pixel block; it
			// starts with the test only when client.guardFlag is 0.
			int checkRemaining = guardFlag != 0 ? 0 : 1;
			for (;;) {
				if (checkRemaining != 0) {
					if (~remaining >= -1)
						return;
					checkRemaining = 0;
				} else {
					depth += depthStep;
					// The previous end point becomes this block's start, and the numerators
					// advance one 16-pixel step so the new end point can be computed.
					textureU = nextU;
					textureV = nextV;
					vNumerator += vStep;
					uNumerator += uStep;
					if (depth != 0) {
						nextV = vNumerator / depth << 1645371014;
						nextU = uNumerator / depth << -168182586;
					}
					clamp: {
						if (~nextV > -1) {
							nextV = 0;
							if (guardFlag == 0)
								break clamp;
						}
						if (nextV > 4032)
							nextV = 4032;
					}
					// The effective shift of 4 spreads the distance to the end point over the 16
					// pixels of the block.
					int vDelta = nextV - textureV >> 1017346468;
					int uDelta = nextU + -textureU >> 1861272804;
					// v is at most 4032 here, so shade bits 18 and 19 don't overlap it; after >> 6
					// they add a multiple of 4096 to the index, picking one of four texel blocks,
					// and the shift is shade >> 20.
					textureV += 0xc0000 & shade;
					int shift = shade >> -438566668;
					shade += shadeStep;
					span: {
						// 16 pixels per step, the shade is refreshed every 4 pixels
						if (~remaining <= -17) {
							// The index is u bits 6 to 11 plus v >> 6 plus the block offset; a
							// texel that shifts down to 0 leaves dest unchanged.
							if ((texel = texels[(0xfc0 & textureU) + (textureV >> 24638470)] >>> shift) != 0)
								dest[destOffset] = texel;
							destOffset++;
							textureU += uDelta;
							textureV += vDelta;
							if ((texel = texels[(textureV >> 1830898982) + (0xfc0 & textureU)] >>> shift) != 0)
								dest[destOffset] = texel;
							textureV += vDelta;
							textureU += uDelta;
							destOffset++;
							if ((texel = texels[(textureU & 0xfc0) + (textureV >> 1007966694)] >>> shift) != 0)
								dest[destOffset] = texel;
							destOffset++;
							textureV += vDelta;
							textureU += uDelta;
							if (~(texel = texels[(textureV >> -1312844026) + (textureU & 0xfc0)] >>> shift) != -1)
								dest[destOffset] = texel;
							int steppedV1 = textureV + vDelta;
							textureU += uDelta;
							destOffset++;
							// Every 4 pixels the old block bits are masked off with 0xfff and
							// replaced from the new shade, and a new shift is taken.
							textureV = (steppedV1 & 0xfff) + (0xc0000 & shade);
							int secondShift = shade >> -1846845452;
							if (~(texel = texels[(textureU & 0xfc0) - -(textureV >> 25590470)] >>> secondShift) != -1)
								dest[destOffset] = texel;
							shade += shadeStep;
							textureV += vDelta;
							textureU += uDelta;
							destOffset++;
							if ((texel = texels[(textureU & 0xfc0) - -(textureV >> 1920622630)] >>> secondShift) != 0)
								dest[destOffset] = texel;
							textureV += vDelta;
							destOffset++;
							textureU += uDelta;
							if (~(texel = texels[(textureU & 0xfc0) + (textureV >> -1532204634)] >>> secondShift) != -1)
								dest[destOffset] = texel;
							destOffset++;
							textureU += uDelta;
							textureV += vDelta;
							if ((texel = texels[(0xfc0 & textureU) - -(textureV >> -796999002)] >>> secondShift) != 0)
								dest[destOffset] = texel;
							textureU += uDelta;
							int steppedV2 = textureV + vDelta;
							destOffset++;
							textureV = (0xfff & steppedV2) + (shade & 0xc0000);
							int thirdShift = shade >> -1871627564;
							if ((texel = texels[(textureV >> -735445274) + (textureU & 0xfc0)] >>> thirdShift) != 0)
								dest[destOffset] = texel;
							shade += shadeStep;
							destOffset++;
							textureV += vDelta;
							textureU += uDelta;
							if ((texel = texels[(textureV >> 780664646) + (textureU & 0xfc0)] >>> thirdShift) != 0)
								dest[destOffset] = texel;
							textureV += vDelta;
							destOffset++;
							textureU += uDelta;
							if (~(texel = texels[(textureU & 0xfc0) - -(textureV >> -143046586)] >>> thirdShift) != -1)
								dest[destOffset] = texel;
							destOffset++;
							textureV += vDelta;
							textureU += uDelta;
							if ((texel = texels[(textureV >> -463567770) + (textureU & 0xfc0)] >>> thirdShift) != 0)
								dest[destOffset] = texel;
							destOffset++;
							int steppedV3 = textureV + vDelta;
							textureU += uDelta;
							shift = shade >> -1501528748;
							textureV = (0xfff & steppedV3) - -(0xc0000 & shade);
							if ((texel = texels[(textureV >> 1173970150) + (0xfc0 & textureU)] >>> shift) != 0)
								dest[destOffset] = texel;
							shade += shadeStep;
							destOffset++;
							textureU += uDelta;
							textureV += vDelta;
							if ((texel = texels[(textureU & 0xfc0) - -(textureV >> 2013291302)] >>> shift) != 0)
								dest[destOffset] = texel;
							textureU += uDelta;
							destOffset++;
							textureV += vDelta;
							if ((texel = texels[(0xfc0 & textureU) - -(textureV >> 510351686)] >>> shift) != 0)
								dest[destOffset] = texel;
							destOffset++;
							textureV += vDelta;
							textureU += uDelta;
							if ((texel = texels[(textureV >> -56585050) + (0xfc0 & textureU)] >>> shift) != 0)
								dest[destOffset] = texel;
							destOffset++;
							if (guardFlag == 0)
								break span;
						}
						// Fewer than 16 pixels remain, so they are drawn one at a time with the
						// same 4-pixel shade rhythm.
						int count = 0;
						int checkCount = guardFlag != 0 ? 0 : 1;
						for (;;) {
							if (checkCount != 0) {
								// ~count <= ~remaining means count >= remaining.
								if (~count <= ~remaining)
									break;
								checkCount = 0;
							} else {
								if ((texel = texels[(0xfc0 & textureU) - -(textureV >> 1898262662)] >>> shift) != 0)
									dest[destOffset] = texel;
								textureU += uDelta;
								destOffset++;
								textureV += vDelta;
								// ~(count & 3) == -4 means count & 3 == 3, that is after the 4th,
								// 8th and later pixels.
								if (~(count & 3) == -4) {
									shift = shade >> -144124844;
									textureV = (0xc0000 & shade) + (textureV & 0xfff);
									shade += shadeStep;
								}
								count++;
								checkCount = 1;
							}
						}
					}
					// After a partial tail remaining drops to 0 or below, so the next test
					// returns.
					remaining -= 16;
					checkRemaining = 1;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("pa.B(").append(textureU).append(',').append(uStep).append(',').append(destOffset).append(',').append(dest != null ? "{...}" : "null").append(',').append(vStep).append(',').append(vNumerator).append(',').append(texels != null ? "{...}" : "null").append(',').append(depthStep).append(',').append(enabled).append(',').append(shadeStep).append(',').append(texel).append(',').append(textureV).append(',').append(depth).append(',').append(length).append(',').append(shade).append(',').append(uNumerator).append(')').toString());
		}
	}
	
	static int renderCount;
	
	static {
		loadingPercent = 0;
		mode = 114;
	}
	
	TexturedSprite() {
		tag = label = text = null;
	}
}
