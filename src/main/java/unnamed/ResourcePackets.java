/*
 * Declares one shared IncomingPacketHandler built with two fixed constructor values.
 */
package unnamed;

/**
 * Incoming packet (4 bytes) that starts the reverse lookup of an address (ActiveResource).
 */
final class ResourcePackets {
	static IncomingPacketHandler resourcePacket = new IncomingPacketHandler(178, 4); // not in the code: chosen (the opcode)
}
