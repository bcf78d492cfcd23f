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
    static ModelCache2 sendClick;
    static int sentCount;
}
