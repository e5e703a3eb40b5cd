/**
 * Static values shared between classes.
 */
final class DisplaySettings {
	/**
	 * False until some code sets it.
	 */
	static boolean texturedPanels;
}
