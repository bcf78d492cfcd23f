package unnamed;

class CacheHolder {
    static int hitCount;
    
    static int missCount = 0;
    static ObjectCache cache;
    static  int minViewportZoom;
    
    static   int playerRank;

    /** Decoded structs by id (SceneObject4.loadScript). */
    static ObjectCache structCache = new ObjectCache(64);
    /** Destination flag's coordinate set with each walk click; RouteFinder.lastAngle holds the other. */
    static int offset;
    /** Counts the spawn passes of particle emitters. */
    static int counter;
    /** Next id that WindowLayout.nextId hands out. */
    static int index;
    static FriendCache spriteCache;
    
    static {
        hitCount = 0;
        cache = new ObjectCache(128);
       
        minViewportZoom = 0;
    }
    
    /**
     * The cache is always dropped; mode only decides whether the assignment repeats.
     */
    public static void clearCache(final byte mode) {
        cache = null;
        if (mode >= -122) {
            cache = null;
        }
    }
    
    /**
     * scale is not used.
     */
    static  final void setViewport(final int spareCounter, final int scale) {
        LoginStateMachine.spareCounter = spareCounter;
        AnimFrameCache.cache.clear((byte) 113);
    }
}
