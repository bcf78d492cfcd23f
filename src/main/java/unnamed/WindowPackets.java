package unnamed;

/**
 * Incoming packet (3 bytes) that sets the root window pane; its opcode is set where the packet
 * table is built.
 */
final class WindowPackets {
	static IncomingPacketHandler readWindowPane;
}
