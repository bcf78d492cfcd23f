/*
 * Keeps one static incoming packet handler whose size argument is -1.
 */
package unnamed;

/**
 * Incoming packet (variable size) that saves the settings cookie.
 */
final class CookiePackets {
	static IncomingPacketHandler cookiePacket = new IncomingPacketHandler(179, -1); // not in the code: chosen (opcode and size)
}
