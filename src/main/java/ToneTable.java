/**
 * Static values shared between classes.
 */
final class ToneTable {
	/**
	 * Left null until some code assigns an array.
	 */
	static int[] entityTones;
}
