package unnamed;

/**
 * Incoming packet (8 bytes) that moves an interface; its opcode is set where the packet table is
 * built.
 */
final class InterfaceMovePackets {
	static IncomingPacketHandler moveInterfacePacket;
}
