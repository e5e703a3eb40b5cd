import java.awt.Component;

/**
 * Sound output back end; open and writeFrames may throw any Exception.
 */
interface SoundDevice
{
	void open(Component component, int frequency, boolean stereo, byte type) throws Exception;

	int readSample(int slot, int j);

	void readSamples(int slot, int[] samples);

	void writeFrames(int frames, int slot, int tickRate) throws Exception;

	void setVolume(int i, int slot);
}
