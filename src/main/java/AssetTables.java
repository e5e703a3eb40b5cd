/**
 * Static values shared between classes.
 */
final class AssetTables {
	/**
	 * Twelve entries; ContentCache.files takes its length from this array.
	 */
	static int[] contentCrcs = new int[12];
	static int[] itemSprites;
	static int[] recordWidths;
}
