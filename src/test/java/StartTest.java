/*
 * Tests the started client in a real window. openWindow sets client.cache to a fresh temporary
 * folder and opens the client once for every test. closeWindow disposes the frame and drops the
 * media file that the sprite test puts in ContentCache.files[1]. The tests capture the loading
 * screen, scan Renderer pixel arrays after drawing text, a clipped fill and sprite entries, and
 * send messages through User32 to reach CursorHook's window procedure.
 */
import static org.junit.Assert.*;

import com.ms.dll.Callback;
import com.ms.win32.User32;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start (needs a display: xvfb-run): its window and loading bar, the surface's text and clip,
 * the sprites of the media file as Renderer.drawEntry reaches them, and the cursor hook's answers.
 */
public class StartTest {
	private static client applet;

	@BeforeClass
	public static void openWindow() throws Exception {
		// The cache folder property is set before client.open, so it is in place when the client
		// starts.
		System.setProperty("client.cache", Files.createTempDirectory("start").toString());
		applet = client.open();
	}

	@AfterClass
	public static void closeWindow() {
		applet.frame.dispose();
		ContentCache.files[1] = null;
	}

	@Test
	public void theWindowShowsTheLoadingText() throws Exception {
		Robot robot = new Robot();
		// The bar is drawn once the window is on screen; white is only the text.
		for (int tries = 0; tries < 50; tries++) {
			// The message is redrawn on each of up to 50 tries, 100 ms apart, because the window
			// may not be on screen yet.
			applet.showMessage((byte) 0, 50, "Loading fonts");
			robot.waitForIdle();
			Point p = applet.frame.getLocationOnScreen();
			// The capture starts 24 pixels below the frame's top and is 512x346, like the surface.
			BufferedImage shot = robot.createScreenCapture(new Rectangle(p.x, p.y + 24, 512, 346));
			int white = 0;
			// The text is looked for in x 104 to 407 and y 155 to 190. More than 20 pure white
			// pixels there count as the text being present.
			for (int y = 155; y < 191; y++)
				for (int x = 104; x < 408; x++)
					if ((shot.getRGB(x, y) & 0xffffff) == 0xffffff)
						white++;
			if (white > 20)
				return;
			Thread.sleep(100);
		}
		fail("no loading text on the window");
	}

	@Test
	public void aStringStaysInsideItsWidthAndFontHeight() {
		assertTrue(CacheEntry.loadFont(applet, -1, "h12p", 0));
		Renderer surface = new Renderer(100, 60, 1, applet);
		surface.drawString(0, "Hg|y", 10, 0xffffff, 40, 0, 0);
		// "Hg|y" mixes a capital, letters with descenders and a tall bar, so it spans most of the
		// font's height.
		int width = surface.textWidth(0, 0, "Hg|y");
		int height = surface.fontHeight(0, 0);
		int top = 60, bottom = -1, set = 0;
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 100; x++)
				if (surface.pixels[y * 100 + x] != 0) {
					set++;
					// Every lit pixel must lie between x 10 and 10 + width.
					assertTrue(x >= 10 && x < 10 + width);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
		assertTrue(set > 20);
		// The baseline at 40 lies in the band, and the band is no taller than the font.
		assertTrue(top <= 40 && bottom >= 40 && bottom - top < height);
	}

	@Test
	public void theClipStopsDrawingOutsideIt() {
		Renderer surface = new Renderer(50, 50, 1, applet);
		// The assertions below read this clip as x 20 to 29 and y 10 to 39.
		surface.setClip(10, true, 30, 40, 20);
		surface.drawFilledRect(0xffffff, 0, 0, 0, 50, 50);
		for (int i = 0; i < 2500; i++) {
			// i maps to x = i % 50 and y = i / 50. For example, i = 520 is (20, 10), the clip's
			// top-left corner.
			boolean inside = i % 50 >= 20 && i % 50 < 30 && i / 50 >= 10 && i / 50 < 40;
			assertEquals(inside ? 0xffffff : 0, surface.pixels[i]);
		}
		// After resetClip, the fill reaches the whole surface again, corner included.
		surface.resetClip(0);
		surface.drawFilledRect(0xffffff, 0, 0, 0, 50, 50);
		assertEquals(0xffffff, surface.pixels[0]);
	}

	@Test
	public void drawEntryReachesTheDrawerOfEachCodeRange() throws Exception {
		// sprites.dat: sprite i is one pixel of colour i + 1; sprite 12 is 2 x 1, its first pixel
		// transparent.
		ByteArrayOutputStream sprites = new ByteArrayOutputStream();
		sprites.write(new byte[] { 0, 13 });
		// Each record is width 1, height 1, then one 3-byte pixel 0, 0, i + 1.
		for (int i = 0; i < 12; i++)
			sprites.write(new byte[] { 0, 1, 0, 1, 0, 0, (byte) (i + 1) });
		// The 13th record is width 2, height 1, then pixels 0 and 13.
		sprites.write(new byte[] { 0, 2, 0, 1, 0, 0, 0, 0, 0, 13 });
		byte[] entry = sprites.toByteArray();
		int code = client.stringToCode("sprites.dat", (byte) 0);
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		archive.write(new byte[] { 0, 1, (byte) (code >> 24), (byte) (code >> 16), (byte) (code >> 8), (byte) code });
		// The entry is 2 + 12 * 7 + 10 = 96 bytes, so one low byte holds each size. Its size and
		// stored size are equal, so the entry is read as unpacked.
		archive.write(new byte[] { 0, 0, (byte) entry.length, 0, 0, (byte) entry.length });
		archive.write(entry);
		ContentCache.files[1] = archive.toByteArray();
		Renderer surface = new Renderer(4, 4, 13, applet);
		surface.gameClient = applet;
		applet.surface = surface;
		applet.loadMedia();

		EntryList.entitySlots = new int[4][12];
		for (int[] slots : EntryList.entitySlots)
			java.util.Arrays.fill(slots, -1);
		EntryList.entitySlots[3][5] = 3;
		EntryList.entitySlots[1][2] = 5;
		EntryList.entitySlots[1][7] = 7;
		ExceptionWrapper.elementModels = new int[] { 0, 4 };
		AssetTables.itemSprites = new int[] { 0, 6 };
		// Each pair is a code and the sprite it must reach. The pixel then shows the sprite index
		// + 1, since sprite i has colour i + 1.
		int[][] cases = { { 50003, 3 }, { 40001, 4 }, { 20001, 5 }, { 5001, 6 } };
		for (int[] c : cases) {
			java.util.Arrays.fill(surface.pixels, 0);
			surface.drawEntry(2, 1, 1, 2, 12582912, 2, 0, c[0]);
			// On the 4-wide surface, pixels 5 and 10 are (1, 1) and (2, 2), and pixel 15 is (3,
			// 3), which must stay empty.
			assertEquals(c[0] + " draws sprite " + c[1], c[1] + 1, surface.pixels[5]);
			assertEquals(c[1] + 1, surface.pixels[10]);
			assertEquals(0, surface.pixels[15]);
		}
		java.util.Arrays.fill(surface.pixels, 0);
		surface.drawEntry(2, 1, 1, 2, 12582912, 2, 0, 12);
		// Pixels 4 to 7 are row 1: x 1 stays 0 where the transparent pixel falls, and x 2 takes
		// colour 13.
		assertArrayEquals(new int[] { 0, 0, 13, 0 }, java.util.Arrays.copyOfRange(surface.pixels, 4, 8));
	}

	/**
	 * Keeps the last message it was given and returns 7, so the test can tell when a message was
	 * chained to it.
	 */
	static final class OldProcedure extends Callback {
		int message;

		int callback(int hwnd, int msg, int wParam, int lParam) {
			message = msg;
			return 7;
		}
	}

	/**
	 * Sets a private CursorHook field through reflection.
	 */
	private static void set(CursorHook hook, String name, Object value) throws Exception {
		Field field = CursorHook.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(hook, value);
	}

	@Test
	public void theCursorHookAnswersSetCursorAndChainsTheRest() throws Exception {
		OldProcedure old = new OldProcedure();
		// Window 5 first gets old as its procedure at index -4, so the hook's own SetWindowLong
		// below returns old as the procedure to chain to.
		User32.SetWindowLong(5, -4, old);
		// As apply leaves it: the window hooked, its old procedure kept.
		CursorHook hook = new CursorHook();
		set(hook, "arrowCursor", User32.LoadCursor(0, 32512));
		set(hook, "hookedHwnd", 5);
		set(hook, "origWndProc", User32.SetWindowLong(5, -4, hook));
		// WM_SETCURSOR over the client area (hit test 1).
		assertEquals(0, User32.SendMessage(5, 32, 0, 1));
		// The hook answered itself with the cursor loaded for arrowCursor.
		assertEquals(32512, User32.cursor);
		set(hook, "cursorVisible", false);
		// The low word of 0x10001 is still hit test 1. With cursorVisible false the cursor becomes
		// 0, and neither of these calls reached old.
		assertEquals(0, User32.SendMessage(5, 32, 0, 0x10001));
		assertEquals(0, User32.cursor);
		assertEquals(0, old.message);
		// Over the border (hit test 2) and any other message go to the old procedure.
		assertEquals(7, User32.SendMessage(5, 32, 0, 2));
		// old received message 32, and its 7 came back through the hook.
		assertEquals(32, old.message);
		assertEquals(7, User32.SendMessage(5, 15, 0, 0));
		assertEquals(15, old.message);
	}
}
