/**
 * Bitwise AND of i and mask; for example, and(0x1234, 0xff) gives 0x34.
 */
final class BitOps {

	static final int and(int i, int mask) {
		return i & mask;
	}
}
