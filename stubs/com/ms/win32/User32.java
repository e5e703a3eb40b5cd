// Stand-in for the Microsoft JVM's com.ms.win32.User32 (the Windows user32 calls), holding the
// window procedures, cursor and pointer position of an imaginary Windows desktop in memory. A
// window procedure set to a com.ms.dll.Callback is called by SendMessage and CallWindowProc; any
// other procedure answers 0, as DefWindowProc does for these messages. See README.
package com.ms.win32;

import com.ms.dll.Callback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class User32 {
	static final Map<Integer, Integer> windowProcs = new HashMap<Integer, Integer>();
	static final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();
	public static int cursor;
	public static int cursorX;
	public static int cursorY;

	/**
	 * The id comes back as the handle itself, where Windows returns a handle to a loaded cursor.
	 */
	public static int LoadCursor(int instance, int id) {
		return id;
	}

	/**
	 * Any hwnd is accepted, where Windows fails and returns 0 for a window that does not exist.
	 */
	public static synchronized int SetWindowLong(int hwnd, int index, int value) {
		Integer old = windowProcs.put(hwnd * 8 + index, value);
		return old == null ? 0 : old;
	}

	public static synchronized int SetWindowLong(int hwnd, int index, Callback callback) {
		int handle = 0x40000000 + callbacks.size();
		for (Map.Entry<Integer, Callback> entry : callbacks.entrySet())
			if (entry.getValue() == callback)
				handle = entry.getKey();
		callbacks.put(handle, callback);
		return SetWindowLong(hwnd, index, handle);
	}

	public static synchronized int GetWindowLong(int hwnd, int index) {
		Integer value = windowProcs.get(hwnd * 8 + index);
		return value == null ? 0 : value;
	}

	public static int SendMessage(int hwnd, int msg, int wParam, int lParam) {
		return CallWindowProc(GetWindowLong(hwnd, -4), hwnd, msg, wParam, lParam);
	}

	public static int CallWindowProc(int proc, int hwnd, int msg, int wParam, int lParam) {
		Callback callback;
		synchronized (User32.class) {
			callback = callbacks.get(proc);
		}
		if (callback == null)
			return 0;
		try {
			Method method = callback.getClass().getDeclaredMethod("callback", int.class, int.class, int.class, int.class);
			method.setAccessible(true);
			return (Integer) method.invoke(callback, hwnd, msg, wParam, lParam);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static int SetCursor(int handle) {
		int old = cursor;
		cursor = handle;
		return old;
	}

	/**
	 * Only the position is recorded; Windows moves the on-screen pointer.
	 */
	public static boolean SetCursorPos(int x, int y) {
		cursorX = x;
		cursorY = y;
		return true;
	}
}
