/*
 * Holds only a static handler descriptor built from 146 and -1, with no reading code.
 */
package unnamed;

/** Incoming packet (variable size) that carries a channel quick chat message. */
final class ClanMessagePackets {
	static IncomingPacketHandler channelQuickChatPacket = new IncomingPacketHandler(146, -1); // not in the code: chosen (opcode and size)
}
