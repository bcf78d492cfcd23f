/*
 * One static packet handler with an opcode and a two-byte payload.
 */
package unnamed;

/** The chat settings packet. */
final class TradePackets {
	static IncomingPacketHandler chatSettingsPacket = new IncomingPacketHandler(122, 2); // not in the code: chosen (the opcode)
}
