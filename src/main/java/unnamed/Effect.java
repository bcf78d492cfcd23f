/*
 * Plain data: the tile and flags of each effect, plus shared statics for the local player index, a
 * click packet and a send count.
 */
package unnamed;

/**
 * A timed scene effect at tile (startTime, slot); finished ones are released, and dirty marks one
 * that must be placed again.
 */
final class Effect extends BaseData {
    int startTime;
    int slot;
    boolean finished;
    boolean dirty;
    static int myPlayerIndex;
    static ModelCache2 sendClick = new ModelCache2(92, 6); // not in the code: chosen (the opcode)
    static int sentCount;
}
