package unnamed;

/**
 * Incoming packet (variable size) that replaces a clan channel; its opcode is set where the packet
 * table is built.
 */
final class ClanChannelPackets {
	static IncomingPacketHandler channelPacket;
}
