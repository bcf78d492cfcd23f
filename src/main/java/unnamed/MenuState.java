/*
 * Holds static menu state and tests a flag word: hasFlag is true only when bool is false and bit
 * 0x800 is set, for example 0x801, whatever option is.
 */
package unnamed;

final class MenuState {
	static IncomingPacketHandler incomingPacketHandler = new IncomingPacketHandler(13, 6);
	static ModelCache2 sendActionButton6 = new ModelCache2(80, 8);
	static int[] offsets = new int[] { 0, -1, 0, 1 };
	static int entryCount;

	public static void releaseStatics(int i) {
		incomingPacketHandler = null;
		offsets = null;
		if (i != 80)
			incomingPacketHandler = null;
		sendActionButton6 = null;
	}

	static final boolean hasFlag(int flags, int option, boolean bool) {
		if (bool)
			return false;
		if ((flags & 0x800) == 0)
			return false;
		return true;
	}
}
