/*
 * Holds one static handler built from an opcode and its fixed payload size.
 */
package unnamed;

/** Incoming packet (5 bytes) that sets an interface config value. */
final class InterfaceConfigPackets {
	static IncomingPacketHandler readInterfaceConfig = new IncomingPacketHandler(92, 5); // not in the code: chosen (the opcode)
}
