/**
 * A node of a doubly linked list; a node that is in no list has null links.
 */
class AppletHost {
	/**
	 * Left null until some code assigns it.
	 */
	static ResourceBytes session;
	AppletHost next;
	AppletHost prev;

	/**
	 * Returns at once for a node in no list, since its prev is null. A linked node always has both
	 * links, so next is never null here.
	 */
	final void unlink(int unused) {
		if (prev == null)
			return;
		prev.next = next;
		next.prev = prev;
		next = null;
		prev = null;
	}
}
