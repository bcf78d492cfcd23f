package unnamed;

/**
 * Incoming packet (2 bytes) that disposes of a component; its opcode is set where the packet table
 * is built.
 */
final class ComponentDisposal {
	static IncomingPacketHandler disposePacket;
}
