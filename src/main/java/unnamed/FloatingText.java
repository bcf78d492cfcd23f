/*
 * A floating label record, statics shared by input and login code, and a helper that appends item
 * stacks to per-tile piles in a shared cache.
 */
package unnamed;

/**
 * Text shown over a tile of the scene until the cycle in expiry: its level (kind), tile x and y,
 * height above the ground (duration), colour and text.
 */
final class FloatingText extends BaseState {
    String text;
    int kind;
    int x;
    int y;
    int duration;
    int color;
    int expiry;
    /** Pointer samples (x, y, time) that MouseInputHandler hands on; the tick sends and unlinks them. */
    static NodeDeque pointerSamples = new NodeDeque();
    static String loginMessage;
    static int spareCountE;

    /**
     * Puts an item stack on the pile of the world tile x, y on level z, creating the pile when the
     * tile has none. The pile is kept in SceneObject4.bufferCache under z << 28 | y << 14 | x, and
     * the newest stack goes to the end of it.
     */
    static final void addFloatingText(byte guard, int worldY, int z, int worldX, PairedValue item) {
        // The shifts run in int before the cast, so x and y must stay below 16384; for example, z
        // 1, y 3200, x 3222 gives 320867478.
        long key = (long) (z << 28 | worldY << 14 | worldX);
        FloatingTextRenderer pile = (FloatingTextRenderer) SceneObject4.bufferCache.lookup(key, -107);
        // A missing pile is created and stored before the append, so the first stack on a tile
        // makes the pile and later stacks reuse it.
        if (pile == null) {
            pile = new FloatingTextRenderer();
            SceneObject4.bufferCache.put(0, key, pile);
        }
        pile.nodeDeque.addLast(item, (byte) -30);
    }
}
