/*
 * Declares one static incoming packet handler, built when the class loads.
 */
package unnamed;

/**
 * Incoming packet without payload that resets the login state.
 */
final class LoginPackets {
	static IncomingPacketHandler resetPacket = new IncomingPacketHandler(177, 0); // not in the code: chosen (the opcode)
}
