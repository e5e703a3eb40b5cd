/**
 * Static values shared between classes.
 */
final class ClientSettings {
	/**
	 * Starts at 114, as ColorUtil.redScale does.
	 */
	static int greenScale = 114;
}
