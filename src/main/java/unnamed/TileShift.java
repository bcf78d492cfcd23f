package unnamed;

/** Shift from tile to fine coordinates (512 units a tile is 9). */
final class TileShift {

    static int shift = 9;
    static int scratchB = 9;

    /** Outgoing packet sent once every 50 idle cycles; its opcode comes with the packet table. */
    static ModelCache2 outgoingPacket;
}
