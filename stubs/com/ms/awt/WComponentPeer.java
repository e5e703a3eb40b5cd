// Stand-in for the Microsoft JVM's Windows component peer (com.ms.awt.WComponentPeer): only the
// member CursorHook calls. No JVM here hands one out; see README.
package com.ms.awt;

public interface WComponentPeer {
	int getTopHwnd();
}
