/*
 * Plain holder for an area's size, bounds, id, flags and timing, with two static caches that can
 * be dropped.
 */
package unnamed;

final class RenderState {

    int width;
    static ResolveCache resolveCache;
    int height;
    static ResourceCache7 resourceCache;
    int minX;
    int minY;
    int maxX;
    int maxY;
    int id;
    int flags;
    int timeLeft;
    int timeTotal;

    /**
     * With true, both caches are nulled and then the method runs once more with false.
     */
    public static void clearStatics(boolean recurse) {
        resolveCache = null;
        resourceCache = null;
        if(recurse) {
            clearStatics(false);
        }

    }

    public RenderState() {
        // id starts at -1, while every other instance field starts at 0.
        this.id = -1;
    }
}
