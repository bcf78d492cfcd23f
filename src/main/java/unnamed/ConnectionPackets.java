package unnamed;

/**
 * Incoming packet without payload that ends the packet loop for this tick; its opcode is set where
 * the packet table is built.
 */
final class ConnectionPackets {
	static IncomingPacketHandler yieldPacket;
}
