/**
 * Static values shared between classes.
 */
final class ObjectTables {
	static int[] entityTempers;
	static String[] recordLabels;
	static int[] pointValues;
}
