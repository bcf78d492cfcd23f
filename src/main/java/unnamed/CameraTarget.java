package unnamed;

/** Camera target values. */
final class CameraTarget {

    static int tileX;
    static int focusY;
}
