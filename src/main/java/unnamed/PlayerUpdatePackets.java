package unnamed;

/**
 * Incoming packet (variable size) that carries the player updates; its opcode is set where the
 * packet table is built.
 */
final class PlayerUpdatePackets {
	static IncomingPacketHandler readPlayerUpdates;
}
