/*
 * Holds a single static handler, built when the class loads.
 */
package unnamed;

/**
 * Incoming packet (variable size) that carries a part of the world list; the last part decodes it.
 */
final class MapDataPackets {
	static IncomingPacketHandler mapDataPacket = new IncomingPacketHandler(172, -2); // not in the code: chosen (opcode and size)
}
