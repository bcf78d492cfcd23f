/*
 * Item container node: parallel arrays of ids and amounts indexed by slot, starting as one empty
 * slot with id -1 and amount 0. createModel turns a slot into a model through
 * ItemTable.definitions.
 */
package unnamed;

/**
 * An item container: item ids and amounts by slot, kept in a table under its id.
 */
final class ItemList extends BaseData {
    int[] itemIds = new int[] { -1 };
    int[] itemAmounts = new int[] { 0 };
    /** Feature mask the appearance models are built with; TextureDefinition.flushSyncedCaches sets it. */
    static int renderFlags;
    static int savedScale;

    /**
     * The model of the item in slot, as a model component shows it: for the slot's stack amount
     * when stacked, else for one. Null for an empty or unknown slot, or while the model loads.
     */
    final RenderBase createModel(boolean stacked, int slot, int guard, ModelBuilder2 appearance,
            RenderContext3 renderer, AnimationController animation, int flags) {
        // Bad slots and bad ids return null before any definition is loaded, so an id at or above
        // the loader's count never reaches its archive.
        if (slot < 0 || slot >= itemIds.length || itemIds[slot] < 0 || itemIds[slot] >= ItemTable.definitions.count)
            return null;
        ComponentDefinition item = ItemTable.definitions.loadItemDefinition(0, itemIds[slot]);
        if (item == null)
            return null;
        // Only a stacked request passes the slot's amount; any other request asks for the model of
        // a single item.
        return item.getModel(animation, appearance, guard, stacked ? itemAmounts[slot] : 1, renderer, flags);
    }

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
            return copy ? LightEffect.copyBytes(5114, bytes) : bytes;
        }
        // Any other non-null object is rejected rather than converted.
        throw new IllegalArgumentException();
    }
}
