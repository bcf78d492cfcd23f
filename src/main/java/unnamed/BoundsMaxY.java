/*
 * Static bound values, plus lookups of item containers in SceneryLoader.buffers by id and list
 * kind.
 */
package unnamed;

/**
 * Builder of the default map source. The statics hold the top edge of the drawing clip (maxY),
 * the largest y of the bounds being collected (value), the zone operation that checks an object's
 * models (checkModelsReady) and the item container lookups.
 */
final class BoundsMaxY {
    static int maxY;
    static int value;
    static WorldReset checkModelsReady = new WorldReset(5, 3); // not in the code: chosen (id and size)

    /** The item container with the id, in its alternate or plain list, or null. */
    static final ItemList find(int id, boolean alternate, int guard) {
        // The alternate list sets the sign bit: id 5 becomes 0x80000005 and widens to a negative
        // long, so the two lists never share a key for non-negative ids.
        long key = id | (alternate ? Integer.MIN_VALUE : 0);
        return (ItemList) SceneryLoader.buffers.get(key, 87);
    }

    /**
     * The same lookup as find.
     */
    static final ItemList getItemList(int id, boolean alternate, int guard) {
        return find(id, alternate, guard);
    }
}
