/**
 * Static values shared between classes.
 */
final class ConfigIndex {
	/**
	 * Zero until some code assigns it.
	 */
	static int itemCount;
}
