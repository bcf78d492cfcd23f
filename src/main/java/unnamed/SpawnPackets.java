/*
 * One shared handler object, created once when the class loads.
 */
package unnamed;

/**
 * Incoming packet (6 bytes) that queues a sound of the third kind (the one under the clampG volume).
 */
final class SpawnPackets {
	static IncomingPacketHandler spawnPacket = new IncomingPacketHandler(167, 6); // not in the code: chosen (the opcode)
}
