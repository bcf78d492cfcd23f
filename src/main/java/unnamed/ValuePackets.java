package unnamed;

/** Incoming packet (4 bytes) that sets a tracked value. */
final class ValuePackets {
	static IncomingPacketHandler trackedValuePacket = new IncomingPacketHandler(153, 4); // not in the code: chosen (the opcode)
}
