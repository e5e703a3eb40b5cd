/**
 * Static values shared between classes.
 */
final class GroupIndex {
	static int groupCount;
}
