package unnamed;

/**
 * Incoming packet (6 bytes) that starts a camera shake; its opcode is set where the packet table is
 * built.
 */
final class ShakePackets {
	static IncomingPacketHandler shakePacket;
}
