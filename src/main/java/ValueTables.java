/**
 * Static values shared between classes.
 */
final class ValueTables {
	/**
	 * All left null until some code assigns them.
	 */
	static int[] itemValues;
	static int[] itemMembers;
	static int[] entityDefences;
	static int[] elementHeights;
}
