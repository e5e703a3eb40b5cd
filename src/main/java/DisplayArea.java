/**
 * Static values shared between classes.
 */
final class DisplayArea {
	/**
	 * The EntryList constructor sets this to the height it was given.
	 */
	static int height;
}
