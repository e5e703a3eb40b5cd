import java.awt.Component;

/**
 * Sound output back end; open and writeFrames may throw any Exception.
 */
interface SoundDevice
{
	void open(Component component, int frequency, boolean stereo, byte type) throws Exception;

	int readSample(int i, int j);

	void readSamples(int i, int[] samples);

	void writeFrames(int frames, int frequency, int tickRate) throws Exception;

	void setVolume(int i, int j);
}
