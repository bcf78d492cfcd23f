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

    /**
     * The whole of a held byte block (see SpriteRenderer.extractBytes for a part of one): the
     * array itself, or a copy when copy is set; null for null.
     */
    static final byte[] loadBytes(Object data, boolean copy, byte guard) {
        if (data == null)
            return null;
        if (data instanceof byte[]) {
            byte[] bytes = (byte[]) data;
            return copy ? bytes.clone() : bytes;
        }
        throw new IllegalArgumentException();
    }
}
