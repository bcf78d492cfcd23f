/*
 * Holds the handler descriptor as a shared static, created once when the class loads.
 */
package unnamed;

/**
 * Incoming packet (3 bytes: the plane, the zone's y and x) that clears the ground items and area
 * sounds of one zone.
 */
final class ZoneClearPackets {
	static IncomingPacketHandler zoneClearPacket = new IncomingPacketHandler(31, 3); // not in the code: chosen (opcode and size)
}
