/*
 * Fills, once at class load, a table indexed by AWT key code; Keyboard.keyCodes is the same array,
 * so a change made through either name is seen by both.
 */
package unnamed;

import java.awt.event.KeyEvent;

/**
 * Maps AWT key codes to the client's key codes; 0x80 marks a code reported only on release, and 0
 * leaves a key unmapped. Sized to the highest AWT code SleepingInputStream's platform fixes set (520).
 */
final class KeyCodeTable {
	/**
	 * Codes used as indices must stay within 0 to 520; every code not set below reads 0.
	 */
	static int[] keyFlags = new int[521];

	static {
		keyFlags[KeyEvent.VK_SHIFT] = 81;
		keyFlags[KeyEvent.VK_CONTROL] = 82;
		keyFlags[KeyEvent.VK_ENTER] = 84;
		keyFlags[KeyEvent.VK_BACK_SPACE] = 85;
		keyFlags[KeyEvent.VK_ALT] = 86;
		keyFlags[KeyEvent.VK_LEFT] = 96;
		keyFlags[KeyEvent.VK_RIGHT] = 97;
		keyFlags[KeyEvent.VK_DELETE] = 101;
		keyFlags[KeyEvent.VK_HOME] = 102;
		keyFlags[KeyEvent.VK_END] = 103;
		keyFlags[KeyEvent.VK_UP] = 104;
		keyFlags[KeyEvent.VK_DOWN] = 105;
		// The console copies its lines on 66 and pastes on 67 with ctrl held.
		keyFlags[KeyEvent.VK_C] = 66;
		keyFlags[KeyEvent.VK_V] = 67;
	}
}
