/*
 * A teleport is stored as three pending values and a dirty flag, then logged; the send itself
 * happens on a later tick.
 */
package unnamed;

/** Developer teleports (ctrl and shift held), and the npc option 2 packet. */
final class TeleportHandler {
	static ModelCache2 sendNPCOption2 = new ModelCache2(52, 3); // not in the code: chosen (the opcode)

	/**
	 * A developer teleport to the tile (plane, x, y) of a click on the map or the minimap, or of a
	 * plane scrolled to: the next tick sends it (RenderContext2.outgoingPacket: plane << 28 | x <<
	 * 14 | y) once MinimapRenderer.minimapDirty is set; it is also logged to the console.
	 */
	static final void logTeleport(int x, int y, int guard, int plane) {
		// The three values must be in place before the flag is raised, since the flag is what
		// makes the next tick send them.
		ResourceCache3.packetCounter = y;
		PlayerState.stateIndex = x;
		CharDecoder.pendingState = plane;
		MinimapRenderer.minimapDirty = true;
		// The log lists plane, then x, then y: plane 1 at 3200, 3210 logs "Teleport: 1,3200,3210".
		DiagnosticUtils.logLines((byte) 62, "Teleport: " + plane + "," + x + "," + y);
	}
}
