package unnamed;

/**
 * Incoming packet (6 bytes) that queues a spawn; its opcode is set where the packet table is built.
 */
final class SpawnPackets {
	static IncomingPacketHandler spawnPacket;
}
