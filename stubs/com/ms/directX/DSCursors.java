// Stand-in for the Microsoft JVM's DirectX buffer cursors (com.ms.directX.DSCursors). See README.
package com.ms.directX;

public class DSCursors {
	public int play;
	public int write;
}
