/*
 * Wraps the shared yaw float back into one turn, and keeps a long timestamp field, lastGc, for
 * other code.
 */
package unnamed;

/** Camera yaw upkeep, and the time of the last garbage collection the loader asked for. */
final class CameraUpdater {

    static long lastGc;

    /** Keeps the camera yaw (CameraAngleHolder.yaw) within one turn, 0 to 16383, after it has been turned. */
    static final void update(int guard) {
        // Java's float % keeps the dividend's sign, so a yaw of -100 stays -100 here and the add
        // below makes it 16284.
        CameraAngleHolder.yaw %= 16384.0F;
        if (CameraAngleHolder.yaw < 0.0F) {
            CameraAngleHolder.yaw += 16384.0F;
        }
    }
}
