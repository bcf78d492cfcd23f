/*
 * Static state shared across the client: the base tile x, the menu entry list, the positions of
 * players out of view, and several flags.
 */
package unnamed;

/**
 * The x of the loaded map's base tile, the list of menu entries, and the packed positions of the
 * players outside the local view.
 */
final class BaseRegionX {

    static int baseRegionX;

    /** Menu entries (ServerListEntry), in the order they were added. */
    static NodeDeque entries = new NodeDeque();

    /** One packed plane/x/y position a player slot, for the players that are not in view. */
    static ViewportClip[] viewportClipArray = new ViewportClip[2048];

    /** Sprite group of the bottom corner of the layered menu's border (ActorVisual.drawBorderSprites). */
    static int baseRegionId = 19; // not in the code: chosen (sprite group id)
    static boolean dragging;
    static int regionMarker;
    static boolean regionEnabled;
    static boolean enabled;
}
