/*
 * Starts a local ContentServer on a port it picks itself, serving files from stubs/content. It
 * points client.cache at a fresh temp directory and loads the CRC table once for all tests. The
 * tests then download archives through receive, check the in-memory, disk and network paths, read
 * archive entries, parse the configuration tables, and send an error report to the server. The
 * server and the client's tables are static and shared, so each test that changes a file or CRC
 * restores it in finally.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContentTest {
	static ContentServer server;
	static URL base;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("client.cache", Files.createTempDirectory("cache").toString());
		RsaKeys.providerRef = new PlatformBridge();
		server = new ContentServer(0, new File("stubs/content"));
		server.start();
		base = new URL("http://localhost:" + server.port() + "/");
		// Fills AssetTables.contentCrcs from the server's CRC file; the first test compares them
		// entry by entry.
		Renderer.checkContentCrcs(base, 0, null);
	}

	@Test
	public void crcCheckFillsTheCrcsAndRejectsAChangedFile() throws Exception {
		for (int id = 0; id < 12; id++)
			assertEquals(server.crcs[id], AssetTables.contentCrcs[id]);
		// Flipping one bit in the CRC file makes its own checksum fail. The finally block flips it
		// back and reloads, so later tests see good CRCs.
		server.crcFile[5] ^= 1;
		try {
			Renderer.checkContentCrcs(base, 0, null);
			fail();
		} catch (IOException e) {
			assertEquals("Invalid CRC in CRC check file", e.getMessage());
		} finally {
			server.crcFile[5] ^= 1;
			Renderer.checkContentCrcs(base, 0, null);
		}
	}

	@Test
	public void receiveDownloadsThenReadsTheDiskCacheAndRefreshesAStaleCopy() throws Exception {
		// Clearing the in-memory copy forces receive to look further: first the network, later the
		// disk cache.
		ContentCache.files[2] = null;
		server.requests.clear();
		byte[] sound = WidgetList.receive("Sound effects", 24560, 50, 2);
		assertEquals(1, server.requests.size());
		assertTrue(server.requests.get(0).startsWith("content2_"));
		// 150 ms at 22050 Hz, stored plain
		assertEquals(3307, ClientHelpers.findArchiveEntry(0, null, sound, "chat.pcm", true).length);

		ContentCache.files[2] = null;
		assertArrayEquals(sound, WidgetList.receive("Sound effects", 24560, 50, 2));
		// The second call is served from the disk cache, so no new request reaches the server.
		assertEquals(1, server.requests.size());

		// a newer file 2: the cached copy no longer matches its CRC
		server.put(2, ContentServer.archive(new String[] { "chat.pcm" }, new byte[][] { { 1, 2, 3 } }, new boolean[1]));
		AssetTables.contentCrcs[2] = server.crcs[2];
		// The disk copy now fails the updated CRC, so receive downloads again and makes a second
		// request.
		ContentCache.files[2] = null;
		byte[] newer = WidgetList.receive("Sound effects", 24560, 50, 2);
		assertEquals(2, server.requests.size());
		assertArrayEquals(new byte[] { 1, 2, 3 }, ClientHelpers.findArchiveEntry(0, null, newer, "chat.pcm", true));
	}

	@Test
	public void threeBadDownloadsFail() throws Exception {
		// The content does not match the advertised CRC 1234, so every attempt is rejected.
		server.files[5] = new byte[] { 7, 8, 9 };
		server.crcs[5] = 1234;
		AssetTables.contentCrcs[5] = 1234;
		server.requests.clear();
		try {
			WidgetList.receive("Bad", 24560, 0, 5);
			fail();
		} catch (IOException e) {
			assertEquals("Couldn't download file #5: crc=1234 len=3 7 8 9", e.getMessage());
		} finally {
			server.files[5] = null;
			server.crcs[5] = 0;
			AssetTables.contentCrcs[5] = 0;
		}
		// Three requests, one per attempt, were made before receive gave up.
		assertEquals(3, server.requests.size());
	}

	@Test
	public void archiveEntriesPackedAndPlain() throws Exception {
		byte[] config = WidgetList.receive("Configuration", 24560, 10, 0);
		// string.dat is stored bzip2-packed, integer.dat plain
		byte[] strings = ClientHelpers.findArchiveEntry(0, null, config, "string.dat", true);
		assertEquals("Bronze sword", new String(strings, 0, 12, "ISO-8859-1"));
		byte[] ints = ClientHelpers.findArchiveEntry(0, null, config, "integer.dat", true);
		assertEquals(4, (ints[0] << 8) + ints[1]);
		// A name that is not in the archive gives null.
		assertNull(ClientHelpers.findArchiveEntry(0, null, config, "missing.dat", true));
	}

	@Test
	public void configTablesWithMembersItemsMaskedOnlyWithoutMembers() throws Exception {
		byte[] config = WidgetList.receive("Configuration", 24560, 10, 0);
		// With false, the members item keeps a placeholder name and has zeroed value, extras and
		// mask.
		Renderer.loadConfig(config, false, (byte) 58);
		assertEquals(4, ConfigIndex.itemCount);
		assertEquals("Bronze sword", AppState.itemNames[0]);
		assertEquals(3, NodeUtil.itemExtras[0]);
		assertEquals(9, AssetTables.itemSprites[2]);
		assertEquals("Members object", AppState.itemNames[2]);
		assertEquals(0, ValueTables.itemValues[2]);
		assertEquals(0, NodeUtil.itemExtras[2]);
		assertEquals(0, Painter.itemMasks[2]);
		assertEquals(2, EntityIndex.entityCount);
		assertEquals("Chicken", Rasterizer.entityNames[1]);
		assertEquals(-1, EntryList.entitySlots[0][3]);
		assertEquals(0xeac49b, ToneTable.entityTones[0]);
		assertEquals("Attack", BlockCache.names[1]);
		assertEquals(client.stringToCode("door", (byte) 0), DataBlock.recordCodes[1]);
		assertEquals("Ring kit", StringTables.setNames[1]);
		assertArrayEquals(new int[] { 2, 3 }, ExceptionWrapper.setEntries[1]);
		assertArrayEquals(new int[] { 1 }, ColourTables.setAmounts[1]);
		assertEquals(9, EntryList.extraValues[1]);

		// Loading again with true replaces the placeholder with the real members item data.
		Renderer.loadConfig(config, true, (byte) 58);
		assertEquals("Ruby ring", AppState.itemNames[2]);
		assertEquals(900, ValueTables.itemValues[2]);
		assertEquals(5, NodeUtil.itemExtras[2]);
		assertEquals(32, Painter.itemMasks[2]);
	}

	@Test
	public void errorReportArrivesEscaped() throws Exception {
		// Gives reportError a code base that points at the local server, so the report arrives
		// there as a request.
		AppState.applet = new Applet() {
			public URL getCodeBase() {
				return base;
			}
		};
		server.requests.clear();
		try {
			ClientHelpers.reportError("a:b@c&d#e", null, (byte) 28);
		} finally {
			AppState.applet = null;
		}
		assertEquals(1, server.requests.size());
		assertTrue(server.requests.get(0).startsWith("clienterror.ws?c="));
		// ':', '@', '&' and '#' are escaped as lowercase percent codes, so the message cannot
		// split the query string.
		assertTrue(server.requests.get(0).endsWith("&e=a%3ab%40c%26d%23e"));
	}
}
