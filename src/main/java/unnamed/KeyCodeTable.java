package unnamed;

/** Maps AWT key codes to the client's key codes; 0x80 marks a code reported only on release. */
final class KeyCodeTable {
	static int[] keyFlags = new int[0];
}
