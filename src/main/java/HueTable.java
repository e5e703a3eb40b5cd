/**
 * Static values shared between classes.
 */
final class HueTable {
	static int[] entityHues;
}
