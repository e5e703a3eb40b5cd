/*
 * Tests sound mixing and output. A Blocks mixer is run by hand and records each 256-sample block
 * it produces, while real outputs come from MiscUtil.createAudioOutput and are closed after each
 * test. setUp fixes the sample rate, the mixer priority and mono mode, and clears
 * AudioGlobals.mixerTask. tearDown clears the sound.javasound property that one test sets.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SoundTest {
	private final List<AudioMixer> outputs = new ArrayList<AudioMixer>();

	/**
	 * An output that takes one 256-sample block per run and keeps each block it is given.
	 */
	static final class Blocks extends AudioMixer {
		final List<int[]> blocks = new ArrayList<int[]>();

		Blocks() {
			// mixBuffer holds 256 frames, as interleaved pairs when stereo, which matches the
			// block sizes assertMix expects.
			latency = 256;
			bufferSize = 16384;
			mixBuffer = new int[CacheEntry.stereo ? 512 : 256];
		}

		int getBufferSize() {
			return 0;
		}

		void onTick() {
			// Each block is cloned because the same mixBuffer is refilled for the next run.
			blocks.add(mixBuffer.clone());
		}
	}

	@Before
	public void setUp() {
		Config.sampleRate = 22050;
		PacketBuffer.mixerPriority = Thread.NORM_PRIORITY;
		CacheEntry.stereo = false;
		// a mixer task left by another test would hold slot 0
		AudioGlobals.mixerTask = null;
	}

	@After
	public void tearDown() {
		System.clearProperty("sound.javasound");
		for (AudioMixer output : outputs)
			output.close((byte) 20);
	}

	/**
	 * Mixes two blocks with the sample bytes 10, -20, 127 enqueued the given number of times.
	 */
	private static List<int[]> mix(int times) {
		Blocks mixer = new Blocks();
		SoundBuffer sounds = new SoundBuffer();
		mixer.setOutputSource(sounds, 100);
		// assertMix expects only 10, -20 and 127 in the mix, so the leading 99 is not played.
		ByteRecord sample = new ByteRecord(0, new byte[] { 99, 10, -20, 127 }, 1, 3);
		for (int i = 0; i < times; i++)
			sounds.enqueue(sample, 256, 0);
		// Two runs: the first block must carry the sample and the second must be silent.
		mixer.run(-12106);
		mixer.run(-12106);
		assertNull("played samples leave the buffer", sounds.firstChild());
		return mixer.blocks;
	}

	private static void assertMix(List<int[]> blocks, int channels, int times) {
		assertEquals(2, blocks.size());
		int[] expected = new int[256 * channels];
		int[] bytes = { 10, -20, 127 };
		for (int i = 0; i < 3 * channels; i++)
			expected[i] = times * (bytes[i / channels] << 16);
		assertArrayEquals(expected, blocks.get(0));
		assertArrayEquals(new int[256 * channels], blocks.get(1));
	}

	@Test
	public void enqueuedSamplePlaysThenSilence() {
		assertMix(mix(1), 1, 1);
		CacheEntry.stereo = true;
		assertMix(mix(1), 2, 1);
	}

	@Test
	public void sampleEnqueuedTwiceMixesBoth() {
		assertMix(mix(2), 1, 2);
	}

	private AudioMixer open() {
		// Each output is recorded so that tearDown closes it even when an assertion fails.
		AudioMixer output = MiscUtil.createAudioOutput(2048, new PlatformBridge(), null, (byte) 127, 0);
		outputs.add(output);
		return output;
	}

	@Test
	public void javaSoundOutputIsKeptFedUntilClosed() throws Exception {
		AudioMixer output = open();
		assertTrue(output instanceof qb);
		// Latency 2048 asks for 3072 frames; the device refuses sizes that are not a power of
		// two, and qb retries at 4096 (8192 bytes).
		Line[] lines = AudioSystem.getMixer(JavaSoundDevice.INFO).getSourceLines();
		assertEquals(1, lines.length);
		SourceDataLine line = (SourceDataLine) lines[0];
		// 4096 frames take 8192 bytes, so two bytes per frame.
		assertEquals(8192, line.getBufferSize());
		// Twice what the buffer holds plays only when the mixer task keeps refilling it.
		for (long end = System.currentTimeMillis() + 5000; line.getLongFramePosition() < 8192 && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		// Up to 5 s are allowed for 8192 frames to play, twice the 4096-frame buffer.
		assertTrue(line.getLongFramePosition() >= 8192);
		WorkerThread task = AudioGlobals.mixerTask;
		// Closing must stop the task, clear the global slot and close the line.
		output.close((byte) 20);
		assertFalse(task.running);
		assertNull(AudioGlobals.mixerTask);
		assertFalse(line.isOpen());
	}

	@Test
	public void withoutJavaSoundTheOutputIsDirectSound() throws Exception {
		System.setProperty("sound.javasound", "false");
		AudioMixer output = open();
		assertTrue(output instanceof FallbackAudioOutput);
		// SoundOutput counts queued frames once its DirectSound buffer plays.
		for (long end = System.currentTimeMillis() + 5000; output.getBufferSize() == 0 && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertTrue(output.getBufferSize() > 0);
	}
}
