/**
 * Runs a background loop that, until stopRequested is set, runs each non-null entry of a two-slot
 * AudioMixer array, calls ChatUtil.sleepQuietly with 10L and passes output to Rasterizer.process;
 * running is true while that loop is active. An exception in the loop is reported through
 * ClientHelpers.reportError and ends it. The static drawTexturedMasked draws perspective-correct
 * spans from 128x128 textures, leaving destination pixels untouched where a texel comes out zero,
 * and setClock sets Clock.current.
 */
final class WorkerThread implements Runnable {

	PlatformBridge output;
	volatile boolean running;
	volatile boolean stopRequested;
	volatile AudioMixer[] mixers;
	static GameFrame frame = null;
	static int spare;
	static int runCount;
	static int idleCount;
	static int drawCount;
	static int assignCount;

	WorkerThread() {
		mixers = new AudioMixer[2];
		stopRequested = false;
		running = false;
	}

	public final void run() {
		int guardFlag = client.guardFlag;
		try {
			runCount++;
			running = true;
			try {
				boolean checkStop = guardFlag == 0;
				while (true) {
					// stopRequested is volatile, so a request from another thread is seen at the
					// next check; the pass in progress still finishes.
					if (checkStop && stopRequested) {
						return;
					}
					for (int i = 0; i < 2; i++) {
						// Each slot is read once into a local, so a concurrent change to it cannot
						// turn the value null between the check and the call.
						AudioMixer mixer = mixers[i];
						if (mixer != null) {
							mixer.run(-12106);
						}
					}
					ChatUtil.sleepQuietly(96, 10L);
					Rasterizer.process(null, output, -122);
					checkStop = true;
				}
			} catch (Exception e) {
				ClientHelpers.reportError(null, e, (byte) 28);
			} finally {
				// Cleared on every exit, normal stop or exception, so running reads false once the
				// loop has ended for any reason.
				running = false;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, (new StringBuffer()).append("ba.run(").append(')').toString());
		}
	}

	/**
	 * Draws length pixels of a 128x128 texture into dst, skipping texels that come out zero.
	 */
	static final void drawTexturedMasked(int pixel, int v, int length, int shadeStep, int depthStep, int vNum, int[] dst,
			int check, int shade, int px, int uNum, int depth, int vNumStep, int[] texture, int uNumStep, int u) {
		// Java keeps only the low five bits of a shift distance, so the constants below act as
		// shifts of 7 (texel coordinates), 4 (divide by 16 pixels) and 23 (shade to texel shift).
		// pixel is scratch for the last texel read; its incoming value is never used.
		int guardFlag = client.guardFlag;
		try {
			drawCount++;
			if (length <= 0) {
				return;
			}
			if (check != 16256) {
				setClock(null, 33);
			}
			int curU = 0;
			int curV = 0;
			// Zero depth leaves the start point at 0 instead of dividing; e.g. uNum 3200 at depth
			// 2 gives 1600 << 7 = 204800, which the clamp below cuts to 16256, column 127.
			if (depth != 0) {
				curU = uNum / depth << 776763143;
				curV = vNum / depth << 58538343;
			}
			shadeStep <<= 2;
			if (curU >= 0) {
				if (curU > 16256) {
					curU = 16256;
					if (guardFlag != 0) {
						curU = 0;
					}
				}
			} else {
				curU = 0;
			}
			int remaining = length;
			boolean checkEnd = guardFlag == 0;
			while (true) {
				if (checkEnd && remaining <= 0) {
					return;
				}
				uNum += uNumStep;
				depth += depthStep;
				u = curU;
				v = curV;
				vNum += vNumStep;
				if (~depth != -1) {
					curV = vNum / depth << 252234439;
					curU = uNum / depth << 584486471;
				}
				if (curU >= 0) {
					if (curU > 16256) {
						curU = 16256;
						if (guardFlag != 0) {
							curU = 0;
						}
					}
				} else {
					curU = 0;
				}
				// Steps are the run's change over 16 pixels; u rising from 0 to 2048 gives duStep
				// 128, one texel column per pixel.
				int duStep = curU - u >> -653328124;
				int dvStep = -v + curV >> 1473705636;
				// The index is (u >> 7) + (v & 0x3f80); bits 21-22 of shade add 0 to 3 blocks
				// of 16384 entries.
				u += 0x600000 & shade;
				// Shade bits 23 and up give the right shift; shade 0x1000000 gives shift 2.
				int shift = shade >> 1699797143;
				shade += shadeStep;
				fill: {
					// unrolled span of 16 pixels; zero texels are transparent
					if (~remaining <= -17) {
						// A texel that is zero, or that the shift reduces to zero, leaves dst[px]
						// unchanged while px still advances.
						if (~(pixel = texture[(0x3f80 & v) - -(u >> 2055152583)] >>> shift) != -1) {
							dst[px] = pixel;
						}
						v += dvStep;
						px++;
						u += duStep;
						if (~(pixel = texture[(0x3f80 & v) - -(u >> -650032345)] >>> shift) != -1) {
							dst[px] = pixel;
						}
						v += dvStep;
						u += duStep;
						px++;
						if ((pixel = texture[(u >> 539115591) + (v & 0x3f80)] >>> shift) != 0) {
							dst[px] = pixel;
						}
						u += duStep;
						px++;
						v += dvStep;
						if ((pixel = texture[(v & 0x3f80) - -(u >> -664546681)] >>> shift) != 0) {
							dst[px] = pixel;
						}
						px++;
						v += dvStep;
						int nextU = u + duStep;
						int shift2 = shade >> 1351545783;
						// Every fourth pixel u keeps only its low 14 bits and takes the block
						// offset from the current shade, and the shift is refreshed.
						u = (nextU & 0x3fff) - -(shade & 0x600000);
						if (~(pixel = texture[(u >> 960170247) + (v & 0x3f80)] >>> shift2) != -1) {
							dst[px] = pixel;
						}
						shade += shadeStep;
						px++;
						u += duStep;
						v += dvStep;
						if (~(pixel = texture[(0x3f80 & v) - -(u >> 1073797607)] >>> shift2) != -1) {
							dst[px] = pixel;
						}
						u += duStep;
						v += dvStep;
						px++;
						if (~(pixel = texture[(u >> -827748217) + (0x3f80 & v)] >>> shift2) != -1) {
							dst[px] = pixel;
						}
						v += dvStep;
						px++;
						u += duStep;
						if ((pixel = texture[(0x3f80 & v) - -(u >> -1668883609)] >>> shift2) != 0) {
							dst[px] = pixel;
						}
						px++;
						int nextU2 = u + duStep;
						v += dvStep;
						u = (nextU2 & 0x3fff) + (0x600000 & shade);
						int shift3 = shade >> 1740654935;
						if (~(pixel = texture[(v & 0x3f80) - -(u >> -241916665)] >>> shift3) != -1) {
							dst[px] = pixel;
						}
						shade += shadeStep;
						px++;
						u += duStep;
						v += dvStep;
						if (~(pixel = texture[(v & 0x3f80) + (u >> -1254006425)] >>> shift3) != -1) {
							dst[px] = pixel;
						}
						u += duStep;
						px++;
						v += dvStep;
						if ((pixel = texture[(u >> 1079530311) + (0x3f80 & v)] >>> shift3) != 0) {
							dst[px] = pixel;
						}
						v += dvStep;
						u += duStep;
						px++;
						if ((pixel = texture[(v & 0x3f80) + (u >> 291852551)] >>> shift3) != 0) {
							dst[px] = pixel;
						}
						int nextU3 = u + duStep;
						v += dvStep;
						px++;
						shift = shade >> -435918473;
						u = (nextU3 & 0x3fff) - -(0x600000 & shade);
						shade += shadeStep;
						if ((pixel = texture[(v & 0x3f80) - -(u >> 120032903)] >>> shift) != 0) {
							dst[px] = pixel;
						}
						v += dvStep;
						u += duStep;
						px++;
						if ((pixel = texture[(u >> -1434423097) + (0x3f80 & v)] >>> shift) != 0) {
							dst[px] = pixel;
						}
						v += dvStep;
						px++;
						u += duStep;
						if ((pixel = texture[(u >> -998857977) + (0x3f80 & v)] >>> shift) != 0) {
							dst[px] = pixel;
						}
						u += duStep;
						px++;
						v += dvStep;
						if (~(pixel = texture[(u >> -1097725145) + (v & 0x3f80)] >>> shift) != -1) {
							dst[px] = pixel;
						}
						px++;
						if (guardFlag == 0) {
							break fill;
						}
					}
					// Tail for runs under 16 pixels; it stops once n reaches remaining.
					int n = 0;
					boolean checkPixel = guardFlag == 0;
					while (true) {
						if (checkPixel && ~remaining >= ~n) {
							break;
						}
						if ((pixel = texture[(v & 0x3f80) - -(u >> -946287673)] >>> shift) != 0) {
							dst[px] = pixel;
						}
						v += dvStep;
						u += duStep;
						px++;
						if (~(3 & n) == -4) {
							u = (0x3fff & u) + (shade & 0x600000);
							shift = shade >> -294889993;
							shade += shadeStep;
						}
						n++;
						checkPixel = true;
					}
				}
				// After a tail run remaining is zero or below, so the next check ends the span.
				remaining -= 16;
				checkEnd = true;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, (new StringBuffer()).append("ba.A(").append(pixel).append(',').append(v)
					.append(',').append(length).append(',').append(shadeStep).append(',').append(depthStep).append(',').append(vNum)
					.append(',').append(dst != null ? "{...}" : "null").append(',').append(check).append(',')
					.append(shade).append(',').append(px).append(',').append(uNum).append(',').append(depth).append(',')
					.append(vNumStep).append(',').append(texture != null ? "{...}" : "null").append(',').append(uNumStep).append(',')
					.append(u).append(')').toString());
		}
	}

	/**
	 * Assigns clock to Clock.current and counts the assignment only when i is -98 or less; larger
	 * values return with no change.
	 */
	static final void setClock(NodeUtil clock, int i) {
		try {
			if (i > -98) {
				return;
			}
			Clock.current = clock;
			assignCount++;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					(new StringBuffer()).append("ba.B(").append(clock != null ? "{...}" : "null").append(',').append(i)
							.append(')').toString());
		}
	}
}
