/**
 * Static values shared between classes.
 */
final class RecordTables {
	/**
	 * Both left null or zero until some code assigns them.
	 */
	static int[] recordTypes;
	static int setCount;
}
