package unnamed;

/**
 * Incoming packet without payload that resets the interface state; its opcode is set where the
 * packet table is built.
 */
final class WidgetResetPackets {
	static IncomingPacketHandler resetPacket;
}
