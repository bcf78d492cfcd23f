package unnamed;

/**
 * Incoming packet (variable size) that starts a cutscene; its opcode is set where the packet table
 * is built.
 */
final class CutscenePackets {
	static IncomingPacketHandler cutscenePacket;
}
