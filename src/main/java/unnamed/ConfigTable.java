/*
 * Shared statics for menus and the world list, plus a helper that paths to a clicked tile.
 */
package unnamed;

/** The open sub-menu's top edge, the world list's entries, and a few counters. */
final class ConfigTable {

    /** Top edge of the open sub-menu; EncodedRegion.decodeCounter is its left edge. */
    static int subMenuY;

    /**
     * The world list's entries, each at its world id less ServerListEntry.listIndex (null where no
     * world has that id): TableCache.getEntry takes them by id, and the list's population update
     * (ComponentBase.readUpdatedValues) sets their player counts by the same index. Null until a
     * full list is read.
     */
    static Request[] configEntries;

    /** The type with id 31: OpcodeTable.getTypeArray lists it, by ascending id, between ids 30 and 32. */
    static ConstantValue slotType = new ConstantValue(31);

    static int count;
    static int screenWalkCount;
    static int primaryCount;
    static int secondaryCount;

    /** Walks to the clicked tile after a ground-item action has been sent. */
    static final void updateSelection(int clickX, int clickY, byte guard) {
        // clickY goes before clickX, the order tryPathToTarget takes, and guard is not used.
        PlayerMovementBase.tryPathToTarget(-4, 1, 0, 1, 0, 0, true, clickY, clickX);
    }
}
