/**
 * Zeroes an int range and copies a byte range with loops unrolled to eight elements per pass, then
 * finishes the remainder one element at a time. copyBytes copies backwards when both ranges are in
 * one array and the destination starts inside the source range, so each source byte is read before
 * it is overwritten.
 */
final class ArrayUtil {
	
	final static void clearInts(int[] array, int offset, int count) {
		int end = count + offset;
		// Ending 7 early lets a pass start only while 8 slots remain: a count of 9 clears 8 in one
		// pass and 1 in the tail loop.
		end -= 7;
		while (offset < end) {
			array[offset++] = 0;
			array[offset++] = 0;
			array[offset++] = 0;
			array[offset++] = 0;
			array[offset++] = 0;
			array[offset++] = 0;
			array[offset++] = 0;
			array[offset++] = 0;
		}
		for (end += 7; offset < end; array[offset++] = 0) {
			/* empty */
		}
	}
	
	final static void copyBytes(byte[] src, int srcOffset, byte[] dest, int destOffset, int length) {
		if (src == dest) {
			if (destOffset == srcOffset)
				return;
			// overlapping ranges with the destination ahead are copied backwards
			if (destOffset > srcOffset && destOffset < srcOffset + length) {
				length--;
				int srcEnd = srcOffset + length;
				int destEnd = destOffset + length;
				// After the decrement this equals the first source index; with srcOffset 0 and
				// length 10 the unrolled loop copies indices 9 down to 2 and the tail copies 1 and
				// 0.
				int limit = srcEnd - length;
				limit += 7;
				while (srcEnd >= limit) {
					dest[destEnd--] = src[srcEnd--];
					dest[destEnd--] = src[srcEnd--];
					dest[destEnd--] = src[srcEnd--];
					dest[destEnd--] = src[srcEnd--];
					dest[destEnd--] = src[srcEnd--];
					dest[destEnd--] = src[srcEnd--];
					dest[destEnd--] = src[srcEnd--];
					dest[destEnd--] = src[srcEnd--];
				}
				limit -= 7;
				while (srcEnd >= limit)
					dest[destEnd--] = src[srcEnd--];
				return;
			}
		}
		int end = length + srcOffset;
		end -= 7;
		while (srcOffset < end) {
			dest[destOffset++] = src[srcOffset++];
			dest[destOffset++] = src[srcOffset++];
			dest[destOffset++] = src[srcOffset++];
			dest[destOffset++] = src[srcOffset++];
			dest[destOffset++] = src[srcOffset++];
			dest[destOffset++] = src[srcOffset++];
			dest[destOffset++] = src[srcOffset++];
			dest[destOffset++] = src[srcOffset++];
		}
		for (end += 7; srcOffset < end; dest[destOffset++] = src[srcOffset++]) {
			/* empty */
		}
	}
}
