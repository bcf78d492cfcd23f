package unnamed;

/**
 * Outgoing packet (12 bytes) for using an interface on a tile; its opcode is not known here and is
 * set where the outgoing packets are defined.
 */
final class TileActionPackets {
	static ModelCache2 sendInterfaceOnTile;
}
