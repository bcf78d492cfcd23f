package unnamed;

/** Developer teleports by ctrl and shift click, and the npc option 2 packet. */
final class TeleportHandler {
	static ModelCache2 sendNPCOption2;

	/** Sends a teleport to the clicked tile as a console command. */
	static final void logTeleport(int x, int y, int guard, int plane) {
		Buffer2.inputText = "tele " + plane + "," + (x >> 6) + "," + (y >> 6) + "," + (x & 63) + "," + (y & 63);
		ConnectionException.flushPendingMessage(0, false);
	}
}
