/**
 * Rounds up to a power of two by smearing the highest set bit of n - 1 into every lower bit and
 * adding one. An input of 0 gives 0.
 */
final class MathUtil {

	/**
	 * The smallest power of two not below n, so 3000 gives 4096 and 4096 stays.
	 */
	static final int toPowerOfTwo(int n, int unused) {
		n--;
		n |= n >>> 1;
		n |= n >>> 2;
		n |= n >>> 4;
		n |= n >>> 8;
		n |= n >>> 16;
		return n + 1;
	}
}
