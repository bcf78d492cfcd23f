package unnamed;

/**
 * Incoming packet (5 bytes) that hides or shows a component; its opcode is set where the packet
 * table is built.
 */
final class HiddenPackets {
	static IncomingPacketHandler hidePacket;
}
