package unnamed;

/**
 * Incoming packet (1 byte) that enables or disables the command option; its opcode is set where the
 * packet table is built.
 */
final class OptionPackets {
	static IncomingPacketHandler optionPacket;
}
