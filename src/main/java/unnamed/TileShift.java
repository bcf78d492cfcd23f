/*
 * Holds the tile coordinate shift, a second copy of it, and a packet descriptor.
 */
package unnamed;

/** Shift from tile to fine coordinates (512 units a tile is 9). */
final class TileShift {

    static int shift = 9;
    /**
     * With 9, a tile is 1 << 9 = 512 units; this is a separate field, so changing shift does not
     * change it.
     */
    static int scratchB = 9;

    /** Outgoing packet (no body) that keeps the connections alive through long load work (ObjectDefinition4.flushClients). */
    static ModelCache2 outgoingPacket = new ModelCache2(3, 0); // not in the code: chosen (the opcode)
}
