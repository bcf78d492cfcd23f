package unnamed;

/**
 * Incoming packet without payload that clears the client variables; its opcode is set where the
 * packet table is built.
 */
final class VarcClearPackets {
	static IncomingPacketHandler clearVarcsPacket;
}
