package unnamed;

/**
 * Incoming packet (8 bytes) that creates an effect on a component; its opcode is set where the
 * packet table is built.
 */
final class EffectPackets {
	static IncomingPacketHandler effectPacket;
}
