/**
 * Builds a 256-entry CRC-32 lookup table from the reflected polynomial 0xedb88320 when the class
 * loads, and offers OR and XOR helpers that rewrap any RuntimeException with their arguments.
 */
final class Crc32Table {

	static int[] crcTable;

	static String[] sellPrompt;

	static int orBits(int value, int mask) {
		try {
			return value | mask;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("kb.B(").append(value).append(',').append(mask).append(')').toString());
		}
	}

	static String[] messages;

	static int[] crcCache;

	static int xorBits(int value, int mask) {
		try {
			return value ^ mask;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("kb.A(").append(value).append(',').append(mask).append(')').toString());
		}
	}

	static {
		// Reflected CRC-32 lookup table
		crcTable = new int[256];
		for (int i = 0; i < 256; i++) {
			int k = i;
			// ~bit > -9 means bit < 8, so each entry gets eight steps.
			for (int bit = 0; ~bit > -9; bit++) {
				// ~(k & 1) == -2 tests the low bit, and a shift count of -1176175711 masks to a
				// shift of 1.
				if (~(k & 1) == -2)
					k = k >>> -1176175711 ^ 0xedb88320;
				else
					k >>>= 1;
			}
			crcTable[i] = k;
		}
		sellPrompt = (new String[] {"Type the number of items to sell and press enter"});
	}
}
