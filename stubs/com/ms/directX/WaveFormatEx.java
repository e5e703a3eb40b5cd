// Stand-in for the Microsoft JVM's DirectX wave format (com.ms.directX.WaveFormatEx). See README.
package com.ms.directX;

public class WaveFormatEx {
	public short formatTag;
	public short channels;
	public int samplesPerSec;
	public int avgBytesPerSec;
	public short blockAlign;
	public short bitsPerSample;
}
