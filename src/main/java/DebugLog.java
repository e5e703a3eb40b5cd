/**
 * Writes one line to standard output; the int argument is ignored.
 */
final class DebugLog {

	static final void print(int unused, String line) {
		System.out.println(line);
	}
}
