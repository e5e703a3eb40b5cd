/**
 * Static values shared between classes.
 */
final class LabelTables {
	static int[] entityBehaviours;
	static String[] recordNames;
	static String[] elementNames;
}
