/**
 * Static values shared between classes.
 */
final class PendingData {
	/**
	 * Both left null until some code assigns them.
	 */
	static int[] entityShades;
	static String[] setDescriptions;
}
