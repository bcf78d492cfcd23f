package unnamed;

class CacheHolder {
    static int hitCount;
    
    static int missCount = 0;
    static ObjectCache cache;
    static  int minViewportZoom;
    
    static   int playerRank;
    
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
