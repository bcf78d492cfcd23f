package unnamed;

/** The chat settings packet, and the number of npcs in view. */
final class TradePackets {
	static IncomingPacketHandler chatSettingsPacket;
	static int npcCount = 0;
}
