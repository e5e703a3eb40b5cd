/**
 * Static values shared between classes.
 */
final class LinkTable {
	static int[] linkValues;
}
