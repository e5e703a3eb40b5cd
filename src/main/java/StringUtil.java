/**
 * Holds text helpers: writeString puts a length-prefixed, encoded form of a string's bytes into a
 * ByteBuffer, bitCount counts set bits, and sanitizeName fixes a string to a given length using
 * only ASCII letters, digits, '_' and space padding.
 */
final class StringUtil {

	static int resetCount;

	static int pendingCount;

	static int sanitizeCalls;

	static int[] bitTable;

	/**
	 * Set to 96 by bitCount whenever its b is not 24.
	 */
	static int lastStatus;

	static String[] withdrawPrompt;

	static int bitCountCalls;

	static int writeStringCalls;

	/**
	 * Returns the bytes written, length prefix included: the position after minus the position
	 * before. A seed from -120 through -38 makes divisor zero, and 98 % 0 throws
	 * ArithmeticException, rewrapped, after the buffer has already been written.
	 */
	static final int writeString(int seed, String text, ByteBuffer buffer) {
		try {
			writeStringCalls++;
			int start = buffer.position;
			byte[] bytes = ClientHelpers.toCp1252Bytes(text, (byte) 127);
			buffer.writeLength(65, bytes.length);
			buffer.position += Clock.encoder.encode(bytes, bytes.length, 0, buffer.position, (byte) 46, buffer.data);
			int divisor = (-79 - seed) / 42;
			int unused = 98 % divisor;
			return -start + buffer.position;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("l.A(").append(seed).append(',').append(text != null ? "{...}" : "null").append(',').append(buffer != null ? "{...}" : "null").append(')').toString());
		}
	}

	// Population count of the 32 bits of i
	static final int bitCount(byte b, int i) {
		try {
			bitCountCalls++;
			// Shift counts use only their low five bits, so these shifts are by 1, 2, 4, 8 and 16;
			// each step adds neighbouring bit counts into wider fields. Example: i = 0xFF gives 8.
			i = (0x55555555 & i) - -(0x55555555 & i >>> -19981791);
			i = (i & 0x33333333) + ((0xccccccce & i) >>> -1884783870);
			if (b != 24)
				lastStatus = 96;
			i = i + (i >>> -669877852) & 0xf0f0f0f;
			i += i >>> 249699880;
			i += i >>> -454420304;
			i &= 0xff;
			return i;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("l.C(").append(b).append(',').append(i).append(')').toString());
		}
	}

	// Pads or cuts text to length; letters and digits stay, other characters become '_'
	static final String sanitizeName(String text, int length, byte b) {
		int flowFlag = client.flowFlag;
		try {
			sanitizeCalls++;
			String result = "";
			int i = 0;
			int checkEnd = flowFlag != 0 ? 0 : 1;
			for (;;) {
				if (checkEnd != 0) {
					if (~length >= ~i)
						break;
					checkEnd = 0;
				}
				appendChar: {
					// Past the end of text, the result is padded with spaces.
					if (i >= text.length()) {
						result = (new StringBuffer()).append(result).append(" ").toString();
						if (flowFlag == 0)
							break appendChar;
					}
					char ch = text.charAt(i);
					// ~ch < -123 means ch > 'z', so only a through z skip this block; uppercase is
					// kept and non-digits become '_', e.g. "Ab-é1" at length 7 gives "Ab__1  ".
					if (ch < 'a' || ~ch < -123) {
						if (ch >= 'A' && ch <= 'Z') {
							result = (new StringBuffer()).append(result).append(ch).toString();
							if (flowFlag == 0)
								break appendChar;
						}
						if (~ch > -49 || ~ch < -58) {
							result = (new StringBuffer()).append(result).append('_').toString();
							if (flowFlag == 0)
								break appendChar;
						}
						result = (new StringBuffer()).append(result).append(ch).toString();
						if (flowFlag == 0)
							break appendChar;
					}
					result = (new StringBuffer()).append(result).append(ch).toString();
				}
				i++;
				checkEnd = 1;
			}
			// A b of 32 or less returns null in place of the result.
			if (b <= 32)
				return null;
			return result;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("l.B(").append(text != null ? "{...}" : "null").append(',').append(length).append(',').append(b).append(')').toString());
		}
	}

	StringUtil() {
	}

	static {
		withdrawPrompt = (new String[] {"Please enter the number of items to withdraw", "and press enter"});
		resetCount = 0;
	}
}
