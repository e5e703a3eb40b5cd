/*
 * Plays mixed audio through a Java Sound SourceDataLine as 16-bit signed little-endian PCM at
 * Config.sampleRate, mono or stereo by CacheEntry.stereo. attach must run first to build the
 * format and byte buffer; applyBufferSize then opens and starts the line, onTick converts
 * mixBuffer into the buffer and writes it, and reset closes the line.
 */
import java.awt.Component;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

final class qb extends AudioMixer {
	
	static Class sourceLineClass;
	private byte[] buffer;
	private SourceDataLine line;
	private AudioFormat format;
	private int sampleCount;
	
	final void attach(Component component) {
		try {
			Mixer.Info[] infos = AudioSystem.getMixerInfo();
			if (null != infos) {
				for (int i = 0; ~infos.length < ~i; i++) {
					Mixer.Info info = infos[i];
					if (info != null) {
						String name = info.getName();
						if (null != name
						    && (-1
							< (~name.toLowerCase().indexOf
							   ("soundmax")))) {
							/* empty */
						}
					}
				}
			}
			format = new AudioFormat(Config.sampleRate, 16,
						 (CacheEntry.stereo ? 2 : 1), true, false);
			// 256 frames of 2 bytes per channel: 512 bytes mono, 1024 stereo.
			buffer
				= new byte[256 << (CacheEntry.stereo ? 2 : 1)];
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
	
	final int getBufferSize() {
		try {
			// available() counts bytes; shifting by 2 for stereo or 1 for mono turns it into
			// frames, so the result is the number of frames still queued.
			return
			    sampleCount - (line.available() >> (CacheEntry.stereo ? 2 : 1));
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
	
	final void applyBufferSize(int size) throws LineUnavailableException {
		try {
			try {
				line = ((SourceDataLine)
					AudioSystem.getLine
					(new DataLine.Info((sourceLineClass == null
						   ? (sourceLineClass
						      = (classForName
							 ("javax.sound.sampled.SourceDataLine")))
						   : sourceLineClass),
						  format,
						  size << ((CacheEntry.stereo ? 2 : 1)))));
				line.open();
				line.start();
				sampleCount = size;
			} catch (LineUnavailableException lineunavailableexception) {
				// When StringUtil.bitCount gives 1 the error is passed on with line null;
				// otherwise the open is retried with the size from MathUtil.toPowerOfTwo.
				if (1 == StringUtil.bitCount((byte) 24, size)) {
					line = null;
					throw lineunavailableexception;
				}
				applyBufferSize(MathUtil.toPowerOfTwo(size, -85));
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
	
	final void onTick() {
		int count = 256;
		if (CacheEntry.stereo)
			count <<= 1;
		for (int index = 0; index < count; index++) {
			int sample = mixBuffer[index];
			// Samples outside the signed 24-bit range are clamped: sample >> 31 is 0 on overflow,
			// giving 8388607, and -1 on underflow, giving -8388608.
			if ((sample + 8388608 & ~0xffffff) != 0)
				sample = 8388607 ^ sample >> 31;
			// Keeps the top 16 of the 24 bits, low byte first: 0x123456 is written as 0x34 then
			// 0x12.
			buffer[index * 2] = (byte) (sample >> 8);
			buffer[index * 2 + 1] = (byte) (sample >> 16);
		}
		line.write(buffer, 0, count << 1);
	}
	
	final void reset() {
		try {
			// A second call finds line null and does nothing.
			if (null != line) {
				line.close();
				line = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
		}
	}
}
