/**
 * Static values shared between classes.
 */
final class TextSettings {
	/**
	 * Zero until some code assigns it.
	 */
	static int lineOverlap;
}
