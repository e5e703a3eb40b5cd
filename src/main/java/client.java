import java.util.zip.CRC32;

/**
 * The client applet and its start.
 */
public final class client extends Painter {
	static int pl;
	static int flowFlag;
	static int controlFlag = 0;
	static Config currentConfig = new Config("WTRC", 1);
	static int[] entityHeights;
	static int[] entitySpeeds;

	/**
	 * The CRC-32 of the first length bytes of data, as java.util.zip.CRC32 gives it.
	 */
	static final int checksum(int length, int unused, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, length);
		return (int) crc.getValue();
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

	final void drawPrimaryEntity(boolean unused, int width, int id, int x, int y, int group, int height) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawSecondaryEntity(int x, int group, int height, int y, byte unused, int width, int id) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawTertiaryEntity(int group, int height, int x, int id, int slot, int width, int y, int unused) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	final void drawObjectEntity(int x, int height, int slot, int y, int id, int unused, int width, int group) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}

	/*
	 * The steps of the start, in the order main takes them. Each part's issue fills its own.
	 */

	// Content: the CRC check, then files 0-3 through WidgetList.receive, then loadConfig.
	final void loadContent() throws Exception {
	}

	// The start: the sprites of the media file onto the surface.
	final void loadMedia() throws Exception {
	}

	// Sound: the output, its SoundBuffer source and the chat sound.
	final void startSound() throws Exception {
	}

	// Network: the socket, the packet stream and its keys.
	final void connect() throws Exception {
	}

	// The screen: the chat widgets and the right-click menu.
	final void buildScreen() throws Exception {
	}

	// Network: packs and sends one chat line.
	final void sendChat(String line) throws Exception {
	}

	// Network: each frame, reads what arrived and hands each chat line to chatReceived.
	final void pollNetwork() throws Exception {
	}

	// A chat line arrived: the screen shows it, the sound part plays the chat sound.
	final void chatReceived(String line) throws Exception {
	}

	public static void main(String[] args) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}
}
