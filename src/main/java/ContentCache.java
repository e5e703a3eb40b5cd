/**
 * Static values shared between classes.
 */
final class ContentCache {
	/**
	 * One null slot per entry of AssetTables.contentCrcs, so twelve.
	 */
	static byte[][] files = new byte[AssetTables.contentCrcs.length][];
}
