/**
 * Plays one sample's bytes (8-bit signed PCM) into the mix, then takes itself out of the
 * SoundBuffer that holds it. It has no children.
 */
final class SampleStream extends ImageSource {
	private final ByteRecord sample;
	// Volume out of 256: 256 plays the sample as recorded.
	private final int volume;
	// Index in sample.data of the next sample to play.
	private int position;

	private SampleStream(ByteRecord sample, int volume) {
		this.sample = sample;
		this.volume = volume;
		// Starts at the record's offset, so only the bytes from offset to offset + length play.
		position = sample.offset;
	}

	/**
	 * volume is out of 256 (256 as recorded); the third argument is ignored.
	 */
	static final SampleStream create(ByteRecord sample, int volume, int unused) {
		return new SampleStream(sample, volume);
	}

	/**
	 * Adds up to count samples from frame offset on, into both channels when CacheEntry.stereo.
	 * A full-scale byte 127 adds 127 << 16, within the 24-bit range the outputs clamp to.
	 */
	final void fill(int[] buffer, int offset, int count) {
		int end = sample.offset + sample.length;
		for (; count > 0 && position < end; count--) {
			// The byte times volume, shifted left 8: 127 at volume 256 gives 127 << 16, and volume
			// 128 halves that.
			int value = sample.data[position++] * volume << 8;
			if (CacheEntry.stereo) {
				// Stereo buffers interleave left and right, so frame offset uses slots 2 * offset
				// and 2 * offset + 1.
				buffer[offset * 2] += value;
				buffer[offset * 2 + 1] += value;
			} else {
				buffer[offset] += value;
			}
			offset++;
		}
		// Unlinks as soon as the last byte is used, even when count ran out on the same pass.
		if (position >= end)
			unlink(0);
	}

	/**
	 * Passes over length samples without mixing them.
	 */
	final void skip(int length) {
		// Skipping past the end unlinks it, the same as playing through.
		position += length;
		if (position >= sample.offset + sample.length)
			unlink(0);
	}

	/**
	 * The mixer counts each stream as one against its 32 per pass.
	 */
	final int length() {
		return 1;
	}

	/**
	 * With no children, NodeUtil.unlink stops at this stream.
	 */
	final ImageSource firstChild() {
		return null;
	}

	final ImageSource nextChild() {
		return null;
	}
}
