/*
 * Holds one packet handler instance, built once at class load with its opcode and payload size.
 */
package unnamed;

/**
 * Incoming packet (2 bytes) that posts an event pair.
 */
final class FlatHeightMap {
	static IncomingPacketHandler eventPacket = new IncomingPacketHandler(163, 2); // not in the code: chosen (the opcode)
}
