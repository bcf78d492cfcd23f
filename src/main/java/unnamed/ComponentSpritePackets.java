package unnamed;

/**
 * Incoming packet (6 bytes) that sets a component's graphic; its opcode is set where the packet
 * table is built.
 */
final class ComponentSpritePackets {
	static IncomingPacketHandler graphicPacket;
}
