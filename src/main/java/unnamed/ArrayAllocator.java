/*
 * Power-of-two sizing for hash tables and textures, with pooled packet access. Every capacity
 * helper funnels into nextPowerOfTwo, and clampSize adds a 512 cap. The boolean statics are shared
 * flags, set and read elsewhere.
 */
package unnamed;

/**
 * Helpers that size tables and buffers, and the pool from which outgoing packets are taken. The
 * other statics are flags that the renderer and loaders raise.
 */
final class ArrayAllocator {
    static boolean dirty;
    static boolean dirtyFlag;
    static boolean flushPending;
    static boolean redrawPending;
    static boolean appearanceChanged;
    static int largeCount;
    static EnvironmentTables modeD = new EnvironmentTables();

    /** Smallest power of two that is at least value (1 for values below 2). */
    static final int nextPowerOfTwo(int value, int guard) {
        // Doubles from 1 until value is reached. For example, 100 gives 128, 128 stays 128, and 0
        // or a negative value gives 1.
        int size = 1;
        while (size < value)
            size <<= 1;
        return size;
    }

    /** Bucket count for a hash table that holds count entries. */
    static final int computeCapacity(int count, int guard) {
        // Always a power of two, so a hash can be masked with capacity - 1 to pick a bucket.
        return nextPowerOfTwo(count, guard);
    }

    static final int capacityFor(int count, int guard) {
        return nextPowerOfTwo(count, guard);
    }

    static final int tableSizeFor(int count, int guard) {
        return nextPowerOfTwo(count, guard);
    }

    static final int allocate(int count, int guard) {
        return nextPowerOfTwo(count, guard);
    }

    /** Power-of-two texture edge for the size, at most 512. */
    static final int clampSize(int size, int guard) {
        // A 700-pixel size gives 1024, which is then capped to 512. A 300-pixel size gives 512.
        return Math.min(512, nextPowerOfTwo(size, guard));
    }

    /** A packet without descriptor for the login exchange. */
    static final ActionPacket allocatePacket(byte guard) {
        // Just takes a packet from ActionPacket's pool; the guard is ignored.
        return ActionPacket.obtain();
    }

    static final ActionPacket newPacket(byte guard) {
        return ActionPacket.obtain();
    }
}
