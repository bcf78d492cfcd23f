package unnamed;

/** The packet that answers a ping. */
final class OutgoingPackets {
	static ModelCache2 pingReply;
}
