// Stand-in for the Microsoft JVM's DirectSound buffer (com.ms.directX.DirectSoundBuffer): a circular
// buffer that keeps what is written and whose play position moves on in real time once played,
// counting the frames it played and their peak level. It logs them for each second in which something
// not silent played, and the totals on stop(). See README.
package com.ms.directX;

public class DirectSoundBuffer {
	public final byte[] data;
	private final int bytesPerSecond;
	private final int blockAlign;
	private long startedAt = -1;
	private long playedUpTo;
	public long framesPlayed;
	public int peak;
	private long secondStart;
	private long secondFrames;
	private int secondPeak;

	DirectSoundBuffer(int size, int bytesPerSecond, int blockAlign) {
		data = new byte[size];
		this.bytesPerSecond = bytesPerSecond;
		this.blockAlign = blockAlign;
	}

	private long bytesPlayed() {
		return startedAt < 0 ? 0 : (System.nanoTime() - startedAt) / 1000000L * bytesPerSecond / 1000L / blockAlign * blockAlign;
	}

	/**
	 * The write cursor runs ahead of the play position, as on a device; both wrap at the end.
	 */
	public synchronized void getCurrentPosition(DSCursors cursors) {
		long played = bytesPlayed();
		// account for the 16-bit samples passed over since the last call
		for (long at = playedUpTo; at + 1 < played && at - playedUpTo < data.length; at += 2) {
			int index = (int) (at % data.length) & ~1;
			int sample = Math.abs((short) ((data[index] & 0xff) | data[index + 1] << 8));
			if (sample > peak)
				peak = sample;
			if (sample > secondPeak)
				secondPeak = sample;
		}
		framesPlayed += (played - playedUpTo) / blockAlign;
		secondFrames += (played - playedUpTo) / blockAlign;
		long now = System.nanoTime();
		if (now - secondStart >= 1000000000L) {
			if (secondPeak > 0)
				System.out.println("DirectSound stand-in: played " + secondFrames + " frames in the last second, peak " + secondPeak);
			secondStart = now;
			secondFrames = 0;
			secondPeak = 0;
		}
		playedUpTo = played;
		cursors.play = (int) (played % data.length);
		// The gap is always 256 blocks here; on a device it depends on the hardware.
		cursors.write = (int) ((played + blockAlign * 256) % data.length);
	}

	/**
	 * bytes is an image of the whole buffer: its bytes at offset are the ones written.
	 */
	public synchronized void writeBuffer(int offset, int length, byte[] bytes, int flags) {
		System.arraycopy(bytes, offset, data, offset, length);
	}

	/**
	 * The flags are ignored and play always wraps, where DirectSound stops at the buffer's end
	 * unless looping is asked for.
	 */
	public synchronized void play(int flags) {
		if (startedAt < 0)
			startedAt = System.nanoTime();
	}

	/**
	 * Playing again starts from the buffer's start, where DirectSound resumes from the stopped
	 * play cursor.
	 */
	public synchronized void stop() {
		getCurrentPosition(new DSCursors());
		startedAt = -1;
		System.out.println("DirectSound stand-in: played " + framesPlayed + " frames, peak " + peak);
	}
}
