/*
 * Keeps stacks of spare byte arrays so that buffers of common lengths can be reused instead of
 * allocated again. getByteBuffer pops an array from the stack matching the requested length, and
 * recycleByteBuffer pushes a finished array back. The two methods share per-pool counters that
 * point one past the top entry, so both are synchronized.
 */
package unnamed;

final class BufferPool {

    /** The scene's fog colour, which the view is also cleared with (InterfaceSelection.refresh sets it). */
    static int bufferCount;
    static float[] floatPool = new float[4];

    public static void releaseMatrixPool(int guard) {
        floatPool = null;
    }

    // Takes a pooled buffer of the requested size, or allocates a new one.
    static final synchronized byte[] getByteBuffer(int size, int guard) {
        if (guard > -109) {
            recycleByteBuffer(108, null);
        }
        byte[] result;
        if (size == 100 && Model.smallCount > 0) {
            result = ItemValueHelper.smallPool[--Model.smallCount];
            // Clearing the vacated slot stops the pool from still referring to an array that now
            // belongs to the caller.
            ItemValueHelper.smallPool[Model.smallCount] = null;
            return result;
        }
        if (size == 5000 && DateWidget.timeoutTicks > 0) {
            result = Offset.mediumPool[--DateWidget.timeoutTicks];
            Offset.mediumPool[DateWidget.timeoutTicks] = null;
            return result;
        }
        if (size == 30000 && ArrayAllocator.largeCount > 0) {
            result = EntityDefinition.largePool[--ArrayAllocator.largeCount];
            EntityDefinition.largePool[ArrayAllocator.largeCount] = null;
            return result;
        }
        if (BinaryCodec.pools != null) {
            for (int pool = 0; NamedValue2.poolSizes.length > pool; pool++) {
                if (size == NamedValue2.poolSizes[pool] && PoolCounters.poolUsage[pool] > 0) {
                    result = BinaryCodec.pools[pool][--PoolCounters.poolUsage[pool]];
                    BinaryCodec.pools[pool][PoolCounters.poolUsage[pool]] = null;
                    return result;
                }
            }
        }
        return new byte[size];
    }

    // Returns a buffer to the pool matching its length, if that pool has room.
    static final synchronized void recycleByteBuffer(int guard, byte[] buffer) {
        try {
            if (guard != -11587) {
                floatPool = null;
            }
            // The caps are 1000 arrays of length 100, 250 of length 5000 and 50 of length 30000;
            // ~count > -1001 is the same test as count < 1000.
            if (buffer.length == 100 && ~Model.smallCount > -1001) {
                ItemValueHelper.smallPool[Model.smallCount++] = buffer;
            } else if (buffer.length == 5000 && ~DateWidget.timeoutTicks > -251) {
                Offset.mediumPool[DateWidget.timeoutTicks++] = buffer;
            } else if (buffer.length == 30000 && ArrayAllocator.largeCount < 50) {
                EntityDefinition.largePool[ArrayAllocator.largeCount++] = buffer;
            } else if (BinaryCodec.pools != null) {
                // An array whose length matches no pool, or whose pool is already full, is not
                // kept.
                for (int pool = 0; NamedValue2.poolSizes.length > pool; pool++) {
                    if (NamedValue2.poolSizes[pool] == buffer.length && PoolCounters.poolUsage[pool] < BinaryCodec.pools[pool].length) {
                        BinaryCodec.pools[pool][PoolCounters.poolUsage[pool]++] = buffer;
                        return;
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "tr.B(" + guard + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }

}
