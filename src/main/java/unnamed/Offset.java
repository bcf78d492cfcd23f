/*
 * A static holder with no methods. The pool array has 250 slots, all null until filled, and
 * queryResult is a one-element array for receiving a single integer. setLocObject is built once,
 * when the class initialises.
 */
package unnamed;

/** The open sub-menu's width, the 5000-byte buffer pool, and loose values. */
final class Offset {

    /** Width of the open sub-menu. */
    static int subMenuWidth;

    /** Pooled 5000-byte buffers, DateWidget.timeoutTicks of them held; BufferPool keeps at most 250. */
    static byte[][] mediumPool = new byte[250][];

    /** Result slot for OpenGL integer queries. */
    static int[] queryResult = new int[1];

    static IndexedSprite icons;
    static int lowerBound;
    static short height = 334;
    /** CRC of archive 33's reference table, kept for the login's list once the archive is dropped. */
    static int planeCount;
    static short offsetShort;

    /** Zone packet that sets a location's object; not in the zone opcode table (ZoneOpcodes) yet. */
    static WorldReset setLocObject = new WorldReset(-1, 7);
}
