import java.awt.Component;

/**
 * Sound output back end; open and openSlot may throw any Exception.
 */
interface SoundDevice
{
	void open(Component component, int frequency, boolean stereo, byte type) throws Exception;

	int queuedFrames(int slot, int j);

	void writeSamples(int slot, int[] samples);

	void openSlot(int frames, int slot, int tickRate) throws Exception;

	void closeSlot(int i, int slot);
}
