package unnamed;

/**
 * Incoming packet (1 byte) that sets whether players draw over npcs; its opcode is set where the
 * packet table is built.
 */
final class PlayerPackets {
	static IncomingPacketHandler readPlayersOverNpcs;
}
