/*
 * Hands out pixel frames of three int rows each, for indices below capacity, from frameCount
 * slots, and sets missing when the returned frame was newly assigned. getPixels works in three
 * ways. When frameCount equals capacity, each index owns its slot. With one slot, every index
 * shares it. Otherwise slots are given out in order, and once all are taken the entry at the front
 * of queue loses its slot; each request adds its entry at the back. updateBounds separately widens
 * static bounds.
 */
package unnamed;

final class SpriteCache {

    private int frameCount;
    private int capacity;
    private int lastIndex = -1;
    private int[][][] frames;
    private Placement[] placements;
    private NodeDeque queue;
    private int allocatedCount = 0;
    static NodeDeque sharedQueue = new NodeDeque();
    static InterfaceComponent component;
    static int sharedValue;
    static IndexedSprite[] spriteArray;
    static ConnectionFactory factory;
    boolean missing;

    /**
     * Nulls every frame and empties queue, so the cache is unusable afterwards.
     */
    final void dispose(byte check) {
        for (int i = 0; this.frameCount > i; ++i) {
            this.frames[i][0] = null;
            this.frames[i][1] = null;
            this.frames[i][2] = null;
            this.frames[i] = null;
        }

        this.frames = null;
        this.placements = null;
        this.queue.clear(-116);
        this.queue = null;
    }

    /**
     * Example with one slot: requests for 4, 4, 7 set missing to true, false, true.
     */
    final int[][] getPixels(int index, boolean check) {
        if (!check) {
            this.lastIndex = -43;
        }

        if (this.frameCount != this.capacity) {
            Placement placement;

            if (this.frameCount != 1) {
                placement = placements[index];

                if (placement == null) {
                    missing = true;

                    if (frameCount <= allocatedCount) {
                        // Cache is full: reuse the slot of the oldest entry.
                        Placement evicted = (Placement) queue.getFirst(-1001);
                        // The new entry reuses the evicted slot, and clearing
                        // placements[evicted.tileX] makes that index miss next time; tileX is read
                        // as an entry's index and tileY as its slot.
                        placement = new Placement(index, evicted.tileY);
                        this.placements[evicted.tileX] = null;
                        evicted.unlink(false);
                    } else {
                        placement = new Placement(index, allocatedCount);
                        allocatedCount++;
                    }

                    placements[index] = placement;
                } else {
                    missing = false;
                }

                queue.addLast(placement, (byte) -30);
                return frames[placement.tileY];
            } else {
                this.missing = index != this.lastIndex;
                this.lastIndex = index;
                return frames[0];
            }
        } else {
            // Any non-null entry marks an index as handed out, so only its first request reports
            // missing.
            this.missing = this.placements[index] == null;
            this.placements[index] = BaseDefinition.placement;
            return this.frames[index];
        }
    }

    /**
     * When cacheSize is 1, the given box is copied and cacheSize moves to 2. When it is 2, each
     * edge only widens; for example, a stored minX of 10 and a given 5 leave 5. When it is 0,
     * nothing changes.
     */
    static final void updateBounds(int maxX, int minY, int minX, int flag, int maxY) {
        if (flag != -3) {
            clearStatics(5);
        }

        int cacheSize = DefinitionCache2.cacheSize;

        if (cacheSize != 0) {
            if (cacheSize != 1) {
                if (cacheSize == 2) {
                    if (minX < TextureLoader4.lastAnimFrame) {
                        TextureLoader4.lastAnimFrame = minX;
                    }

                    if (maxY > BoundsMaxY.value) {
                        BoundsMaxY.value = maxY;
                    }

                    if (minY < BoundsMinY.value) {
                        BoundsMinY.value = minY;
                    }

                    if (maxX > BoundsMaxX.value) {
                        BoundsMaxX.value = maxX;
                    }
                }
            } else {
                BoundsMaxY.value = maxY;
                TextureLoader4.lastAnimFrame = minX;
                DefinitionCache2.cacheSize = 2;
                BoundsMinY.value = minY;
                BoundsMaxX.value = maxX;
            }
        }
    }

    final int[][][] getFullImage(int check) {
        if (check <= 61) {
            dispose((byte) 36);
        }

        // Only valid when each index owns a slot; marking every index here makes later getPixels
        // calls report nothing missing.
        if (this.capacity != this.frameCount) {
            throw new RuntimeException("Can only retrieve a full image cache");
        } else {
            for (int i = 0; this.frameCount > i; ++i) {
                this.placements[i] = BaseDefinition.placement;
            }

            return this.frames;
        }
    }

    public static void clearStatics(int i) {
        sharedQueue = null;
        component = null;
        factory = null;

        if (i != 1) {
            updateBounds(48, 84, -29, -3, 47);
        }
    }

    /**
     * placements has one entry per index, so indices must be below capacity.
     */
    SpriteCache(int frameCount, int capacity, int size) {
        this.queue = new NodeDeque();
        this.missing = false;
        this.frameCount = frameCount;
        this.capacity = capacity;
        this.placements = new Placement[this.capacity];
        this.frames = new int[this.frameCount][3][size];
    }
}
