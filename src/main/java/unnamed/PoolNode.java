package unnamed;

final class PoolNode {
    TerrainEntity entity;
    static Archive archive;
    static int resetCounter;
    PoolNode next;

    public static void reset(int limit) {
        if (limit != 500) resetCounter = 5;
        archive = null;
    }

    static final int getLimit(int code) {
        if (code != 11732) return -120;
        return TileLimits.value;
    }

    /**
     * Pushes this node onto the free list headed by ViewportClip.poolNode, holding at most 500 nodes.
     * The entity is cleared so a pooled node holds no reference to it.
     */
    final void recycle(int tag) {
        if (PoolState.count < 500) {
            entity = null;
            next = ViewportClip.poolNode;
            PoolState.count++;
            ViewportClip.poolNode = this;
            if (tag < 33) entity = null;
        }
    }
}
