/**
 * Static values shared between classes.
 */
final class EntityIndex {
	/**
	 * Zero until some code assigns it.
	 */
	static int entityCount;
}
