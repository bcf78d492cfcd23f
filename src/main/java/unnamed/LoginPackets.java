package unnamed;

/**
 * Incoming packet without payload that resets the login state; its opcode is set where the packet
 * table is built.
 */
final class LoginPackets {
	static IncomingPacketHandler resetPacket;
}
