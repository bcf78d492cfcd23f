/*
 * Keeps one static incoming packet handler, built from an opcode and a six-byte payload length.
 */
package unnamed;

/** Incoming packet (6 bytes) that sets a component's sprite id, 65535 meaning none. */
final class ComponentSpritePackets {
	static IncomingPacketHandler graphicPacket = new IncomingPacketHandler(47, 6); // not in the code: chosen (the opcode)
}
