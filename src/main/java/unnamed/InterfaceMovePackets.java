/*
 * Holds one static handler built from an opcode and its fixed payload size.
 */
package unnamed;

/** Incoming packet (8 bytes) that moves an interface. */
final class InterfaceMovePackets {
	static IncomingPacketHandler moveInterfacePacket = new IncomingPacketHandler(115, 8); // not in the code: chosen (the opcode)
}
