/*
 * Base of the cache entries: the constructor fixes the size an entry counts against the capacity,
 * subclasses decide how the payload is held, and setHeld(false) detaches the entry. drawOverlay
 * hit-tests the overlay interface, but only once its group has loaded.
 */
package unnamed;

/**
 * Entry of a size-bounded cache: size is what it counts against the capacity and age how many
 * expiry passes it has gone unused. Subclasses hold the value strongly or softly.
 */
abstract class PayloadBase extends SceneNode {
    int size;
    static int activeCount;
    static int actorCount;
    /** The scene's near clip (ObjectCache2.applyClipRegion): the software renderer's own first one. */
    static int baseOffset = 50; // not in the code: chosen

    PayloadBase(int size) {
        this.size = size;
    }

    /**
     * The mouse pass over ResolveCache.overlayInterface, after the root's (MinimapRenderer
     * .drawMinimap): the overlay and its children are hit-tested as GameState2.drawLayer tests the
     * root's components, inside the overlay's own bounds.
     */
    static final void drawOverlay(int mouseY, int mouseX, int guard) {
        InterfaceComponent overlay = ResolveCache.overlayInterface;
        // The top 16 bits of interfaceHash are the interface id, so a hash of 0x00050003 gives 5.
        int interfaceId = overlay.interfaceHash >>> 16;
        if (GroupLoader.ensureGroup(interfaceId, 1596955792)) {
            // Passes contentType and groupSize as one corner, and those values plus layoutMode and
            // modelYawOffset as the opposite corner.
            GameState2.hitComponent(PlayerSettings.childInterfaces[interfaceId], overlay, overlay.contentType,
                    overlay.groupSize, overlay.contentType + overlay.layoutMode, overlay.groupSize + overlay.modelYawOffset,
                    0, 0, mouseX, mouseY);
        }
    }

    abstract Object getPayload(int guard);

    /** True when the value is only softly held and may be gone. */
    abstract boolean isSuppressed(int guard);

    /** Takes the entry out of the cache's key table; held false means no longer held there. */
    final void setHeld(boolean held) {
        if (!held)
            detach(false);
    }
}
