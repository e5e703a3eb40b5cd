/*
 * The entry point of a small chat client built on the applet classes. main opens a window around
 * the applet, loads fonts, content files, sprites, sound and the text codec, connects to the
 * server and builds the chat screen, then loops. Each pass reads chat packets from the socket,
 * feeds mouse and key input to the widgets, draws them onto the pixel surface and paints it, then
 * sleeps out the rest of about 20 ms. AWT listener threads only write the volatile mouse fields
 * and the synchronized key ring, which the main thread reads. A received line goes into the chat
 * box and queues the chat sound.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

/**
 * The client applet and its start.
 */
public final class client extends Painter {
	static int guardFlag;
	static int flowFlag;
	static int controlFlag = 0;
	/**
	 * Only the id 1 is kept; Config does not store the name.
	 */
	static Config currentConfig = new Config("WTRC", 1);
	static int[] entityHeights;
	static int[] entitySpeeds;

	/**
	 * The CRC-32 of the first length bytes of data, from Crc32Table's reflected table.
	 */
	static final int checksum(int length, int unused, byte[] data) {
		// Starts from all ones and inverts at the end, so an empty array gives 0; the & 0xff makes
		// the sign of each byte irrelevant.
		int crc = -1;
		for (int i = 0; i < length; i++)
			crc = crc >>> 8 ^ Crc32Table.crcTable[(crc ^ data[i]) & 0xff];
		return ~crc;
	}

	/**
	 * The same code that ClientHelpers.findArchiveEntry gives a name: over the upper-case name,
	 * code * 61 + char - 32.
	 */
	static final int stringToCode(String name, byte unused) {
		String upper = name.toUpperCase();
		int code = 0;
		for (int i = 0; i < upper.length(); i++)
			code = code * 61 + upper.charAt(i) - 32;
		return code;
	}

	// An entity: its twelve slot sprites over each other, the empty ones (-1) left out.
	final void drawPrimaryEntity(boolean unused, int width, int id, int x, int y, int group, int height) {
		// Slot 0 is drawn first, so each higher slot covers the ones below it.
		for (int slot = 0; slot < 12; slot++)
			if (EntryList.entitySlots[id][slot] != -1)
				surface.drawSprite(EntryList.entitySlots[id][slot], y, 0, x, width, height);
	}

	// An element: the sprite its model number names.
	final void drawSecondaryEntity(int x, int group, int height, int y, byte unused, int width, int id) {
		// ExceptionWrapper.elementModels gives the surface sprite slot for each element id.
		surface.drawSprite(ExceptionWrapper.elementModels[id], y, 0, x, width, height);
	}

	// One slot of an entity, when it is not empty.
	final void drawTertiaryEntity(int group, int height, int x, int id, int slot, int width, int y, int unused) {
		if (EntryList.entitySlots[id][slot] != -1)
			surface.drawSprite(EntryList.entitySlots[id][slot], y, 0, x, width, height);
	}

	// An item: its sprite.
	final void drawObjectEntity(int x, int height, int slot, int y, int id, int unused, int width, int group) {
		surface.drawSprite(AssetTables.itemSprites[id], y, 0, x, width, height);
	}

	/*
	 * The steps of the start, in the order main takes them.
	 */

	// Content: the CRC check, then files 0-3 through WidgetList.receive, then loadConfig.
	final void loadContent() throws Exception {
		Renderer.checkContentCrcs(getCodeBase(), 0, this);
		String[] titles = { "Configuration", "2d graphics", "Sound effects", "Text codec" };
		for (int id = 0; id < titles.length; id++) {
			// The bar reads 10, 30, 50 and 70 percent for files 0 to 3.
			showMessage((byte) 0, 10 + id * 20, "Loading " + titles[id]);
			WidgetList.receive(titles[id], 24560, 10 + id * 20, id);
		}
		// File 0 is received again and its bytes go to loadConfig; the members flag is the
		// client.members system property.
		Renderer.loadConfig(WidgetList.receive(titles[0], 24560, 10, 0), Boolean.getBoolean("client.members"), (byte) 58);
	}

	// The start: the sprites of the media file onto the surface.
	final void loadMedia() throws Exception {
		byte[] data = ClientHelpers.findArchiveEntry(0, null, WidgetList.receive("2d graphics", 24560, 75, 1), "sprites.dat", true);
		Media.spriteBase = 0;
		// The layout is a 2-byte count, then for each sprite a 2-byte width, a 2-byte height and
		// width * height 3-byte RGB pixels, all big-endian.
		int count = (data[0] & 0xff) << 8 | data[1] & 0xff;
		int pos = 2;
		for (int id = 0; id < count; id++) {
			int width = (data[pos] & 0xff) << 8 | data[pos + 1] & 0xff;
			int height = (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
			pos += 4;
			int[] pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++, pos += 3)
				pixels[i] = (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8 | data[pos + 2] & 0xff;
			// Slot spriteBase + id must be below the sprite count the surface was built with.
			surface.spriteWidths[Media.spriteBase + id] = width;
			surface.spriteHeights[Media.spriteBase + id] = height;
			surface.spritePixels[Media.spriteBase + id] = pixels;
		}
	}

	// Sound: the output, its SoundBuffer source and the chat sound.
	static SoundBuffer chatSounds;
	static ByteRecord chatSound;

	final void startSound() throws Exception {
		Config.sampleRate = 22050;
		// the priority of the mixer's thread; the mixer task starts only when it is positive
		PacketBuffer.mixerPriority = Thread.MAX_PRIORITY;
		AudioMixer output = MiscUtil.createAudioOutput(2048, RsaKeys.providerRef, this, (byte) 127, 0);
		SoundBuffer sounds = new SoundBuffer();
		// The SoundBuffer is the output's source, and chat sounds are queued onto it.
		output.setOutputSource(sounds, 100);
		byte[] sound = ClientHelpers.findArchiveEntry(0, null, WidgetList.receive("Starting sound", 24560, 80, 2), "chat.pcm", true);
		// The record covers the whole entry, from 0 to sound.length.
		chatSound = new ByteRecord(2, sound, 0, sound.length);
		// Published last, and chatReceived checks for null, so no sound plays until setup is done.
		chatSounds = sounds;
	}

	// Network: the socket, the packet stream and its keys.
	private PacketStream stream;
	/**
	 * One 5000-byte buffer that every received packet is read into, reused on each pass.
	 */
	private PacketBuffer received = new PacketBuffer(5000);

	/*
	 * Opcodes: 0 the keys (4 ints, the first packet, not ciphered), 1 a chat line both ways. Both
	 * sides seed both directions with the same keys.
	 */
	final void connect() throws Exception {
		Clock.encoder = new TextEncoder(ClientHelpers.findArchiveEntry(0, null, WidgetList.receive("Loading text codec", 24560, 90, 3), "codec.dat", true));
		// A failure to connect throws out of main's try and ends the client.
		stream = new SocketStream(new SocketConnector().connect(-80));
		int[] keys = new int[4];
		java.util.Random random = new java.util.Random();
		// Opcode 0 carries four random ints.
		stream.beginPacket(-90, 0);
		for (int i = 0; i < 4; i++) {
			keys[i] = random.nextInt();
			for (int shift = 24; shift >= 0; shift -= 8) {
				// writeByte keeps the low 8 bits, so shifts of 24, 16, 8 and 0 write each int
				// big-endian.
				stream.buffer.writeByte(0, keys[i] >> shift);
			}
		}
		stream.flush(false);
		// Placed after flush, so the key packet has gone out before the keys take effect.
		stream.setKeys(false, keys);
	}

	// The screen: the chat widgets and the right-click menu.
	WidgetList screen;
	int chatBox;
	private int inputField;
	private int sendButton;
	private ItemList menu;
	private boolean menuOpen;
	private int menuX;
	private int menuY;

	/*
	 * On the 512 x 346 surface: the chat box at 20, 40 (472 x 240), the input field and the Send
	 * button on the line at y 304. Fonts: 4 the title, 1 the button, 2 the rest.
	 */
	final void buildScreen() throws Exception {
		screen = new WidgetList(surface, 10);
		screen.addPanel(173, -124, 512, 256, 346);
		screen.addLabel(4, true, -31021, 256, 20, "Chat");
		// The returned chat box id is kept for addOption and clearOptions.
		chatBox = screen.addOptionList(240, 20, true, 472, 2, 100, 40, 4);
		inputField = screen.addInputField(2, 304, 20, true, 24, (byte) -33, false, 80, 380);
		// Focus starts on the input field so that typing goes there.
		screen.setFocus(3, inputField);
		screen.addButtonFrame(24, -2, 452, 304, 80);
		sendButton = screen.addCenteredItem(80, 304, 10, 452, 24);
		screen.addLabel(1, true, -31021, 452, 304, "Send");
		// Row 0 is Send and row 1 is Clear; screenFrame matches the rows by index.
		menu = new ItemList(surface, 2);
		menu.addSimpleEntry("Send", (byte) -5, 0, "");
		menu.addSimpleEntry("Clear", (byte) -5, 1, "chat");
	}

	// Sends the input field's text and clears it; an empty field sends nothing.
	private final void sendInput() throws Exception {
		String text = screen.getText(4, inputField);
		if (text.length() == 0)
			return;
		sendChat(text);
		// Cleared only after sendChat returns, so a failed send throws before the text is lost.
		screen.setText(inputField, 40, "");
	}

	// Network: packs and sends one chat line.
	final void sendChat(String line) throws Exception {
		// Opcode 1, followed by the line as StringUtil.writeString packs it.
		stream.beginPacket(-90, 1);
		StringUtil.writeString(0, line, stream.buffer);
		stream.flush(false);
	}

	// Network: each frame, reads what arrived and hands each chat line to chatReceived.
	final void pollNetwork() throws Exception {
		// Loops while a packet comes back; position 1 skips the opcode byte so that fetchString
		// starts at the body.
		while (stream.receivePacket(received, -20) > 0) {
			received.position = 1;
			// The opcode goes through decodeByte before the check; packets with any other opcode
			// are dropped.
			if (stream.decodeByte(true, received.data[0]) == 1) {
				chatReceived(GameFrame.fetchString(received, 0));
			}
		}
		// A failed read (the server gone) is stored by the stream; checkError throws it.
		if (stream.hasError) {
			stream.checkError(-15, 0);
		}
	}

	// A chat line arrived: the screen shows it, the sound part plays the chat sound.
	final void chatReceived(String line) throws Exception {
		screen.addOption(null, chatBox, null, true, ChatUtil.formatChatMessage(line, -21, 0, null), 0, 1);
		if (chatSounds != null) chatSounds.enqueue(chatSound, 256, 0);
	}

	/*
	 * The start: the window, the surface and what the frame hands to the screen. Mouse y is
	 * already 24 up (GameFrame) and the surface is drawn 24 down, so both are surface coordinates.
	 */
	GameFrame frame;
	Renderer surface;
	/**
	 * The mouse fields are written on the AWT event thread and read on the main loop thread.
	 */
	volatile int mouseX;
	volatile int mouseY;
	// 1 left press, 2 right press; the screen clears it after reading.
	volatile int mouseClick;
	// 1 while the left button is held.
	volatile int mouseDown;
	private final int[] keys = new int[128];
	private int keyHead;
	private int keyTail;

	// The next typed key, 0 when none is waiting.
	final synchronized int nextKey() {
		// Equal head and tail mean the ring is empty.
		if (keyHead == keyTail)
			return 0;
		int key = keys[keyHead];
		// Wraps at 128, the length of keys.
		keyHead = (keyHead + 1) % keys.length;
		return key;
	}

	/**
	 * Runs on the AWT thread; synchronized with nextKey, which runs on the main thread.
	 */
	private final synchronized void addKey(int key) {
		keys[keyTail] = key;
		keyTail = (keyTail + 1) % keys.length;
	}

	// The screen: handles the input and draws the widgets onto the surface, each frame.
	final void screenFrame() throws Exception {
		int click = mouseClick;
		// Cleared right after reading, so each press is handled in one frame.
		mouseClick = 0;
		// With the menu open a left click runs the row under it, or closes the menu, and goes no
		// further.
		if (menuOpen && click == 1) {
			// Only rows 0 and 1 act; any other result just closes the menu.
			int row = menu.indexAt(mouseY, mouseX, 24545, menuY, menuX);
			menuOpen = false;
			// Cleared so that the click that used the menu does not also reach the widgets.
			click = 0;
			if (row == 0)
				sendInput();
			if (row == 1)
				screen.clearOptions(chatBox, 1011);
		}
		// Only a right click inside the chat box (x 20 to 491, y 40 to 279) opens the menu, at the
		// mouse position.
		if (click == 2 && mouseX >= 20 && mouseX < 492 && mouseY >= 40 && mouseY < 280) {
			menuOpen = true;
			menuX = mouseX;
			menuY = mouseY;
		}
		// A left click is passed as 1; anything else, including a right click, as 0.
		screen.updateMouse(mouseY, (byte) 70, mouseX, click == 1 ? 1 : 0, mouseDown);
		for (int key = nextKey(); key != 0; key = nextKey())
			screen.handleKeyInput((byte) -110, key);
		// Enter in the field sets its click flag.
		if (screen.consumeClick(0, inputField) | screen.consumeClick(0, sendButton))
			sendInput();
		// The menu is drawn after the widgets, so it lies on top of them.
		screen.drawAll(-69);
		if (menuOpen)
			menu.drawAndFind(menuY, mouseY, menuX, mouseX, 160);
	}

	/**
	 * The applet with its code base from client.codebase, in its window with the 512 x 346
	 * surface and the input handed on, showing the first step of the loading bar.
	 */
	static final client open() throws Exception {
		final client applet = new client();
		final URL codeBase = new URL(System.getProperty("client.codebase", "http://localhost:8080/"));
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return codeBase;
			}

			public URL getCodeBase() {
				return codeBase;
			}

			// There are no applet parameters: getParameter always gives null.
			public String getParameter(String name) {
				return null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		// With applet set, NodeUtil.openStream reads from the code base instead of local files.
		AppState.applet = applet;
		RsaKeys.providerRef = new PlatformBridge();
		ResourceFetcher.cache = applet;
		applet.frame = new GameFrame(applet, 512, 346, "Client", false, false);
		// Hidden, so the frame gets the input; added, so it has the peer that the fonts' glyph
		// images need.
		applet.setVisible(false);
		applet.setSize(512, 346);
		applet.frame.add(applet);
		applet.frame.setFocusTraversalKeysEnabled(false);
		applet.surface = new Renderer(512, 346, 1000, applet);
		applet.surface.gameClient = applet;
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				applet.trackMouse(e);
				// A right press only sets click 2; mouseDown tracks the other buttons.
				if (e.getButton() == MouseEvent.BUTTON3) {
					applet.mouseClick = 2;
				} else {
					applet.mouseClick = 1;
					applet.mouseDown = 1;
				}
			}

			public void mouseReleased(MouseEvent e) {
				applet.trackMouse(e);
				// A right release leaves mouseDown alone, since the right press never set it.
				if (e.getButton() != MouseEvent.BUTTON3)
					applet.mouseDown = 0;
			}

			public void mouseMoved(MouseEvent e) {
				applet.trackMouse(e);
			}

			public void mouseDragged(MouseEvent e) {
				applet.trackMouse(e);
			}
		};
		applet.frame.addMouseListener(mouse);
		applet.frame.addMouseMotionListener(mouse);
		applet.frame.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				// Only keyTyped is handled, so only keys that produce a character are queued.
				applet.addKey(e.getKeyChar());
			}
		});
		applet.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole process.
				System.exit(0);
			}
		});
		if (System.getProperty("java.vendor").startsWith("Microsoft"))
			new CursorHook().apply(true, applet.frame, true);
		applet.showMessage((byte) 0, 0, "Loading fonts");
		return applet;
	}

	private final void trackMouse(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
	}

	/**
	 * Opens the window, loads the fonts (ids 0-4: h11p, h12b, h12p, h13b, h14b) and takes the
	 * steps, then each frame polls the network, runs the screen and shows the surface, about 50
	 * times a second. Any failure is reported.
	 */
	public static void main(String[] args) {
		try {
			client applet = open();
			String[] fonts = { "h11p", "h12b", "h12p", "h13b", "h14b" };
			for (int id = 0; id < fonts.length; id++)
				CacheEntry.loadFont(applet, -1, fonts[id], id);
			applet.loadContent();
			applet.showMessage((byte) 0, 75, "Unpacking 2d graphics");
			applet.loadMedia();
			applet.showMessage((byte) 0, 80, "Starting sound");
			applet.startSound();
			applet.showMessage((byte) 0, 85, "Connecting to server");
			applet.connect();
			applet.showMessage((byte) 0, 95, "Starting screen");
			applet.buildScreen();
			applet.showMessage((byte) 0, 100, "Ready");
			while (true) {
				long start = System.currentTimeMillis();
				// The network is read before input and drawing, so lines that arrive in this pass
				// show in the same frame.
				applet.pollNetwork();
				applet.screenFrame();
				Graphics g = applet.frame.getGraphics();
				applet.surface.draw(g, 0, 0);
				g.dispose();
				// Sleeps for the rest of 20 ms, but at least 1 ms even when a frame runs over.
				ChatUtil.sleepQuietly(96, Math.max(1, 20 - (System.currentTimeMillis() - start)));
			}
		} catch (Exception e) {
			// Any Exception leaves the loop for good and is reported once.
			ClientHelpers.reportError(null, e, (byte) 28);
		}
	}
}
