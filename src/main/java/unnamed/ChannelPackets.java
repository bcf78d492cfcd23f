/*
 * Holds one static IncomingPacketHandler built from the values 107 and -2, with no parsing code
 * here.
 */
package unnamed;

/**
 * Incoming packet (variable size) that carries the friends chat channel.
 */
final class ChannelPackets {
	static IncomingPacketHandler readFriendsChat = new IncomingPacketHandler(107, -2); // not in the code: chosen (opcode and size)
}
