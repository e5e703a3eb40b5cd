/**
 * Static values shared between classes.
 */
final class CommandTables {
	/**
	 * Both left null until some code assigns them.
	 */
	static String[] itemCommands;
	static int[] groupHeights;
}
