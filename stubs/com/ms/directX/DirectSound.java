// Stand-in for the Microsoft JVM's DirectSound object (com.ms.directX.DirectSound). There is no
// sound device here: the buffers it creates play into nothing in real time. See README.
package com.ms.directX;

import java.awt.Component;

public class DirectSound {
	private boolean initialized;

	public void initialize(Object guid) {
		initialized = true;
	}

	/**
	 * The level is ignored here; DirectSound plays no buffer until a cooperative level is set.
	 */
	public void setCooperativeLevel(Component component, int level) {
	}

	public DirectSoundBuffer createSoundBuffer(DSBufferDesc desc, WaveFormatEx format) {
		if (!initialized)
			throw new com.ms.com.ComFailException("DirectSound not initialized");
		return new DirectSoundBuffer(desc.bufferBytes, format.avgBytesPerSec, format.blockAlign);
	}
}
