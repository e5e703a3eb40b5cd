/**
 * Static values shared between classes.
 */
final class DescriptionTable {
	/**
	 * Left null until some code assigns an array.
	 */
	static String[] extraDescriptions;
}
