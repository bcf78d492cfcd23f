package unnamed;

/**
 * Incoming packet (4 bytes) that plays a sound; its opcode is set where the packet table is built.
 */
final class SoundPackets {
	static IncomingPacketHandler soundPacket;
}
