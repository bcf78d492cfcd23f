/*
 * A static packet handler, plus one reset that clears the whole component settings store in a
 * single call.
 */
package unnamed;

/** Resets the settings of interface components, and the clan settings packet. */
final class StateReset {
	static IncomingPacketHandler clanSettingsPacket = new IncomingPacketHandler(112, -2); // not in the code: chosen (opcode and size)

	/** Drops the settings of every interface component, so each falls back to its defaults. */
	static final void reset(int guard) {
		// The whole store goes at once; no single component is removed here.
		ContainerStore.componentSettings.clear(0);
	}
}
