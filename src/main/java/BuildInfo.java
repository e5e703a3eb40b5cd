/**
 * Static values shared between classes.
 */
final class BuildInfo {
	/**
	 * Both start at zero, as Java sets static ints.
	 */
	static int version1;
	static int version2;
}
