/*
 * One handler object, built when the class loads and shared by all users.
 */
package unnamed;

/**
 * Incoming packet (6 bytes) that starts a camera shake.
 */
final class ShakePackets {
	static IncomingPacketHandler shakePacket = new IncomingPacketHandler(173, 6); // not in the code: chosen (the opcode)
}
