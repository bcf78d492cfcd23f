package unnamed;

/** Console scroll steps, loose frame values, and a zone packet type. */
final class FrameStats {

    /** Mouse wheel steps over the console this frame. */
    static int scrollSteps;
    static int offset;
    static int frameCounter;

    /** Zone packet that removes an object; not in the zone opcode table (ZoneOpcodes) yet. */
    static WorldReset removeObject = new WorldReset(-1, 2);
}
