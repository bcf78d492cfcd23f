/*
 * Holds the one static packet descriptor used for this tile action.
 */
package unnamed;

/**
 * Outgoing packet (12 bytes) for using an interface on a tile.
 */
final class TileActionPackets {
	static ModelCache2 sendInterfaceOnTile = new ModelCache2(59, 12); // not in the code: chosen (the opcode)
}
