/**
 * Static values shared between classes.
 */
final class ColourTables {
	/**
	 * Both left null until some code assigns them.
	 */
	static int[] elementFrontColours;
	static int[][] setAmounts;
}
