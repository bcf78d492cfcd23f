// Stand-in for the Microsoft VM's user32 binding: there is no such VM here, so every call throws.
package com.ms.win32;

/**
 * The Microsoft VM passes each call to the user32 function of that name; this stub never does.
 */
public class User32 {

	private static UnsupportedOperationException absent() {
		return new UnsupportedOperationException("com.ms.win32 is only in the Microsoft VM");
	}

	public static int CallWindowProc(int windowProc, int hwnd, int msg, int wParam, int lParam) {
		throw absent();
	}

	public static int GetWindowLong(int hwnd, int index) {
		throw absent();
	}

	public static int LoadCursor(int instance, int cursorName) {
		throw absent();
	}

	public static int SendMessage(int hwnd, int msg, int wParam, int lParam) {
		throw absent();
	}

	public static int SetCursor(int cursor) {
		throw absent();
	}

	public static boolean SetCursorPos(int x, int y) {
		throw absent();
	}

	public static int SetWindowLong(int hwnd, int index, int newLong) {
		throw absent();
	}

	public static int SetWindowLong(int hwnd, int index, Object newLong) {
		throw absent();
	}
}
