package unnamed;

/**
 * An item container: item ids and amounts by slot, kept in a table under its id.
 */
final class ItemList extends BaseData {
    int[] itemIds = new int[] { -1 };
    int[] itemAmounts = new int[] { 0 };
    static int renderFlags;
    static int selectedIndex;
    static int savedScale;

    /** Drops the container from its table. */
    final void refresh(boolean guard) {
        unlink(guard);
    }
}
