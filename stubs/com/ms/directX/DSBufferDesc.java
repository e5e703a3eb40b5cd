// Stand-in for the Microsoft JVM's DirectX buffer description (com.ms.directX.DSBufferDesc).
// See README.
package com.ms.directX;

public class DSBufferDesc {
	public int flags;
	public int bufferBytes;
}
