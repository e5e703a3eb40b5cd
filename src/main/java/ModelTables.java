/**
 * Static values shared between classes.
 */
final class ModelTables {
	static String[] recordModels;
	static String[] recordTexts;
}
