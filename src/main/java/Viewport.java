/**
 * Static values shared between classes.
 */
final class Viewport {
	/**
	 * The EntryList constructor sets this to the width it was given.
	 */
	static int width;
}
