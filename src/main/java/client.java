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

	public static void main(String[] args) {
		throw new UnsupportedOperationException("The start: client.main opens the game window, draws its surface, fonts and sprites");
	}
}
