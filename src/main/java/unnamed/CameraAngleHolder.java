/*
 * Groups camera statics with three helpers. computeScreenPos hands an actor's plane, tick and size
 * to SceneNode.resetState along with the view figures. readCamera pulls one progress-bar entry
 * from a buffer. select swaps the canvas cursor and uses selectedId as a record of what is
 * showing: repeating the same id does nothing, and a failed load leaves the old id so the call can
 * succeed later.
 */
package unnamed;

/** The camera's yaw, loose camera values, and the reader of the loading screen's progress-bar entry. */
final class CameraAngleHolder {

    /** Camera yaw in 1/16384 turns; the scene and the minimap mask it with 16383. */
    static float yaw;

    /** The page's o switch (the page parameter o is 1), which the address of another world's page passes on. */
    static boolean enabled;

    /** The cursor shown over the canvas (a cursor record's id), or -1 for the platform's own. */
    static int selectedId = -1;

    /**
     * Projects the actor's position, raised by height, to the screen of a view with the given half
     * sizes, scale and mode; the result is in ItemValueHelper.screenCoords (x, y), or -1, -1.
     */
    static final void computeScreenPos(Actor actor, int halfWidth, int height, int halfHeight, int scale, byte guard, int mode) {
        // The arguments are reordered for resetState: halfHeight and scale come before height and
        // halfWidth, and the true flag is fixed; the projection and the writing of its result
        // happen inside resetState.
        SceneNode.resetState(actor.plane, actor.lastTick, actor.sizeX, halfHeight, scale, true, height, halfWidth, mode);
    }

    /**
     * Reads the progress-bar entry of a loading screen (the StateHolder.opcodeTable type): the
     * placement, then the six part sprite ids in the order ViewportNode takes them (as the other
     * entries read their sprite ids, as ints), then the priority.
     */
    static final FriendNameUtils readCamera(ByteBuffer buffer, int guard) {
        // The placement block comes first in the stream, so it must be read before the seven ints;
        // reading them in any other order would shift every field.
        FramebufferInfo info = SceneryLoader.readPlacement(buffer, guard);
        int track = buffer.readInt(0);
        int rail = buffer.readInt(0);
        int leftCap = buffer.readInt(0);
        int rightCap = buffer.readInt(0);
        int topCap = buffer.readInt(0);
        int bottomCap = buffer.readInt(0);
        // Priority is the last of seven ints, so the entry takes 28 bytes after the placement.
        int priority = buffer.readInt(0);
        // Nine placement fields are copied from info, followed by the six sprite ids and the
        // priority in the order they were read.
        return new FriendNameUtils(info.anchor, info.alignment, info.x, info.y, info.width, info.height, info.offsetX,
                info.offsetY, info.layer, track, rail, leftCap, rightCap, topCap, bottomCap, priority);
    }

    /**
     * Shows cursor id over the canvas: the sprite of its record (config group 33) with the record's
     * hot spot, or the platform's own cursor for -1. An id whose record group or sprite is not
     * loaded yet is tried again on the next call.
     */
    static final void select(int guard, int id) {
        ConnectionFactory platform = BitTables.connectionFactory;
        // This returns without touching selectedId when nothing would change or the platform has
        // no cursor support, so a later call can still apply the id once cursors exist.
        if (id == selectedId || platform == null || platform.cursors == null)
            return;
        if (id == -1) {
            platform.cursors.setCustomCursor(GameCanvas.canvas, null, 0, 0, null);
        } else {
            // Group readiness is checked before getRecord, so the record lookup never runs against
            // an unloaded group; returning here leaves selectedId unchanged.
            if (!ConfigArchiveHolder.archive2.isGroupReady(33, 56))
                return;
            ResourceLoader2 record = ResourceCache4Holder.resourceCache4.getRecord((byte) -15, id);
            IndexedSprite sprite = record.getCachedDefinition((byte) 4);
            // A missing sprite also returns before selectedId changes.
            if (sprite == null)
                return;
            // The hot spot's x and y come from record.variant and record.sectionCount, and the
            // image comes from the sprite's ARGB pixels at its full width and height.
            platform.cursors.setCustomCursor(GameCanvas.canvas, sprite.toArgbPixels(), sprite.getFullWidth(), sprite.getFullHeight(), new java.awt.Point(record.variant, record.sectionCount));
        }
        // This line is reached only after a cursor was actually set, which is what lets the
        // equality check at the top skip repeats.
        selectedId = id;
    }
}
