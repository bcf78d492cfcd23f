package unnamed;

/** The open sub-menu's top edge, config entry tables, and a few counters. */
final class ConfigTable {

    /** Top edge of the open sub-menu; EncodedRegion.decodeCounter is its left edge. */
    static int subMenuY;

    /** Config entries by id, whose values the config packets update; null until loaded. */
    static Request[] configEntries;

    /** Config entries from ServerListEntry.listIndex on, read by TableCache.getEntry. */
    static Request[] entries;

    /** The type with id 31: OpcodeTable.getTypeArray lists it, by ascending id, between ids 30 and 32. */
    static ConstantValue slotType = new ConstantValue(31);

    static int count;
    static int screenWalkCount;
    static int primaryCount;
    static int secondaryCount;

    /** Walks to the clicked tile after a ground-item action has been sent. */
    static final void updateSelection(int clickX, int clickY, byte guard) {
        PlayerMovementBase.tryPathToTarget(-4, 1, 0, 1, 0, 0, true, clickY, clickX);
    }
}
