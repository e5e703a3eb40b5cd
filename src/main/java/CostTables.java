/**
 * Static values shared between classes.
 */
final class CostTables {
	/**
	 * Both left null until some code assigns them.
	 */
	static String[] elementLabels;
	static int[] setCosts;
}
