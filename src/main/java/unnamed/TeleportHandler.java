package unnamed;

/** Logs developer teleport clicks (ctrl and shift), and the npc option 2 packet. */
final class TeleportHandler {
	static ModelCache2 sendNPCOption2 = new ModelCache2(52, 3); // not in the code: chosen (the opcode)

	/** Logs the clicked tile (plane, x, y) to the console as a teleport target. */
	static final void logTeleport(int x, int y, int guard, int plane) {
		DiagnosticUtils.logLines((byte) 62, "Teleport: " + plane + "," + x + "," + y);
	}
}
