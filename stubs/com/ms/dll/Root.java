// Stand-in for the Microsoft JVM's com.ms.dll.Root: pins an object so native code may hold it, and
// returns its handle. See README.
package com.ms.dll;

import java.util.ArrayList;
import java.util.List;

public final class Root {
	static final List<Object> pinned = new ArrayList<Object>();

	public static synchronized int alloc(Object object) {
		pinned.add(object);
		return pinned.size();
	}
}
