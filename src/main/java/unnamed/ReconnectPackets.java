package unnamed;

/**
 * Incoming packet (variable size) that switches the connection to another server; its opcode is set
 * where the packet table is built.
 */
final class ReconnectPackets {
	static IncomingPacketHandler serverSwitchPacket;
}
