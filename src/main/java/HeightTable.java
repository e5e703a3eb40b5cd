/**
 * Static values shared between classes.
 */
final class HeightTable {
	static int[] recordHeights;
}
