/**
 * A deque of AppletHost nodes around a sentinel, walked with first and next.
 */
final class TableFactory {
	/**
	 * Points to itself when the list is empty; sentinel.next is the oldest node and sentinel.prev
	 * the newest.
	 */
	AppletHost sentinel = new AppletHost();
	private AppletHost cursor;

	TableFactory() {
		// The self-links make an empty circular list, so insertBefore can always read
		// sentinel.prev.
		sentinel.next = sentinel;
		sentinel.prev = sentinel;
	}

	final AppletHost first(int unused) {
		// One cursor per list, so only one walk runs at a time, and calling first again restarts
		// it.
		cursor = sentinel.next;
		return next(unused);
	}

	final AppletHost next(int unused) {
		AppletHost node = cursor;
		// Reaching the sentinel ends the walk and nulls cursor, so later next calls keep returning
		// null.
		if (node == null || node == sentinel) {
			cursor = null;
			return null;
		}
		// The cursor moves on before the node is returned, so the caller may unlink that node and
		// the walk continues.
		cursor = node.next;
		return node;
	}

	final void addLast(int unused, AppletHost node) {
		NodeLinker.insertBefore(sentinel, node, (byte) 0);
	}

	/**
	 * The 256 byte values in order.
	 */
	static final byte[] create(byte unused) {
		byte[] table = new byte[256];
		for (int i = 0; i < 256; i++)
			table[i] = (byte) i;
		return table;
	}

	/**
	 * Replaces every target in text with replacement.
	 */
	static final String replace(String text, String replacement, String target, int unused) {
		StringBuffer result = new StringBuffer();
		int from = 0;
		// Each search resumes after the last match, so inserted text is never rescanned;
		// replace("a-b", "+", "-") gives "a+b".
		for (int at = text.indexOf(target); at >= 0; at = text.indexOf(target, from)) {
			result.append(text.substring(from, at)).append(replacement);
			from = at + target.length();
		}
		return result.append(text.substring(from)).toString();
	}
}
