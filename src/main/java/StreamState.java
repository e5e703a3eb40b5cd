/**
 * Static values shared between classes.
 */
final class StreamState {
	/**
	 * All left null or zero until some code assigns them.
	 */
	static ResourceBytes dataStream;
	static ResourceBytes indexStream;
	static int elementCount;
	static int[] elementTypes;
}
