/*
 * Tests the chat screen and the widget list on a real drawing surface. A frame that is never shown
 * gives the applet a peer so fonts 0 to 4 can load, and the one static 512x346 Renderer is shared
 * by every test. Helpers fake input: click sends a press and a release with a drawAll between
 * them, type feeds characters one at a time, and press sets the applet's mouse fields and runs one
 * screenFrame. Tests then read back option counts, field text, selected indices and raw pixels.
 */
import static org.junit.Assert.*;

import java.awt.Frame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chat screen's widgets and right-click menu on a real surface with a loaded font.
 */
public class ScreenTest {
	private static Frame frame;
	private static Renderer surface;
	/**
	 * Height of font 0. The list tests use it to turn row counts into pixel offsets.
	 */
	private static int fontHeight;

	@BeforeClass
	public static void openSurface() {
		client applet = new client();
		frame = new Frame();
		frame.add(applet);
		// A peer for the applet: loadFont renders the glyphs into its images.
		frame.addNotify();
		surface = new Renderer(512, 346, 10, applet);
		// The screen's font ids 0-4.
		for (int i = 0; i < 5; i++)
			assertTrue(CacheEntry.loadFont(applet, -1, "h12p", i));
		fontHeight = surface.fontHeight(0, 0);
		// Media.spriteBase 0-5: the scrollbar's arrows and the button corners.
		for (int i = 0; i < 6; i++) {
			// Width and height share one assignment; both become 1 to match the one-element pixel
			// array.
			surface.spriteWidths[i] = surface.spriteHeights[i] = 1;
			surface.spritePixels[i] = new int[] { 1 };
		}
	}

	@AfterClass
	public static void closeSurface() {
		frame.dispose();
	}

	/**
	 * updateMouse takes y before x. The press has button state 1 and the release 0, with one
	 * drawAll in between.
	 */
	private static void click(WidgetList widgets, int x, int y) {
		widgets.updateMouse(y, (byte) 70, x, 1, 1);
		widgets.drawAll(-69);
		widgets.updateMouse(y, (byte) 70, x, 0, 0);
	}

	private static void type(WidgetList widgets, String keys) {
		for (int i = 0; i < keys.length(); i++)
			widgets.handleKeyInput((byte) -110, keys.charAt(i));
	}

	/**
	 * mouseDown keeps only the low bit of click, so a right click (2) leaves it 0. It is cleared
	 * after the frame so the next press starts from a released button.
	 */
	private static void press(client applet, int x, int y, int click) throws Exception {
		applet.mouseX = x;
		applet.mouseY = y;
		applet.mouseClick = click;
		applet.mouseDown = click & 1;
		applet.screenFrame();
		applet.mouseDown = 0;
	}

	@Test
	public void theScreenShowsReceivedLinesAndItsMenuClearsThem() throws Exception {
		client applet = new client();
		applet.surface = surface;
		applet.buildScreen();
		applet.chatReceived("hello");
		applet.chatReceived("there");
		assertEquals(2, applet.screen.optionCount[applet.chatBox]);
		// The Send button with an empty field sends nothing: with no connection sendChat would throw.
		press(applet, 452, 304, 1);
		// A right-click over the chat box opens the menu at the cursor; its second row clears the box.
		press(applet, 100, 100, 2);
		// A menu row is lineHeight(0, 2) plus one pixel. With a line height of 12 the row is 13,
		// so y = 100 + 13 + 6 = 119, the middle of the second row below the point where the menu
		// opened.
		int row = surface.lineHeight(0, 2) + 1;
		press(applet, 110, 100 + row + row / 2, 1);
		assertEquals(0, applet.screen.optionCount[applet.chatBox]);
		// The menu is closed again: the same click leaves a new line alone.
		applet.chatReceived("again");
		press(applet, 110, 100 + row + row / 2, 1);
		assertEquals(1, applet.screen.optionCount[applet.chatBox]);
	}

	@Test
	public void typedKeysEditTheFocusedFieldAndEnterCompletesIt() {
		WidgetList widgets = new WidgetList(surface, 5);
		int first = widgets.addInputField(0, 50, 10, false, 20, (byte) -33, false, 5, 200);
		int second = widgets.addInputField(0, 90, 10, false, 20, (byte) -33, false, 20, 200);
		widgets.setFocus(3, first);
		// Enter on an empty field completes nothing.
		type(widgets, "\r");
		assertFalse(widgets.consumeClick(0, first));
		// \u00e9 is not allowed, backspace drops the last character, the sixth one is over the limit.
		type(widgets, "ab\u00e9c\bde!?");
		// Trace: a and b are kept, é is refused, c is added and then removed by backspace, d, e
		// and ! bring the count to five, and ? is the sixth and is dropped.
		assertEquals("abde!", widgets.getText(4, first));
		type(widgets, "\n");
		// Enter is reported once: true here, then false until the field completes again.
		assertTrue(widgets.consumeClick(0, first));
		assertFalse(widgets.consumeClick(0, first));
		// Tab moves on to the next input field.
		type(widgets, "\tx");
		// x lands in the second field, so Tab moved the focus on while the first field keeps
		// abde!.
		assertEquals("x", widgets.getText(4, second));
		// A press on the first field's box takes the focus back.
		click(widgets, 20, 50);
		type(widgets, "\b");
		// Backspace trimming abde! to abde shows the click put the focus back on the first field.
		assertEquals("abde", widgets.getText(4, first));
	}

	@Test
	public void aMaskedFieldDrawsOneXPerCharacter() {
		// The masked field must draw the same pixels as an unmasked field showing XXX and
		// different pixels from one showing ab1, so each character is drawn as X whatever it is.
		int[] masked = drawField(true, "ab1");
		assertArrayEquals(drawField(false, "XXX"), masked);
		assertFalse(java.util.Arrays.equals(drawField(false, "ab1"), masked));
	}

	private static int[] drawField(boolean mask, String keys) {
		WidgetList widgets = new WidgetList(surface, 1);
		int field = widgets.addInputField(0, 50, 10, false, 20, (byte) -33, mask, 20, 200);
		widgets.setFocus(3, field);
		type(widgets, keys);
		// Whitening the whole surface first makes each capture depend only on the field drawn.
		surface.drawFilledRect(16777215, 0, 0, 0, 512, 346);
		widgets.drawAll(-69);
		// The pixels are cloned because the next drawField call draws into the same static array.
		return surface.pixels.clone();
	}

	@Test
	public void theChatBoxDropsItsOldestLineAndScrollsToTheEnd() {
		WidgetList widgets = new WidgetList(surface, 1);
		int rows = 4;
		int box = widgets.addOptionList(rows * fontHeight, 10, false, 200, 0, 6, 10, 4);
		for (int i = 0; i < 8; i++)
			widgets.addOption(null, box, "line" + i, true, "line" + i, 0, 1);
		// Eight lines were added and six kept. The two oldest, line0 and line1, are gone, so index
		// 0 holds line2 and index 5 holds line7.
		assertEquals(6, widgets.optionCount[box]);
		assertEquals("line2", widgets.getOptionLabel(box, 0, true));
		assertEquals("line7", widgets.getOptionLabel(box, 5, true));
		widgets.drawAll(-69);
		// Six lines in four visible rows: after a draw, the list is scrolled to its end at 6 - 4 =
		// 2.
		assertEquals(6 - rows, widgets.scrollOffset[box]);
	}

	@Test
	public void clickAreasFireOnceAndCheckBoxesFlip() {
		WidgetList widgets = new WidgetList(surface, 2);
		int button = widgets.addCenteredItem(40, 50, 10, 100, 20);
		int box = widgets.addCenteredItem(10, 100, 14, 100, 10);
		// A click away from the button registers nothing, while one on it fires exactly once.
		click(widgets, 200, 50);
		assertFalse(widgets.consumeClick(0, button));
		click(widgets, 80, 40);
		assertTrue(widgets.consumeClick(0, button));
		assertFalse(widgets.consumeClick(0, button));
		// Each click on the box flips its state, first to 1 and then back to 0.
		click(widgets, 100, 100);
		assertEquals(1, widgets.getSelectedIndex(box, 16777215));
		click(widgets, 100, 100);
		assertEquals(0, widgets.getSelectedIndex(box, 16777215));
	}

	@Test
	public void aClickOnARowSelectsItInSlidersAndChoiceRows() {
		WidgetList widgets = new WidgetList(surface, 2);
		int slider = widgets.addScrollList(false, 10, 0, 10, 200, false, 5, 4 * fontHeight);
		int choices = widgets.addOptionList(0, 150, false, 0, 0, 2, 150, 7);
		for (int i = 0; i < 3; i++)
			widgets.addOption(null, slider, null, false, "row" + i, 0, 1);
		widgets.addOption(null, choices, null, false, "yes", 0, 1);
		widgets.addOption(null, choices, null, false, "no", 0, 1);
		// -1 means no row is selected before any click.
		assertEquals(-1, widgets.getSelectedIndex(slider, 16777215));
		// The second row's baseline: 5/6 of a font height below the top, one row down.
		click(widgets, 14, 10 + 5 * fontHeight / 6 + fontHeight);
		assertEquals(1, widgets.getSelectedIndex(slider, 16777215));
		// "yes  no" centred on x 150: "no" starts after "yes" and its gap.
		int total = surface.textWidth(0, 0, "yes  no");
		int noX = 150 - total / 2 + surface.textWidth(0, 0, "yes  ");
		// With a text width of 40 and a width of 24 for "yes  ", noX = 150 - 20 + 24 = 154. The +2
		// moves the click inside the first letter of "no".
		click(widgets, noX + 2, 150 + fontHeight / 3 - 1);
		assertEquals(1, widgets.getSelectedIndex(choices, 16777215));
	}

	@Test
	public void theMenuFindsTheRowUnderAPointAndIsAsWideAsItsWidestRowPlusFive() {
		ItemList menu = new ItemList(surface, 0);
		menu.addSimpleEntry("Send", (byte) -5, 0, "");
		menu.addSimpleEntry("Clear", (byte) -5, 1, "chat");
		// The measured text joins the entry's two parts with a space, and the widest row, "Clear
		// chat", plus 5 gives the box width.
		int width = menu.getBoxWidth(-13165);
		assertEquals(5 + surface.textWidth(0, 0, "Clear chat"), width);
		// A row is lineHeight plus one pixel. indexAt takes the point's y before its x.
		int row = surface.lineHeight(0, 0) + 1;
		int left = 40, top = 30;
		assertEquals(0, menu.indexAt(top + row / 2, left + 3, 24545, top, left));
		assertEquals(1, menu.indexAt(top + row + row / 2, left + width - 1, 24545, top, left));
		assertEquals(1, menu.drawAndFind(top, top + row + row / 2, left, left + 3, 160));
		// A point just past the right edge, or one below the second row, finds no row and gives
		// -1.
		assertEquals(-1, menu.indexAt(top + row / 2, left + width + 1, 24545, top, left));
		assertEquals(-1, menu.indexAt(top + 2 * row + 1, left + 3, 24545, top, left));
		// A point above the top also misses.
		assertEquals(-1, menu.drawAndFind(top, top - 1, left, left + 3, 160));
	}
}
