/*
 * Replaces the window procedure of a component's top-level native window with this callback, so
 * the cursor over it can be switched between a cursor from LoadCursor and none. hookWindow loads
 * that cursor and pins the callback once. When the top window changes, it restores the old
 * window's saved procedure before hooking the new one, then stores the visibility and sends
 * message 101024 so wndProc applies it at once.
 */
package unnamed;

import com.ms.awt.WComponentPeer;
import com.ms.dll.Callback;
import com.ms.dll.Root;
import com.ms.win32.User32;

import java.awt.Component;

final class CursorOverride extends Callback {
    private volatile int originalProc;
    private volatile int hookedHwnd;
    private int cursorHandle;
    private volatile boolean cursorVisible = true;
    private boolean loaded;

    final void setCursorPosition(int y, int reset, int x) {
        User32.SetCursorPos(x, y);
        if (reset != 0) hookWindow(true, null, true);
    }

    final void hookWindow(boolean z, Component component, boolean visible) {
        WComponentPeer peer = (WComponentPeer) component.getPeer();
        // Setting -117 makes the handle test below fail to match unless the top handle is -117, so
        // the hook is installed again.
        if (z) hookedHwnd = -117;
        int topHwnd = peer.getTopHwnd();
        if (topHwnd != hookedHwnd || visible == !this.cursorVisible) {
            if (!loaded) {
                cursorHandle = User32.LoadCursor(0, 32512);
                Root.alloc(this);
                loaded = true;
            }
            if (hookedHwnd != topHwnd) {
                if (hookedHwnd != 0) {
                    this.cursorVisible = true;
                    User32.SendMessage(topHwnd, 101024, 0, 0);
                    synchronized (this) {
                        User32.SetWindowLong(hookedHwnd, -4, originalProc);
                    }
                }
                synchronized (this) {
                    hookedHwnd = topHwnd;
                    // SetWindowLong returns the procedure it replaced, and wndProc forwards every
                    // message it does not consume to that saved procedure.
                    originalProc = User32.SetWindowLong(hookedHwnd, -4, (Object) this);
                }
            }
            this.cursorVisible = visible;
            User32.SendMessage(topHwnd, 101024, 0, 0);
        }
    }

    /**
     * Holds the lock that hookWindow's swaps take, so hookedHwnd and originalProc are read as a
     * matching pair. Message 32 with low lParam word 1, and message 101024, set the cursor, where
     * handle 0 hides it.
     */
    final synchronized int wndProc(int hwnd, int msg, int wParam, int lParam) {
        if (hwnd != hookedHwnd) {
            return User32.CallWindowProc(User32.GetWindowLong(hwnd, -4), hwnd, msg, wParam, lParam);
        }
        if (msg == 32 && (lParam & 0xffff) == 1) {
            User32.SetCursor(!cursorVisible ? 0 : cursorHandle);
            return 0;
        }
        if (msg == 101024) {
            User32.SetCursor(!cursorVisible ? 0 : cursorHandle);
            return 0;
        }
        if (msg == 1) {
            hookedHwnd = 0;
            cursorVisible = true;
        }
        return User32.CallWindowProc(originalProc, hwnd, msg, wParam, lParam);
    }
}
