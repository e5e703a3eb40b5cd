/**
 * Holds per-instance integer and string fields, which the constructor leaves at zero except
 * selected at -1, plus fixed-size arrays (slots and scores of 10, valueBuffer of 12) and static
 * caches, including a 5000-entry string table. getHandles returns null for any index below 21.
 * Otherwise it adds one to callCount and returns a new three-element array of the Config values
 * read from ClientHelpers, client and PacketStream, rethrowing runtime errors wrapped with the
 * index.
 */
final class RenderState {

	int tickCount = 0;
	int extra;

	static final Config[] getHandles(int index) {
		try {
			if (index < 21)
				return null;
			callCount++;
			return (new Config[] { ClientHelpers.liveType, client.currentConfig, PacketStream.wipState });
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vb.A(" + index + ')');
		}
	}

	int[] slots = new int[10];
	int sequence = 0;
	static int callCount;
	int offsetX;
	int flags;
	static int[] indexCache;
	int[] valueBuffer;
	String label;
	static int[] colorCache;
	int lastX;
	int lastY;
	int width;
	int height;
	static int modeFlag;
	int dirty = 0;
	int startIndex;
	int endIndex;
	int frame;
	int scrollOffset;
	String title;
	int pendingCount;
	int cursorX;
	static int[] keyCache;
	int cursorY;
	int retries;
	static String[] stringCache = new String[5000];
	static int stringCacheCount = 0;
	int speed;
	int elapsed;
	int timeout;
	int readyState;
	int selected;
	int total;
	String name;
	int level;
	int capacity;
	int[] scores;

	static {
		modeFlag = 0;
	}

	RenderState() {
		flags = 0;
		startIndex = 0;
		frame = 0;
		pendingCount = 0;
		readyState = 0;
		lastY = 0;
		timeout = 0;
		selected = -1;
		speed = 0;
		valueBuffer = new int[12];
		scores = new int[10];
	}
}
