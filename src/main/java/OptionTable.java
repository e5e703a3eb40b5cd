/**
 * Static values shared between classes.
 */
final class OptionTable {
	static int[] itemOptions;
}
