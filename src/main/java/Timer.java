/**
 * An in-place quicksort of keys between the inclusive indices lo and hi (hi is passed before lo).
 * It uses the middle key as the pivot and swaps values in step, while check is passed down unused.
 * For example, keys {3, 1, 2} with values {c, a, b} end as {1, 2, 3} and {a, b, c}.
 */
final class Timer {

	/**
	 * Sorts keys[lo..hi] ascending and moves values[i] with keys[i], so the pairs stay together.
	 */
	static final void sort(int[] keys, int hi, int lo, int check, Object[] values) {
		if (lo >= hi)
			return;
		int pivot = keys[(lo + hi) >>> 1];
		int i = lo;
		int j = hi;
		while (i <= j) {
			while (keys[i] < pivot)
				i++;
			while (keys[j] > pivot)
				j--;
			if (i <= j) {
				int key = keys[i];
				keys[i] = keys[j];
				keys[j] = key;
				Object value = values[i];
				values[i] = values[j];
				values[j] = value;
				i++;
				j--;
			}
		}
		sort(keys, j, lo, check, values);
		sort(keys, hi, i, check, values);
	}
}
