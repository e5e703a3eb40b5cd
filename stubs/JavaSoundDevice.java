// Stand-in for a Java Sound output device (a sound card's mixer and its playback lines): this
// machine has none. Registered the standard way, as a javax.sound.sampled.spi.MixerProvider service
// (stubs/resources/META-INF/services), so AudioSystem finds it; the setting sound.javasound=false
// leaves it out. Its SourceDataLine takes 16-bit signed little-endian PCM, mono or stereo, and
// plays it into nothing in real time at the format's frame rate: write blocks while the buffer is
// full, as a device's line does. It counts the frames played and their peak level, logs them for
// each second in which something not silent played, and logs the totals on close. Like some
// devices it opens only buffers whose size in bytes is a power of two: any other size gives a
// LineUnavailableException. See README.
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public final class JavaSoundDevice extends MixerProvider {
	static final Mixer.Info INFO = new Mixer.Info("Stand-in output", "stubs", "Plays into nothing in real time", "1.0") {
	};
	private static final Device DEVICE = new Device();

	static boolean enabled() {
		return !"false".equals(System.getProperty("sound.javasound", "true"));
	}

	public Mixer.Info[] getMixerInfo() {
		return enabled() ? new Mixer.Info[] { INFO } : new Mixer.Info[0];
	}

	public Mixer getMixer(Mixer.Info info) {
		if (!enabled() || (info != null && info != INFO))
			throw new IllegalArgumentException("No such mixer: " + info);
		return DEVICE;
	}

	/**
	 * What the device and its lines have alike: no controls and no listeners.
	 */
	abstract static class PlainLine implements Line {
		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("Unsupported control type: " + control);
		}

		/**
		 * Listeners are ignored, so no OPEN, CLOSE, START or STOP event ever reaches them, where
		 * Java Sound lines send those events to every registered listener.
		 */
		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}

	static final class Device extends PlainLine implements Mixer {
		private static final DataLine.Info SUPPORTED = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
				new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, false),
				new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 2, 4, AudioSystem.NOT_SPECIFIED, false) },
				AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
		final List<Line> openLines = new ArrayList<Line>();

		public Mixer.Info getMixerInfo() {
			return INFO;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { SUPPORTED };
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		/**
		 * A SourceDataLine request whose formats are all 16-bit signed little-endian, 1 or 2
		 * channels.
		 */
		public boolean isLineSupported(Line.Info info) {
			if (!(info instanceof DataLine.Info) || !info.getLineClass().isAssignableFrom(OutputLine.class))
				return false;
			AudioFormat[] formats = ((DataLine.Info) info).getFormats();
			for (AudioFormat format : formats)
				if (!SUPPORTED.isFormatSupported(format))
					return false;
			return formats.length > 0;
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info))
				throw new IllegalArgumentException("Not supported: " + info);
			DataLine.Info request = (DataLine.Info) info;
			AudioFormat format = request.getFormats()[0];
			int size = request.getMaxBufferSize();
			return new OutputLine(this, format, size > 0 ? size : 8192 * format.getFrameSize());
		}

		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public synchronized Line[] getSourceLines() {
			return openLines.toArray(new Line[0]);
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("Synchronization not supported");
		}

		public void unsynchronize(Line[] lines) {
			throw new IllegalArgumentException("Synchronization not supported");
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		/**
		 * The mixer counts as open before open() is ever called and stays open after close(),
		 * unlike a Java Sound line, which is closed until it is opened.
		 */
		public boolean isOpen() {
			return true;
		}
	}

	/**
	 * A playback line: a ring buffer that the device empties in real time while started.
	 */
	static final class OutputLine extends PlainLine implements SourceDataLine {
		private final Device device;
		private AudioFormat format;
		private int bufferBytes;
		private byte[] ring;
		private boolean open;
		private boolean running;
		private long written;
		private long played;
		private long lastNanos;
		private long frames;
		private int peak;
		private long secondStart;
		private long secondFrames;
		private int secondPeak;

		OutputLine(Device device, AudioFormat format, int bufferBytes) {
			this.device = device;
			this.format = format;
			this.bufferBytes = bufferBytes;
		}

		public void open() throws LineUnavailableException {
			open(format, bufferBytes);
		}

		public void open(AudioFormat format) throws LineUnavailableException {
			open(format, bufferBytes);
		}

		public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			if (open)
				throw new IllegalStateException("Line already open");
			if (!device.isLineSupported(new DataLine.Info(SourceDataLine.class, format)))
				throw new IllegalArgumentException("Format not supported: " + format);
			if (Integer.bitCount(bufferSize) != 1)
				throw new LineUnavailableException("Buffer size " + bufferSize + " is not a power of two");
			this.format = format;
			bufferBytes = bufferSize;
			ring = new byte[bufferSize];
			written = played = frames = 0;
			peak = 0;
			open = true;
			synchronized (device) {
				device.openLines.add(this);
			}
		}

		public synchronized void close() {
			if (!open)
				return;
			update();
			open = false;
			running = false;
			synchronized (device) {
				device.openLines.remove(this);
			}
			System.out.println("Java Sound stand-in: line closed, played " + frames + " frames, peak " + peak);
			notifyAll();
		}

		/**
		 * Plays what the time since the last call allows: frames at the format's rate, no more than
		 * were written. A second with a nonzero peak is logged.
		 */
		private void update() {
			long now = System.nanoTime();
			if (running) {
				long due = (now - lastNanos) * (long) format.getFrameRate() / 1000000000L;
				lastNanos += due * 1000000000L / (long) format.getFrameRate();
				long bytes = Math.min(due * format.getFrameSize(), written - played);
				for (long at = played; at < played + bytes; at += 2) {
					int index = (int) (at % ring.length);
					int level = Math.abs((short) ((ring[index] & 0xff) | ring[index + 1] << 8));
					peak = Math.max(peak, level);
					secondPeak = Math.max(secondPeak, level);
				}
				played += bytes;
				frames += bytes / format.getFrameSize();
				secondFrames += bytes / format.getFrameSize();
			}
			if (now - secondStart >= 1000000000L) {
				if (secondPeak > 0)
					System.out.println("Java Sound stand-in: played " + secondFrames + " frames in the last second, peak " + secondPeak);
				secondStart = now;
				secondFrames = 0;
				secondPeak = 0;
			}
		}

		/**
		 * Blocks while the buffer is full; returns early only when the line is closed or stopped.
		 */
		public synchronized int write(byte[] bytes, int offset, int length) {
			if (length % format.getFrameSize() != 0)
				throw new IllegalArgumentException("Not a whole number of frames: " + length);
			int done = 0;
			while (open && done < length) {
				update();
				int room = ring.length - (int) (written - played);
				if (room == 0) {
					if (!running)
						break;
					try {
						wait(2);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
					continue;
				}
				int n = Math.min(room, length - done);
				for (int i = 0; i < n; i++)
					ring[(int) ((written + i) % ring.length)] = bytes[offset + done + i];
				written += n;
				done += n;
			}
			return done;
		}

		public synchronized void start() {
			if (!running)
				lastNanos = System.nanoTime();
			running = true;
		}

		public synchronized void stop() {
			update();
			running = false;
			notifyAll();
		}

		public synchronized void drain() {
			// On a stopped line this returns at once with data still queued, where Java Sound's
			// drain blocks until the line is started and its buffer has emptied.
			while (open && running && played < written) {
				update();
				try {
					wait(2);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		public synchronized void flush() {
			update();
			played = written;
		}

		public synchronized boolean isRunning() {
			return running;
		}

		public synchronized boolean isActive() {
			update();
			return running && played < written;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return bufferBytes;
		}

		public synchronized int available() {
			if (!open)
				return 0;
			update();
			return ring.length - (int) (written - played);
		}

		public int getFramePosition() {
			return (int) getLongFramePosition();
		}

		public synchronized long getLongFramePosition() {
			if (open)
				update();
			return played / format.getFrameSize();
		}

		public long getMicrosecondPosition() {
			return (long) (getLongFramePosition() * 1000000L / format.getFrameRate());
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line.Info getLineInfo() {
			return new DataLine.Info(SourceDataLine.class, format, bufferBytes);
		}

		public synchronized boolean isOpen() {
			return open;
		}
	}
}
