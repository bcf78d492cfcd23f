package unnamed;

/**
 * Incoming packet (variable size) that saves the settings cookie; its opcode is set where the
 * packet table is built.
 */
final class CookiePackets {
	static IncomingPacketHandler cookiePacket;
}
