/*
 * Two static ints, instanceCount and flags, with no code here; both start at 0.
 */
package unnamed;

/** Camera focus point values. */
final class CameraFocus {

    static int instanceCount;
    static int flags;
}
