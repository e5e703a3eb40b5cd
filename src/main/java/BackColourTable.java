/**
 * Static values shared between classes.
 */
final class BackColourTable {
	/**
	 * Left null until some code assigns an array.
	 */
	static int[] elementBackColours;
}
