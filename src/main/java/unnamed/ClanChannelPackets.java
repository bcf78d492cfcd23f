/*
 * One static IncomingPacketHandler built from the values 111 and -2; no parsing happens here.
 */
package unnamed;

/**
 * Incoming packet (variable size) that replaces a clan channel.
 */
final class ClanChannelPackets {
	static IncomingPacketHandler channelPacket = new IncomingPacketHandler(111, -2); // not in the code: chosen (opcode and size)
}
