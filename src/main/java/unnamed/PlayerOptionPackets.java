package unnamed;

/** The packet of the third player option. */
final class PlayerOptionPackets {
	static ModelCache2 sendPlayerOption3;
}
