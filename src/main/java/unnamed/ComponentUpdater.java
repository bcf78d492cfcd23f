package unnamed;

/** Holds the ping packet. */
final class ComponentUpdater {
	static IncomingPacketHandler pingPacket;
}
