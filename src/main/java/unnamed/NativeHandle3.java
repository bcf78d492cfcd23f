/*
 * Pairs a native handle with the GL render context that produced it. When the object is finalized,
 * the handle goes back through that context's releaseHandle before the superclass finalizer runs.
 * Static caches and a combined flag test also live here.
 */
package unnamed;

final class NativeHandle3 {
    static ServerListEntry serverListEntry;
    private GlRenderContext renderer;
    static Archive archive;
    static long lastHandle;
    /** Server time sent at login, used with the local clock to get EntryLoader.timeOffset. */
    static long loginTime;
    long handle;
    
    static final boolean checkFlags(int x, byte guard, int y) {
        if (guard >= -87) {
           clearCachedRefs((byte) -68);
        }
        // The single | makes all three flag tests run, and their union is then ANDed with the 2048
        // test.
        return (TextureSet2.hasFlags(-1, y, x) | ClanSettings.checkFlags(100, x, y) | MapRegionLoader.isFlagSet((byte) 66, y, x)) & ViewportNode.hasFlag2048(x, -5, y);
    }

    @Override
    protected final void finalize() throws Throwable {
        renderer.releaseHandle(handle, false);
        super.finalize();
    }

    public static void clearCachedRefs(byte guard) {
        archive = null;
        serverListEntry = null;
    }
    
    NativeHandle3(GlRenderContext glRenderer, long handle, int i) {
        try {
            this.renderer = glRenderer;
            this.handle = handle;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, ("lea.<init>(" + (glRenderer != null ? "{...}" : "null") + ',' + handle + ',' + i + ')'));
        }
    }
}
