/*
 * Holds three loose statics and reads the hovered menu entry's port field as the cursor id.
 */
package unnamed;

/** Loose values: the selected item slot, an animation frame bound, a row buffer, and the hovered entry's cursor. */
final class TextureLoader4 {

    static int lastSceneX;
    static int lastAnimFrame;
    static int[] rowBufferE;

    /**
     * The cursor of the menu entry under the mouse (the top entry, ListStore.hoverEntry, as the
     * menu input sets it each frame), or -1 when there is none.
     */
    static final int getHoveredOptionId(int guard) {
        ServerListEntry entry = ListStore.hoverEntry;
        if (entry == null)
            return -1;
        // The port value is passed back unchanged, with no range check.
        return entry.port;
    }
}
