/*
 * Holds the item sprite renderer and two caches; releaseSlot ages resourceCache2, which must be
 * created before it is called.
 */
package unnamed;

/** The renderer made for drawing item sprites, and caches kept beside it. */
final class NamedValue {

    /** Small off-screen renderer that item sprites are drawn with; made on first use. */
    static RenderContext3 sharedDisplay;
    static ResourceCache2 resourceCache2;
    static ObjectCache2 cache10 = new ObjectCache2(64);

    /** Ages the loaders cached in resourceCache2, as the cache expiry pass does for every cache. */
    static final void releaseSlot(boolean guard, int age) {
        resourceCache2.removeCached((byte) -118, age);
    }
}
