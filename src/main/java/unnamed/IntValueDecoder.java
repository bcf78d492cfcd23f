/*
 * Node for an opened sub-interface, linked into its table through BaseData, kept alongside static
 * scene state. drawOverlay copies camera values into statics for a later restore, isValid reads
 * the previous link, and decode builds a Viewport from four bytes.
 */
package unnamed;

/**
 * An interface opened inside a component: the group shown there (sourceInterface) and how it
 * was opened (level, 0 for a modal one); it is kept in a table under the component's hash. The
 * statics hold scene drawing lists and a few loose values.
 */
final class IntValueDecoder extends BaseData {
    int sourceInterface;
    int level;
    static SceneEntity3[] lateEntities;
    static ObjectCache2 lruCache = new ObjectCache2(64);
    static ModelCache2 sendClosedInterface = new ModelCache2(17, 0); // not in the code: chosen (the opcode)
    /**
     * The id that the scene cache's grid cells are stamped with (NodeCursor.fillTileColors) and
     * drawn again for (TheoraVideoDecoder.drawSprites), -1 after a region's rebuild.
     */
    static int activeId;
    static boolean flagF;
    static int mode;
    static int renderCount;

    /**
     * Remembers the scene's camera transform and projection (centre x, y and scale x, y, as just
     * given to setDepthRange), which ViewportUpdater.applyViewport puts back after a point of the
     * scene was projected for an overlay.
     */
    static final void drawOverlay(int centerY, int guard, int scaleX, int scaleY, int centerX) {
        // The current render target is saved together with the transform, so the restore can put
        // both back.
        TransitionRunner.transitionTarget = GraphicsQuality.target;
        ViewportState.viewX = centerX;
        // centerY is the first parameter and centerX the last; each one goes into its own static.
        ItemDefinition.lastLoadedId = centerY;
        MovementStepper.viewY = scaleX;
        ClientState2.viewHeight = scaleY;
    }

    /** False once the entry has been taken out of its table. */
    final boolean isValid(int guard) {
        return this.previous != null;
    }

    /** Reads an entry of the int type: one int, held by a Viewport, whose lookup names that type. */
    static final Viewport decode(int guard, ByteBuffer buffer) {
        return new Viewport(buffer.readInt(0));
    }
}
