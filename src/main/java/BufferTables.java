/**
 * Static values shared between classes.
 */
final class BufferTables {
	/**
	 * Left null until some code assigns an array.
	 */
	static int[] tempIndexBuffer;
}
