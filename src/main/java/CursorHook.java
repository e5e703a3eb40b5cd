/*
 * Hides or shows the mouse cursor over an AWT component's top-level window by installing callback
 * as that window's procedure through SetWindowLong with index -4. apply records the wanted state
 * and sends a private message so callback sets either the arrow cursor or none, while other
 * messages go on to the saved original procedure.
 */
import com.ms.awt.WComponentPeer;
import com.ms.dll.Callback;
import com.ms.dll.Root;
import com.ms.win32.User32;

import java.awt.Component;

final class CursorHook extends Callback {

	private volatile boolean cursorVisible = true;
	private int arrowCursor;
	private volatile int origWndProc;
	private boolean cursorLoaded;
	private volatile int hookedHwnd;

	final void apply(boolean visible, Component component, boolean passThrough) {
		try {
			WComponentPeer peer = (WComponentPeer) component.getPeer();
			if (!passThrough) {
				arrowCursor = 43;
			}
			int hwnd = peer.getTopHwnd();
			// Returns early when the same window is already hooked and the wanted visibility is
			// unchanged.
			if (~hookedHwnd == ~hwnd && !cursorVisible != visible) {
				return;
			}
			if (!cursorLoaded) {
				// 32512 is the standard arrow cursor
				arrowCursor = User32.LoadCursor(0, 32512);
				Root.alloc(this);
				cursorLoaded = true;
			}
			// Moving to a new window restores the old window's procedure before hooking the new
			// one; these writes are synchronized with callback so it never sees hookedHwnd and
			// origWndProc out of step.
			if (hookedHwnd != hwnd) {
				if (hookedHwnd != 0) {
					cursorVisible = true;
					User32.SendMessage(hwnd, 101024, 0, 0);
					synchronized (this) {
						User32.SetWindowLong(hookedHwnd, -4, origWndProc);
					}
				}
				synchronized (this) {
					hookedHwnd = hwnd;
					origWndProc = User32.SetWindowLong(hookedHwnd, -4, this);
				}
			}
			cursorVisible = visible;
			// private message that makes the hooked window procedure re-apply the cursor
			User32.SendMessage(hwnd, 101024, 0, 0);
		} catch (RuntimeException e) {
			throw e;
		}
	}

	final synchronized int callback(int hwnd, int msg, int wParam, int lParam) {
		try {
			if (hookedHwnd != hwnd) {
				return User32.CallWindowProc(User32.GetWindowLong(hwnd, -4), hwnd, msg, wParam, lParam);
			}
			// WM_SETCURSOR over the client area
			if (msg == 32 && (0xffff & lParam) == 1) {
				User32.SetCursor(!cursorVisible ? 0 : arrowCursor);
				return 0;
			}
			if (msg == 101024) {
				User32.SetCursor(!cursorVisible ? 0 : arrowCursor);
				return 0;
			}
			// WM_DESTROY: the hooked window is gone, so apply hooks the next one afresh
			if (msg == 2) {
				hookedHwnd = 0;
				cursorVisible = true;
			}
			return User32.CallWindowProc(origWndProc, hwnd, msg, wParam, lParam);
		} catch (RuntimeException e) {
			throw e;
		}
	}

	/**
	 * Moves the pointer to screen position (x, y) only when ignored is -79 or less.
	 */
	final void moveCursor(int y, int x, byte ignored) {
		try {
			if (ignored <= -79) {
				User32.SetCursorPos(x, y);
			}
		} catch (RuntimeException e) {
			throw e;
		}
	}
}
