package unnamed;

/** The camera's yaw, and loose camera values. */
final class CameraAngleHolder {

    /** Camera yaw in 1/16384 turns; the scene and the minimap mask it with 16383. */
    static float yaw;

    static int originX;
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

    static final void select(int guard, int id) {
        selectedId = id;
    }
}
