package unnamed;

/** The chat settings packet. */
final class TradePackets {
	static IncomingPacketHandler chatSettingsPacket;
}
