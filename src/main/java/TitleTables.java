/**
 * Static values shared between classes.
 */
final class TitleTables {
	/**
	 * All left null or zero until some code assigns them.
	 */
	static int[] entityWidths;
	static String[] textTitles;
	static String[] textBodies;
	static int updateCount;
}
