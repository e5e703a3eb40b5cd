import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;

final class KeystreamGenerator {
    static int[] scratchInts;
    static int mixCount;
    static String[] optionLabels;
    private int readIndex;
    private int feedback;
    static int[] pendingInts;
    static int sortCallCount;
    static byte[] byteBuffer = new byte[520];
    static int seedCallCount;
    private int accumulator;
    private int stepCount;
    static int progressCallCount;
    static int glyphCallCount;
    static int cursor;
    static char[] cp1252Table = new char[] {
        '\u20ac', '\u0000', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021',
        '\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', '\u0000', '\u017d', '\u0000',
        '\u0000', '\u2018', '\u2019', '\u201c', '\u201d', '\u2022', '\u2013', '\u2014',
        '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\u0000', '\u017e', '\u0178'
    };
    private int[] outputState;
    static int nextCallCount;
    private int[] mixState;

    static final void sortByKeys(Object[] values, int[] keys, int check) {
        try {
            sortCallCount++;
            if (check != 14118)
                return;
            Timer.sort(keys, -1 + keys.length, 0, check + -15581, values);
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, (new StringBuffer("j.E("))
                    .append(values != null ? "{...}" : "null").append(',')
                    .append(keys != null ? "{...}" : "null").append(',')
                    .append(check).append(')').toString());
        }
    }

    static final void logProgress(String s, int percent, byte b) {
        try {
            progressCallCount++;
            ResourceFetcher.cache.showMessage((byte) -62, TexturedSprite.loadingPercent,
                    (new StringBuffer(String.valueOf(s))).append(ResourceBytes.suffix)
                    .append(" - ").append(percent).append("%").toString());
            if (b <= -15) return;
            pendingInts = null;
        } catch (RuntimeException r) {
            throw ExceptionWrapper.wrap(r, (new StringBuffer("j.B("))
                    .append(s != null ? "{...}" : "null").append(',')
                    .append(percent).append(',').append(b).append(')').toString());
        }
    }

    private final void mixRounds(byte b) {
        try {
            mixCount++;
            feedback += ++stepCount;
            for (int i = 0; i < 256; i++) {
                int previous = mixState[i];
                int mask = i & 3;
                if (mask == 0)
                    accumulator ^= accumulator << -183392115;
                else if (mask == 1)
                    accumulator ^= accumulator >>> 1612526790;
                else if (mask == 2)
                    accumulator ^= accumulator << -1828852446;
                else if (mask == 3)
                    accumulator ^= accumulator >>> -262121712;
                accumulator += mixState[0xff & 128 + i];
                mixState[i] = accumulator + (mixState[BitOps.and(255, previous >> -517991774)] - -feedback);
                feedback = mixState[BitOps.and(((mixState[i] >> 1596259496) >> 805540642), 255)] - -previous;
                outputState[i] = feedback;
            }
            if (b != 69)
                sortByKeys(null, null, 83);
        } catch (RuntimeException err) {
            throw ExceptionWrapper.wrap(err, (new StringBuffer("j.F("))
                    .append(b).append(')').toString());
        }
    }

    private final void seedState(int i) {
        try {
            seedCallCount++;
            int s0 = -1640531527;
            int s1 = -1640531527;
            int s2 = -1640531527;
            int s3 = -1640531527;
            int s4 = -1640531527;
            int s5 = -1640531527;
            int s6 = -1640531527;
            int s7 = -1640531527;

            // scramble the initial golden-ratio values
            for (int m = 0; m < 4; m++) {
                s0 ^= s1 << -1707597781;
                s3 += s0;
                s1 += s2;
                s1 ^= s2 >>> 426763106;
                s4 += s1;
                s2 += s3;
                s2 ^= s3 << 1071007592;
                s5 += s2;
                s3 += s4;
                s3 ^= s4 >>> -1367014576;
                s6 += s3;
                s4 += s5;
                s4 ^= s5 << -477045014;
                s7 += s4;
                s5 += s6;
                s5 ^= s6 >>> -1000277660;
                s0 += s5;
                s6 += s7;
                s6 ^= s7 << -225671640;
                s1 += s6;
                s7 += s0;
                s7 ^= s0 >>> -162612183;
                s2 += s7;
                s0 += s1;
            }

            // fold the seed words into the mixing state
            for (int n = 0; n < 256; n += 8) {
                s0 += outputState[n];
                s1 += outputState[n + 1];
                s2 += outputState[n + 2];
                s3 += outputState[n + 3];
                s4 += outputState[n + 4];
                s5 += outputState[n + 5];
                s6 += outputState[n + 6];
                s7 += outputState[n + 7];
                s0 ^= s1 << -868278485;
                s3 += s0;
                s1 += s2;
                s1 ^= s2 >>> 825286786;
                s4 += s1;
                s2 += s3;
                s2 ^= s3 << -164781528;
                s5 += s2;
                s3 += s4;
                s3 ^= s4 >>> -269212752;
                s6 += s3;
                s4 += s5;
                s4 ^= s5 << 320739946;
                s7 += s4;
                s5 += s6;
                s5 ^= s6 >>> 1691233828;
                s0 += s5;
                s6 += s7;
                s6 ^= s7 << 1916946600;
                s1 += s6;
                s7 += s0;
                s7 ^= s0 >>> 536797897;
                s2 += s7;
                s0 += s1;
                mixState[n] = s0;
                mixState[n + 1] = s1;
                mixState[n + 2] = s2;
                mixState[n + 3] = s3;
                mixState[n + 4] = s4;
                mixState[n + 5] = s5;
                mixState[n + 6] = s6;
                mixState[n + 7] = s7;
            }

            // second pass over the mixing state itself
            for (int n = 0; n < 256; n += 8) {
                s0 += mixState[n];
                s1 += mixState[n + 1];
                s2 += mixState[n + 2];
                s3 += mixState[n + 3];
                s4 += mixState[n + 4];
                s5 += mixState[n + 5];
                s6 += mixState[n + 6];
                s7 += mixState[n + 7];
                s0 ^= s1 << 1057922155;
                s3 += s0;
                s1 += s2;
                s1 ^= s2 >>> 529152162;
                s4 += s1;
                s2 += s3;
                s2 ^= s3 << -107650328;
                s5 += s2;
                s3 += s4;
                s3 ^= s4 >>> -911539504;
                s6 += s3;
                s4 += s5;
                s4 ^= s5 << 1089233322;
                s7 += s4;
                s5 += s6;
                s5 ^= s6 >>> -1883624348;
                s0 += s5;
                s6 += s7;
                s6 ^= s7 << 2064393928;
                s1 += s6;
                s7 += s0;
                s7 ^= s0 >>> -512058551;
                s2 += s7;
                s0 += s1;
                mixState[n] = s0;
                mixState[n + 1] = s1;
                mixState[n + 2] = s2;
                mixState[n + 3] = s3;
                mixState[n + 4] = s4;
                mixState[n + 5] = s5;
                mixState[n + 6] = s6;
                mixState[n + 7] = s7;
            }

            mixRounds((byte) 69);
            readIndex = 256;
            if (i != 8218)
                mixRounds((byte) 76);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, (new StringBuffer("j.D("))
                    .append(i).append(')').toString());
        }
    }

    final int nextValue(int min) {
        try {
            if (min < 90)
                return -114;
            nextCallCount++;
            if (readIndex-- == 0) {
                mixRounds((byte) 69);
                readIndex = 255;
            }
            return outputState[readIndex];
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex,
                    (new StringBuffer("j.A("))
                    .append(min).append(')').toString());
        }
    }

    KeystreamGenerator(int[] seed) {
        try {
            mixState = new int[256];
            outputState = new int[256];

            int i;
            for (i = 0; i < seed.length; ++i) {
                outputState[i] = seed[i];
            }

            seedState(8218);
        } catch (RuntimeException r) {
            throw ExceptionWrapper.wrap(r, (new StringBuffer("j.<init>("))
                    .append(seed != null ? "{...}" : "null")
                    .append(')').toString());
        }
    }

    static final boolean renderGlyph(Painter painter, char ch, int len,
                                     FontMetrics fm, Font font, boolean drawTwice, int glyphIndex, int fontId) {
        try {
            ++glyphCallCount;
            int charWidth = fm.charWidth(ch);
            int advance = charWidth;
            if (drawTwice) {
                try {
                    if (ch == '/')
                        drawTwice = false;
                    if (ch == 'f' || ch == 't' || ch == 'w' || ch == 'v' || ch == 'k' || ch == 'x' || ch == 'y' || ch == 'A' || ch == 'V' || ch == 'W')
                        ++charWidth;
                } catch (Exception e) {
                }
            }
            int maxAscent = fm.getMaxAscent();
            int imageHeight = fm.getMaxAscent() + fm.getMaxDescent();
            int height = fm.getHeight();
            Image image = painter.createImage(charWidth, imageHeight);
            if (image == null) return false;

            Graphics g = image.getGraphics();
            g.setColor(Color.black);
            g.fillRect(0, 0, charWidth, imageHeight);
            g.setColor(Color.white);
            g.setFont(font);
            g.drawString(String.valueOf(ch), 0, maxAscent);
            if (drawTwice) {
                g.drawString(String.valueOf(ch), 1, maxAscent);
            }
            int[] pixels = new int[charWidth * imageHeight];
            PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, charWidth, imageHeight, pixels, 0, charWidth);
            try {
                pixelgrabber.grabPixels();
            } catch (InterruptedException ex) {
                return false;
            }
            image.flush();

            int left = 0;
            int top = 0;
            int right = charWidth;
            findTop:
            for (int yy = 0; yy < imageHeight; yy++) {
                for (int xx = 0; xx < charWidth; xx++) {
                    if ((pixels[xx + yy * charWidth] & 0xffffff) != 0) {
                        top = yy;
                        break findTop;
                    }
                }
            }

            int bottom = imageHeight;
            if (len != -10040)
                sortByKeys(null, null, -30);
            findLeft:
            for (int xx = 0; xx < charWidth; xx++) {
                for (int yy = 0; yy < imageHeight; yy++) {
                    if ((pixels[xx + yy * charWidth] & 0xffffff) != 0) {
                        left = xx;
                        break findLeft;
                    }
                }
            }

            findBottom:
            for (int yy = imageHeight - 1; yy >= 0; yy--) {
                for (int xx = 0; xx < charWidth; xx++) {
                    if ((pixels[xx + yy * charWidth] & 0xffffff) != 0) {
                        bottom = yy + 1;
                        break findBottom;
                    }
                }
            }

            findRight:
            for (int xx = charWidth - 1; xx >= 0; xx--) {
                for (int yy = 0; yy < imageHeight; yy++) {
                    if ((pixels[xx + yy * charWidth] & 0xffffff) != 0) {
                        right = xx + 1;
                        break findRight;
                    }
                }
            }

            // nine-byte glyph header: data offset, bounding box size and offsets, advance, line height
            BlockCache.buffer[9 * glyphIndex] = (byte) (ResourceFetcher.fontDataSize / 16384);
            BlockCache.buffer[1 + glyphIndex * 9] = (byte) BitOps.and(ResourceFetcher.fontDataSize / 128, 127);
            BlockCache.buffer[9 * glyphIndex + 2] = (byte) BitOps.and(ResourceFetcher.fontDataSize, 127);
            BlockCache.buffer[3 + 9 * glyphIndex] = (byte) (right - left);
            BlockCache.buffer[4 + glyphIndex * 9] = (byte) (bottom - top);
            BlockCache.buffer[5 + 9 * glyphIndex] = (byte) left;
            BlockCache.buffer[9 * glyphIndex + 6] = (byte) (maxAscent - top);
            BlockCache.buffer[7 + glyphIndex * 9] = (byte) advance;
            BlockCache.buffer[8 + glyphIndex * 9] = (byte) height;
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    int pixel = pixels[x + y * charWidth] & 0xff;
                    if (pixel > 30 && pixel < 230) {
                        GameState.fontFlags[fontId] = true;
                    }
                    BlockCache.buffer[ResourceFetcher.fontDataSize++] = (byte) pixel;
                }
            }
            return true;
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, (new StringBuffer("j.C("))
                    .append(painter != null ? "{...}" : "null").append(',')
                    .append(ch).append(',')
                    .append(len).append(',')
                    .append(fm != null ? "{...}" : "null").append(',')
                    .append(font != null ? "{...}" : "null").append(',')
                    .append(drawTwice).append(',')
                    .append(glyphIndex).append(',')
                    .append(fontId).append(')').toString());
        }
    }

}
