/**
 * Static values shared between classes.
 */
final class StringTables {
	/**
	 * Both left zero or null until some code assigns them.
	 */
	static int textCount;
	static String[] setNames;
}
