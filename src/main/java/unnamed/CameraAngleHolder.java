package unnamed;

/** The camera's yaw, and loose camera values. */
final class CameraAngleHolder {

    /** Camera yaw in 1/16384 turns; the scene and the minimap mask it with 16383. */
    static float yaw;

    static int originX;
    static boolean enabled;

    /** Id of the option the mouse is over, or -1; set every frame. */
    static int selectedId = -1;

    static final void select(int guard, int id) {
        selectedId = id;
    }
}
