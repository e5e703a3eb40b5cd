/**
 * Static values shared between classes.
 */
final class KeyTables {
	static int[] entityTints;
	static int[] indexTable;
	static int[] keys;
}
