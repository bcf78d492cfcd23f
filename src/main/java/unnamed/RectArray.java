/*
 * Keeps a pool of 100 Rectangle objects that are created once when the class loads and reused for
 * each frame's drawn areas. It also resets the canvas layout fields and the count of rectangles
 * taken.
 */
package unnamed;

import java.awt.Rectangle;

/** Rectangles of the screen areas drawn this frame. */
final class RectArray {

    static Rectangle[] rectangles = new Rectangle[100];

    /**
     * The layout without a fixed client size: the canvas fills the whole client area of its
     * container (WindowMetrics.width by FriendSlot.friendSlotCount) with no offset.
     */
    static final void resetRects(byte guard) {
        Archive.offsetX = 0;
        ObjectDefinition6.mode = 0;
        EntityMovement.pendingCount3 = WindowMetrics.width;
        SceneResetter.sceneLevel = FriendSlot.friendSlotCount;
    }

    /**
     * Forgets the rectangles taken this frame (ResourceCache4.lastValue counts them), as when the
     * root interface changes and the next draw lays every component out again.
     */
    static final void reset(int guard) {
        ResourceCache4.lastValue = 0;
    }

    static {
        // Every slot is filled at class load, so code can write into rectangles[i] without a null
        // check.
        for (int i = 0; i < rectangles.length; i++) {
            rectangles[i] = new Rectangle();
        }
    }
}
