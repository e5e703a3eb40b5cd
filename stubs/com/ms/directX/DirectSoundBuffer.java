// Stand-in for the Microsoft JVM's DirectSound buffer (com.ms.directX.DirectSoundBuffer): a circular
// buffer that keeps what is written and whose play position moves on in real time once played,
// counting the frames it played and their peak level, which stop() logs. See README.
package com.ms.directX;

public class DirectSoundBuffer {
	public final byte[] data;
	private final int bytesPerSecond;
	private final int blockAlign;
	private long startedAt = -1;
	private int playedUpTo;
	public long framesPlayed;
	public int peak;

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
		}
		framesPlayed += (played - playedUpTo) / blockAlign;
		playedUpTo = (int) played;
		cursors.play = (int) (played % data.length);
		cursors.write = (int) ((played + blockAlign * 256) % data.length);
	}

	public synchronized void writeBuffer(int offset, int length, byte[] bytes, int flags) {
		System.arraycopy(bytes, flags, data, offset, length);
	}

	public synchronized void play(int flags) {
		if (startedAt < 0)
			startedAt = System.nanoTime();
	}

	public synchronized void stop() {
		getCurrentPosition(new DSCursors());
		startedAt = -1;
		System.out.println("DirectSound stand-in: played " + framesPlayed + " frames, peak " + peak);
	}
}
