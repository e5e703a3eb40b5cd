/*
 * Reads a resource into a byte array, builds an audio output, formats an int as four dot-separated
 * bytes, and fills a 256-entry character lookup table at class load. createAudioOutput first tries
 * the Java Sound output class qb, then FallbackAudioOutput, then a plain AudioMixer, and registers
 * the result with the shared WorkerThread mixer task when one runs. Each method counts its calls
 * in a static counter and wraps RuntimeExceptions with a description of the call.
 */
import java.awt.Component;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

final class MiscUtil {
	
	static int readCount;
	
	final static void readResource(byte[] bytes, int offset, int length, String path) throws IOException {
		try {
			readCount++;
			DataInputStream stream = new DataInputStream(NodeUtil.openStream((byte) -120, path));
			try {
				// Reading happens only when offset is -18871; any other value returns at once, and
				// the finally block still closes the stream. Data always lands from index 0 of
				// bytes.
				if (offset != -18871)
					return;
				try {
					stream.readFully(bytes, 0, length);
				} catch (EOFException eof) {
					/* empty */
				}
			} finally {
				stream.close();
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap
				(ex,
				 new StringBuffer().append("p.C(").append(bytes != null ? "{...}" : "null").append(',').append(offset).append(',').append(length).append(',').append(path != null ? "{...}" : "null").append(')').toString());
		}
	}
	
	static int counter = 0;
	
	final static AudioMixer createAudioOutput(int latency, PlatformBridge platform, Component component, byte guard, int slot) {
		try {
			createCount++;
			// ~x == -1 holds only for x == 0, so a zero sample rate is rejected.
			if (~Config.sampleRate == -1)
				throw new IllegalStateException();
			// Accepts only slot 0 or 1: ~slot > -1 means slot < 0 and ~slot <= -3 means slot >= 2.
			if (~slot > -1 || ~slot <= -3)
				throw new IllegalArgumentException();
			// Latencies under 256 are raised to 256.
			if (~latency > -257)
				latency = 256;
			try {
				int channels = CacheEntry.stereo ? 2 : 1;
				// A failure to load or create qb, open its line or claim the slot is caught below
				// and retried with FallbackAudioOutput.
				AudioMixer output = ((AudioMixer) Class.forName("qb").newInstance());
				output.latency = latency;
				output.mixBuffer = new int[256 * channels];
				output.attach(component);
				// Rounds latency down to a multiple of 1024 and adds 1024, then caps at 16384:
				// latency 256 gives 1024, latency 3000 gives 3072.
				output.bufferSize = (latency & ~0x3ff) + 1024;
				if (output.bufferSize > 16384)
					output.bufferSize = 16384;
				output.applyBufferSize(output.bufferSize);
				// One mixer task is shared by all outputs and starts only when mixerPriority is
				// positive. Each slot may hold one output.
				if (~PacketBuffer.mixerPriority < -1 && AudioGlobals.mixerTask == null) {
					AudioGlobals.mixerTask = new WorkerThread();
					AudioGlobals.mixerTask.output = platform;
					platform.startTask(-9560, AudioGlobals.mixerTask, PacketBuffer.mixerPriority);
				}
				if (AudioGlobals.mixerTask != null) {
					if (AudioGlobals.mixerTask.mixers[slot] != null)
						throw new IllegalArgumentException();
					AudioGlobals.mixerTask.mixers[slot] = output;
				}
				return output;
			} catch (Throwable throwable) {
				try {
					AudioMixer output = new FallbackAudioOutput(platform, slot);
					output.mixBuffer
						= new int[256 * (CacheEntry.stereo ? 2 : 1)];
					output.latency = latency;
					output.attach(component);
					output.bufferSize = 16384;
					output.applyBufferSize(output.bufferSize);
					if (~PacketBuffer.mixerPriority < -1 && AudioGlobals.mixerTask == null) {
						AudioGlobals.mixerTask = new WorkerThread();
						AudioGlobals.mixerTask.output = platform;
						platform.startTask(-9560, AudioGlobals.mixerTask, PacketBuffer.mixerPriority);
					}
					if (AudioGlobals.mixerTask != null) {
						if (AudioGlobals.mixerTask.mixers[slot] != null)
							throw new IllegalArgumentException();
						AudioGlobals.mixerTask.mixers[slot] = output;
					}
					// (25 - guard) / 51 is zero for guard from -25 to 75; the ArithmeticException
					// then thrown is caught below and a plain AudioMixer is returned instead of
					// this output.
					int quotient = 22 / ((25 - guard) / 51);
					return output;
				} catch (Throwable fallbackError) {
					// When the fallback fails as well, a plain AudioMixer is returned rather than
					// an error.
					return new AudioMixer();
				}
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap
				(ex,
				 new StringBuffer().append("p.B(").append(latency).append(',').append(platform != null ? "{...}" : "null").append(',').append(component != null ? "{...}" : "null").append(',').append(guard).append(',').append(slot).append(')').toString());
		}
	}
	
	static int[] intTable;
	static int createCount;
	
	final static String formatAddress(int address, byte guard) {
		try {
			formatCount++;
			// Any guard of -17 or above yields null.
			if (guard >= -17)
				return null;
			// Java keeps only the low five bits of an int shift distance, so these shifts are 24,
			// 16 and 8 and the bytes print from most to least significant.
			return
				(new StringBuffer().append(address >> 746077208 & 0xff).append
				     (".").append
				     (address >> -713055600 & 0xff).append
				     (".").append
				     (address >> -999575480 & 0xff).append
				     (".").append
				     (address & 0xff)
				     .toString());
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap
				(ex,
				 new StringBuffer().append("p.A(").append(address).append(',').append(guard).append(')').toString());
		}
	}
	
	static {
		readCount = 0;
		String chars
			= ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ");
		charIndexTable = new int[256];
		// ~i > -257 means i < 256, one entry per char code.
		for (int i = 0; ~i > -257; i++) {
			int index = chars.indexOf(i);
			// indexOf gives -1 for chars missing from the list, and those get index 74; every
			// entry is stored multiplied by 9.
			if (~index == 0)
				index = 74;
			MiscUtil.charIndexTable[i] = index * 9;
		}
		createCount = 0;
		formatCount = 0;
	}
	
	static int formatCount;
	static int charIndexTable[];
}
