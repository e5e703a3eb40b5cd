/*
 * Sends mixed audio through a SoundDevice obtained from the platform, addressing it by the slot
 * number given at construction. The device reference is static, so each new instance replaces it
 * for all instances.
 */
import java.awt.Component;

final class FallbackAudioOutput extends AudioMixer {
	
	private static SoundDevice device;
	private int id;
	
	final void onTick() {
		device.writeSamples(id, mixBuffer);
	}
	
	final int getBufferSize() {
		return device.queuedFrames(id, -122);
	}
	
	final void applyBufferSize(int size) throws Exception {
		if (size > 32768)
			throw new IllegalArgumentException();
		device.openSlot(size, id, -6412);
	}
	
	final void reset() {
		device.closeSlot(27175, id);
	}
	
	FallbackAudioOutput(PlatformBridge platform, int slot) {
		device = platform.getAudioDevice(255);
		id = slot;
	}
	
	final void attach
	    (Component component) throws Exception {
		device.open(component, Config.sampleRate, CacheEntry.stereo, (byte) 110);
	}
}
