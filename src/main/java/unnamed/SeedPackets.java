/*
 * One handler built at class load with opcode 174 and a size of four bytes.
 */
package unnamed;

/**
 * Incoming packet (4 bytes) that sets the random seed and quiet mode.
 */
final class SeedPackets {
	static IncomingPacketHandler seedPacket = new IncomingPacketHandler(174, 4); // not in the code: chosen (the opcode)
}
