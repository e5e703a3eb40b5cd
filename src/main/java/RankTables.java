/**
 * Static values shared between classes.
 */
final class RankTables {
	/**
	 * Both left null until some code assigns them.
	 */
	static int[] entityRanks;
	static String[] extraNames;
}
