package unnamed;

/** Camera depth mark the occluder tests measure from. */
final class ViewZ {

    static float resetMarker;
}
