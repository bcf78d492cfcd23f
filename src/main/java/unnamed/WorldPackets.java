package unnamed;

/** Owner of the joined friends chat channel, and the toggle packet. */
final class WorldPackets {
	static String channelOwner = null;
	static IncomingPacketHandler togglePacket;
}
