package unnamed;

/**
 * Incoming packet (10 bytes) that sets the settings of a range of component slots; its opcode is
 * set where the packet table is built.
 */
final class SettingsPackets {
	static IncomingPacketHandler componentSettingsPacket;
}
