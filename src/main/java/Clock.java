/**
 * Gives wall-clock milliseconds and keeps shared statics, among them the TextEncoder that
 * client.connect sets and PacketBuffer.readString uses.
 */
final class Clock {
	static NodeUtil current;
	static int[] packetCounts = new int[256];
	static TextEncoder encoder;

	static final long millis(int unused) {
		return System.currentTimeMillis();
	}
}
