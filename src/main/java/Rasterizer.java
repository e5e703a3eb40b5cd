/**
 * Entity name tables, and the step the mixer thread takes between its passes.
 */
final class Rasterizer {
	static String[] entityNames;
	static String[] namesArr;
	static int processCount;

	/**
	 * Counts the pass; the platform needs nothing more between mixer passes.
	 */
	static final void process(Object unused, PlatformBridge platform, int check) {
		// Only increments the counter; platform and check are not read.
		processCount++;
	}
}
