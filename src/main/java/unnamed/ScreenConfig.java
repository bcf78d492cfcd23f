package unnamed;

/** Height of the view area the cached scene is scaled to. */
final class ScreenConfig {

    static int viewWidth;
}
