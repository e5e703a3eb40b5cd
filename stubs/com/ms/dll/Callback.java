// Stand-in for the Microsoft JVM's com.ms.dll.Callback: a Java object that Windows may call as a
// window procedure. Subclasses declare callback(int, int, int, int); User32 calls it. See README.
package com.ms.dll;

public abstract class Callback {
}
