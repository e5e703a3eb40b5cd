/*
 * Drives static client helpers with small, hand-built inputs and compares their results to values
 * the test works out itself or to JDK equivalents. Three rasterizers are checked pixel by pixel
 * against textures whose texels can be told apart by value. Formatters, character checks, encoders
 * and bit and array helpers are checked against tables of cases. Table lookups, stream readers and
 * resource reading are checked too. Several tests swap static fields the helpers read and put them
 * back in finally, because those fields are shared with other tests.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The first commit's calls beside the start: texture spans, text and number helpers, lookups and
 * resources.
 */
public class CallsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	// u and v numerators step 16 per 16-pixel span at depth 1, so each pixel moves one texel
	// right and one row down; len 24 covers the unrolled span and the one-pixel tail.
	@Test
	public void texturedSpanWritesTexelsOfItsSteps() {
		int[] texture = new int[16384];
		for (int k = 0; k < texture.length; k++) {
			// Texel k holds k + 1, so no texel is zero and every pixel shows which index it came
			// from.
			texture[k] = k + 1;
		}
		// Shade bits 18-19 pick a 4096-texel block, bits 20 up shift each texel right; the shade
		// step is added once per four pixels: {shade, step, block, shift, shift per four pixels}.
		int[][] shades = { { 0, 0, 0, 0, 0 }, { 1 << 20 | 1 << 18, 0, 4096, 1, 0 }, { 0, 1 << 18, 0, 0, 1 } };
		for (int[] s : shades) {
			int[] pixels = new int[40];
			CacheEntry.drawTextured(pixels, 0, 24, 16, 16, 1, 2, s[1], s[0], 0, 0, texture, 0, (byte) -116, 0);
			for (int n = 0; n < 24; n++) {
				// Example for the second shade at pixel 3: the index is 4096 + 65 * 3 = 4291, that
				// texel holds 4292, and 4292 >>> 1 is 2146.
				assertEquals("pixel " + n, texture[s[2] + 65 * n] >>> s[3] + s[4] * (n / 4), pixels[2 + n]);
			}
			// The pixels just before and just after the 24-pixel run stay zero, so the span
			// neither starts early nor overruns.
			assertEquals(0, pixels[1]);
			assertEquals(0, pixels[26]);
		}
		// u is clamped to columns 0..63
		for (int u0 = -1000; u0 <= 1000; u0 += 2000) {
			int[] pixels = new int[40];
			CacheEntry.drawTextured(pixels, 0, 24, 16, 0, 1, 2, 0, 0, u0, 0, texture, 0, (byte) -116, 0);
			for (int n = 0; n < 24; n++) {
				// The column stays pinned while v still steps a row of 64 per pixel; for u0 = 1000
				// at pixel 2 the index is 63 + 128 = 191.
				assertEquals("pixel " + n, texture[(u0 > 0 ? 63 : 0) + 64 * n], pixels[2 + n]);
			}
		}
	}

	// Texels (n + phase) % 3 == 0 are zero, == 1 are 1, which a shade shift of 1 makes zero too.
	@Test
	public void maskedSpansSkipZeroTexels() {
		// {shift, shift added per four pixels}
		int[][] shades = { { 0, 0 }, { 1, 0 }, { 0, 1 } };
		for (int phase = 0; phase < 3; phase++) {
			int[] big = new int[65536];
			int[] small = new int[16384];
			for (int n = 0; n < 24; n++) {
				int k = (n + phase) % 3;
				// The large texture is 128 wide, so stride 129 walks its diagonal; the small one
				// is 64 wide, so stride 64 walks column 0. The values 0x200 + n are distinct and
				// never shift down to zero.
				big[129 * n] = small[64 * n] = k == 0 ? 0 : k == 1 ? 1 : 0x200 + n;
			}
			for (int[] s : shades) {
				int[] masked = new int[30];
				int[] span = new int[30];
				Arrays.fill(masked, -1);
				// Filling with -1 makes any skipped pixel show as -1 instead of as zero.
				Arrays.fill(span, -1);
				// 128x128 texture: index (u >> 7) + (v & 0x3f80); u and v step a texel per pixel
				WorkerThread.drawTexturedMasked(0, 0, 24, s[1] << 21, 0, 0, masked, 16256, s[0] << 23, 3, 0, 1, 16, big,
						16, 0);
				// 64x64 texture: row from u, column from v; only u steps here, a row per pixel
				TexturedSprite.drawTexturedSpan(0, 16, 3, span, 0, 0, small, 0, true, s[1] << 18, 0, 0, 1, 24,
						s[0] << 20, 0);
				for (int n = 0; n < 24; n++) {
					int texel = big[129 * n] >>> s[0] + s[1] * (n / 4);
					// For a shift of 1, texel 1 becomes 0 and is skipped like a real zero, so the
					// pixel must still read -1.
					int want = texel == 0 ? -1 : texel;
					assertEquals("masked pixel " + n, want, masked[3 + n]);
					assertEquals("span pixel " + n, want, span[3 + n]);
				}
				assertEquals(-1, masked[2]);
				assertEquals(-1, masked[27]);
				// Pixels on either side of the run stay untouched.
				assertEquals(-1, span[27]);
			}
		}
	}

	// y0 steps 4 per 16 pixels, so each texel column repeats for 4 pixels. Each written pixel is
	// the texel plus half of that pixel's old value.
	@Test
	public void scaledRowRepeatsTexelsByItsStepAndBlendsAtHalf() {
		int[] texture = new int[16384];
		for (int c = 0; c < 64; c++) {
			// Only row 0 is filled: column c holds (c + 1) << 16, so the texel lands in high bits
			// and the blended old value stays in low bits.
			texture[c] = (c + 1) << 16;
		}
		// the light step is added once per four pixels: 1 << 18 shifts each group one more
		for (int step = 0; step < 2; step++) {
			int[] dst = new int[40];
			for (int k = 0; k < dst.length; k++) {
				// dst[k] = 2k, so half of each old value is simply k.
				dst[k] = 2 * k;
			}
			PacketStream.drawScaledRow(0, 0, 0, step << 18, 1, 4, dst, 1, 0, 0, 0, (byte) -6, texture, 24, 0);
			for (int n = 0; n < 24; n++) {
				// Example at n = 5 with step 1: column 1 gives 2 << 16 >>> 1 = 65536, plus half of
				// dst[6] = 12, which is 6 = n + 1.
				assertEquals("pixel " + n, ((n / 4 + 1) << 16 >>> step * (n / 4)) + n + 1, dst[1 + n]);
			}
			assertEquals(0, dst[0]);
			// dst[25] keeps its old value 2 * 25 = 50, so the run stops after 24 pixels.
			assertEquals(50, dst[25]);
		}
	}

	@Test
	public void formatNumberGroupsThousandsAndTagsKAndMillions() {
		// Values under 1000 in magnitude come back unchanged. Thousands get a K tag and millions a
		// million tag, each followed by the full value with commas. Negative values truncate
		// toward zero, so -1234 is tagged -1K.
		String[][] cases = { { "0", "0" }, { "999", "999" }, { "1000", "@cya@1K @whi@(1,000)" },
				{ "12345", "@cya@12K @whi@(12,345)" }, { "999999", "@cya@999K @whi@(999,999)" }, { "1000000", "@gre@1 million @whi@(1,000,000)" },
				{ "10000000", "@gre@10 million @whi@(10,000,000)" },
				{ "2147483647", "@gre@2,147 million @whi@(2,147,483,647)" }, { "-5", "-5" },
				{ "-1234", "@cya@-1K @whi@(-1,234)" }, { "-1234567", "@gre@-1 million @whi@(-1,234,567)" } };
		for (String[] c : cases) {
			assertEquals(c[1], ReportedException.formatNumber(Integer.parseInt(c[0]), (byte) -21));
		}
	}

	@Test
	public void formatAddressGivesDottedQuadHighByteFirst() {
		assertEquals("0.0.0.5", MiscUtil.formatAddress(5, (byte) -18));
		assertEquals("127.0.0.1", MiscUtil.formatAddress(0x7f000001, (byte) -18));
		assertEquals("192.168.1.20", MiscUtil.formatAddress(0xc0a80114, (byte) -18));
		assertEquals("255.255.255.255", MiscUtil.formatAddress(-1, (byte) -18));
		// 0xc0a80114 splits into bytes c0, a8, 01 and 14, which print as 192.168.1.20. A different
		// byte argument makes the call return null.
		assertNull(MiscUtil.formatAddress(5, (byte) -17));
	}

	@Test
	public void sanitizeNameKeepsLettersAndDigitsAndPadsOrCuts() {
		assertEquals("ab_1  ", StringUtil.sanitizeName("ab-1", 6, (byte) 33));
		// Each character that is not an ASCII letter or digit becomes '_'; this covers the hyphen,
		// the space and the accented e, while the existing '_' stays '_'.
		assertEquals("Ab_9z___", StringUtil.sanitizeName("Ab-9z \u00e9_", 8, (byte) 33));
		assertEquals("abc", StringUtil.sanitizeName("abcdef", 3, (byte) 33));
		assertNull(StringUtil.sanitizeName("ab", 2, (byte) 32));
	}

	@Test
	public void chatMessageFormEachType() {
		String[] withSender = { "Bob: hi", "Bob tells you: hi", "You tell Bob: hi", "Bob: hi", "Bob: hi", "hi",
				"Bob wishes to trade with you.", "Bob: hi", "" };
		for (int type = 0; type <= 8; type++) {
			// With a null sender, type 6 concatenates the text "null", type 8 gives an empty
			// string, and every other type gives the bare message.
			String noSender = type == 6 ? "null wishes to trade with you." : type == 8 ? "" : "hi";
			// An empty sender acts like a null one except in type 6, where only the space before
			// the rest is left.
			String empty = type == 6 ? " wishes to trade with you." : noSender;
			assertEquals("type " + type, withSender[type], ChatUtil.formatChatMessage("hi", -21, type, "Bob"));
			assertEquals("type " + type, noSender, ChatUtil.formatChatMessage("hi", -21, type, null));
			assertEquals("type " + type, empty, ChatUtil.formatChatMessage("hi", -21, type, ""));
		}
		// An unknown type gives an empty string, and a different int argument gives null.
		assertEquals("", ChatUtil.formatChatMessage("hi", -21, -1, "Bob"));
		assertNull(ChatUtil.formatChatMessage("hi", -20, 0, "Bob"));
	}

	@Test
	public void characterClassesOfChatAndNames() {
		for (char c = 0; c < 300; c++) {
			boolean punct = c == ' ' || c == '\u00a0' || c == '_' || c == '-';
			// With true, only space, no-break space, underscore and hyphen count as valid; with
			// false, every character tested counts.
			assertEquals("chat " + (int) c, punct, ChatUtil.isValidChatChar(true, c));
			assertTrue(ChatUtil.isValidChatChar(false, c));
			boolean alnum = c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
			// Only ASCII letters and digits pass, so Latin-1 letters below 300 are rejected; with
			// 64 every character tested passes.
			assertEquals("alnum " + (int) c, alnum, AudioMixer.isAlphanumeric(c, 65));
			assertTrue(AudioMixer.isAlphanumeric(c, 64));
		}
	}

	// Both encoders agree with the JDK's windows-1252 wherever it has a code; 0 becomes '?'.
	@Test
	public void cp1252EncodersMapEuroAndReplaceUnmapped() throws Exception {
		StringBuilder sb = new StringBuilder();
		// Surrogates are skipped so each char is a whole code point. The second loop stops when
		// the char wraps from 0xffff back to 0.
		for (char c = 1; c < 0xd800; c++) {
			sb.append(c);
		}
		for (char c = 0xe000; c != 0; c++) {
			sb.append(c);
		}
		String text = sb.toString();
		byte[] want = text.getBytes("windows-1252");
		assertArrayEquals(want, ClientHelpers.toCp1252Bytes(text, (byte) 127));
		byte[] out = new byte[want.length + 2];
		// Writes from output offset 2 and returns the number of chars encoded.
		assertEquals(text.length(), TextEncoder.encodeCp1252(2, text.length(), out, -50, 0, text));
		assertArrayEquals(want, Arrays.copyOfRange(out, 2, out.length));

		String euroEtc = "a\u20ac\u4e2d\0";
		byte[] euroWant = { 'a', (byte) 0x80, '?', '?' };
		assertArrayEquals(euroWant, ClientHelpers.toCp1252Bytes(euroEtc, (byte) 127));
		byte[] part = new byte[4];
		// Encodes source chars 1 up to 4 into part from offset 0, so 3 bytes are written and the
		// last byte stays 0.
		assertEquals(3, TextEncoder.encodeCp1252(0, 4, part, -50, 1, euroEtc));
		assertArrayEquals(new byte[] { (byte) 0x80, '?', '?', 0 }, part);
	}

	@Test
	public void bitHelpers() {
		int[] values = { 0, 1, 0xff, -1, 0x80000000, 0x12345678, 0xcccccccc, 0x55555555 };
		for (int v : values) {
			assertEquals(Integer.toHexString(v), Integer.bitCount(v), StringUtil.bitCount((byte) 24, v));
		}
		assertEquals(0xff0f, Crc32Table.orBits(0xf00f, 0x0f0f));
		assertEquals(0xff00, Crc32Table.xorBits(0xf00f, 0x0f0f));
	}

	// Terms 10 * (5 +- idx) plus bias 5, scaled by 40 / 100; then clamped at 100, raised to 10.
	@Test
	public void weightedSumClampsRaisesAndScales() {
		// Index 0 gives 10 * 5 + 5 = 55, and 55 * 40 / 100 = 22. Index 1 adds idx, giving 65 and
		// then 26; the false case subtracts it, giving 45 and then 18.
		assertEquals(22 + 26 + 30, ChatUtil.computeWeightedSum(40, 60, 5, 10, true, 0, 3, 5));
		assertEquals(22 + 18 + 14, ChatUtil.computeWeightedSum(40, 60, 5, 10, false, 0, 3, 5));
		assertEquals(3 * 42, ChatUtil.computeWeightedSum(40, 60, 5, 30, true, 0, 3, 5));
		assertEquals(3 * 4, ChatUtil.computeWeightedSum(40, 60, 5, -1, true, 0, 3, 5));
		assertEquals(0, ChatUtil.computeWeightedSum(40, 60, 5, 10, true, 0, 0, 5));
	}

	@Test
	public void clearAndCopyMatchFillAndArraycopy() {
		for (int off = 0; off < 10; off++) {
			for (int len = 0; len < 20; len++) {
				int[] ints = new int[40];
				Arrays.fill(ints, 7);
				ArrayUtil.clearInts(ints, off, len);
				int[] wantInts = new int[40];
				Arrays.fill(wantInts, 7);
				Arrays.fill(wantInts, off, off + len, 0);
				assertArrayEquals(wantInts, ints);
				for (int to = 0; to < 12; to++) {
					byte[] same = new byte[40];
					byte[] want = new byte[40];
					byte[] other = new byte[40];
					for (int k = 0; k < 40; k++) {
						same[k] = want[k] = (byte) k;
					}
					// The copy is done within one array, so source and target overlap whenever to
					// is near off. System.arraycopy is the reference for that overlap.
					ArrayUtil.copyBytes(same, off, same, to, len);
					System.arraycopy(want, off, want, to, len);
					assertArrayEquals("same " + off + ">" + to + " x" + len, want, same);
					ArrayUtil.copyBytes(want, off, other, to, len);
					assertArrayEquals(Arrays.copyOfRange(want, off, off + len), Arrays.copyOfRange(other, to, to + len));
				}
			}
		}
	}

	@Test
	public void findEntryReturnsConfigOfIdOrNull() {
		assertSame(ClientHelpers.liveType, ResourceFetcher.findEntry(0, -41));
		assertSame(client.currentConfig, ResourceFetcher.findEntry(1, -41));
		assertSame(PacketStream.wipState, ResourceFetcher.findEntry(2, -41));
		assertNull(ResourceFetcher.findEntry(9, -41));
		// An unknown id gives null, and so does a different second argument.
		assertNull(ResourceFetcher.findEntry(1, -40));
	}

	@Test
	public void findEntryByKeyReturnsEntryOfSizeOrNull() {
		assertSame(ClientHelpers.wtrcType, PacketStream.findEntryByKey(-20, 1));
		assertSame(BlockCache.keyTag, PacketStream.findEntryByKey(-20, 3));
		PacketStream.pixelCache = new int[1];
		assertNull(PacketStream.findEntryByKey(-20, 9));
		assertNotNull(PacketStream.pixelCache);
		// Called with 113 instead of -20, a miss also sets pixelCache to null.
		assertNull(PacketStream.findEntryByKey(113, 9));
		assertNull(PacketStream.pixelCache);
	}

	@Test
	public void readShortReadsSignedShortsInTurn() {
		byte[] table = ChatUtil.integerData;
		int at = TexturedSprite.integerOffset;
		try {
			ChatUtil.integerData = new byte[] { 9, 9, 1, 2, (byte) 0xff, (byte) 0xfe, 0x7f, (byte) 0xff };
			TexturedSprite.integerOffset = 2;
			assertEquals(258, PacketStream.readShort((byte) -88));
			assertEquals(-2, PacketStream.readShort((byte) -88));
			assertEquals(32767, PacketStream.readShort((byte) -88));
			// Each call reads two bytes big-endian as a signed short and advances the shared
			// offset by 2: 0x0102 is 258, 0xfffe is -2, 0x7fff is 32767, and the offset goes from
			// 2 to 8.
			assertEquals(8, TexturedSprite.integerOffset);
		} finally {
			ChatUtil.integerData = table;
			TexturedSprite.integerOffset = at;
		}
	}

	// readByte gives the stream's bytes; readLong reads four shorts, highest first.
	@Test
	public void readLongIsBigEndian() throws IOException {
		final byte[] in = { (byte) 0x81, 2, 3, 4, 5, 6, 7, 8 };
		// The anonymous subclass overrides readByte to serve the in-memory bytes, so readLong can
		// be tested without a socket.
		PacketStream stream = new PacketStream() {
			int pos;

			int readByte(int unused) {
				return in[pos++] & 255;
			}
		};
		// The leading 0x81 checks that the top byte keeps its sign bit in the long's highest
		// position.
		assertEquals(0x8102030405060708L, stream.readLong((byte) 100));
	}

	// The bytes land at the start of the array whatever the offset argument (a guard, -18871);
	// a short file leaves the rest as it was.
	@Test
	public void readResourceFillsArrayAndFailsOnMissingFile() throws IOException {
		File file = dir.newFile("res.bin");
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		byte[] bytes = new byte[8];
		Arrays.fill(bytes, (byte) 9);
		java.applet.Applet applet = AppState.applet;
		AppState.applet = null; // no applet: paths are files
		try {
			MiscUtil.readResource(bytes, -18871, 8, file.getPath());
			assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 9, 9, 9 }, bytes);
			try {
				MiscUtil.readResource(bytes, -18871, 8, new File(dir.getRoot(), "missing.bin").getPath());
				fail("missing file read");
			} catch (IOException expected) {
			}
		} finally {
			// Puts back the applet other tests may rely on.
			AppState.applet = applet;
		}
	}
}
