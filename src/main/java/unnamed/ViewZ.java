package unnamed;

/** Camera depth mark the occluder tests measure from, and flags. */
final class ViewZ {

    static float resetMarker;
    static int flags;
}
