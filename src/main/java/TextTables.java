/**
 * Static values shared between classes.
 */
final class TextTables {
	/**
	 * Both left null until some code assigns them.
	 */
	static String[] itemDescriptions;
	static String[] elementCommands;
}
