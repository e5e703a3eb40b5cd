/**
 * Splices a node in just before another in a circular AppletHost list; TableFactory.addLast passes
 * its sentinel to append.
 */
final class NodeLinker {

	/**
	 * Links node just before at, taking it out of any list it was in first.
	 */
	static final void insertBefore(AppletHost at, AppletHost node, byte unused) {
		if (node.prev != null)
			node.unlink(0);
		node.next = at;
		node.prev = at.prev;
		node.prev.next = node;
		at.prev = node;
	}
}
