package unnamed;

/**
 * Incoming packet (5 bytes) that sets an interface config value; its opcode is set where the packet
 * table is built.
 */
final class InterfaceConfigPackets {
	static IncomingPacketHandler readInterfaceConfig;
}
