/*
 * Forwards each name group to MapRegionLoader.buffer, so the order of the calls here sets the
 * order in which the groups are later walked.
 */
package unnamed;

/** Queues name groups (NamedItem) for the menu. */
final class ItemQueue {

    /**
     * Links the group at the tail of MapRegionLoader.buffer, the list the groups are walked in
     * (through the names entries, itemList, groups and menuItems), taking it out of any list it
     * was in first.
     */
    static final void addToQueue(byte guard, NamedItem item) {
        MapRegionLoader.buffer.addLast(item, 13637);
    }
}
