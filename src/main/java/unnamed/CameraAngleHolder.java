package unnamed;

/** The camera's yaw, loose camera values, and the reader of the loading screen's progress-bar entry. */
final class CameraAngleHolder {

    /** Camera yaw in 1/16384 turns; the scene and the minimap mask it with 16383. */
    static float yaw;

    /** The page's o switch (the page parameter o is 1), which the address of another world's page passes on. */
    static boolean enabled;

    /** Id of the option the mouse is over, or -1; set every frame. */
    static int selectedId = -1;

    /**
     * Projects the actor's position, raised by height, to the screen of a view with the given half
     * sizes, scale and mode; the result is in ItemValueHelper.screenCoords (x, y), or -1, -1.
     */
    static final void computeScreenPos(Actor actor, int halfWidth, int height, int halfHeight, int scale, byte guard, int mode) {
        SceneNode.resetState(actor.plane, actor.lastTick, actor.sizeX, halfHeight, scale, true, height, halfWidth, mode);
    }

    /**
     * Reads the progress-bar entry of a loading screen (the StateHolder.opcodeTable type): the
     * placement, then the six part sprite ids in the order ViewportNode takes them (as the other
     * entries read their sprite ids, as ints), then the priority.
     */
    static final FriendNameUtils readCamera(ByteBuffer buffer, int guard) {
        FramebufferInfo info = SceneryLoader.readPlacement(buffer, guard);
        int track = buffer.readInt(0);
        int rail = buffer.readInt(0);
        int leftCap = buffer.readInt(0);
        int rightCap = buffer.readInt(0);
        int topCap = buffer.readInt(0);
        int bottomCap = buffer.readInt(0);
        int priority = buffer.readInt(0);
        return new FriendNameUtils(info.anchor, info.alignment, info.x, info.y, info.width, info.height, info.offsetX,
                info.offsetY, info.layer, track, rail, leftCap, rightCap, topCap, bottomCap, priority);
    }

    static final void select(int guard, int id) {
        selectedId = id;
    }
}
