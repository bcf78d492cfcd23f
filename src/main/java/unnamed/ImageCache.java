/*
 * Keeps the rows of a texture in a fixed set of buffers. When capacity equals height, each row
 * owns its own buffer; otherwise slots are reused least recently used first, timed by a rising use
 * counter. rowOfSlot and slotOfRow are kept as inverse maps, with -1 meaning empty. The class also
 * holds two static tables and a camera placement routine that does not touch the cache.
 */
package unnamed;

/**
 * Rows of a generated texture kept for reuse: capacity row buffers of width pixels for a texture
 * of height rows. getImagePixels hands out the buffer of a row and sets needsResolve when that
 * buffer was not holding the row yet, so the caller must compute it; the least recently used
 * buffer is reassigned when all are taken.
 */
class ImageCache {
    private int capacity;
    private int height;
    private int[][] rows;
    private int[] rowOfSlot;
    private int[] slotOfRow;
    private long[] lastUse;
    private long useCounter;
    boolean needsResolve;
    /** 32 keys, cleared with LoginState.sessionTimes by AnimatedLoc.clearStaticCaches. */
    static long[] cacheKeys = new long[32];
    /** Which entries of RouteFinder.scratchBuffer are kept across sessions and saved; made by TerrainRenderer. */
    static boolean[] loadedFlags;

    ImageCache(int capacity, int width, int height) {
        this.capacity = capacity;
        this.height = height;
        this.rows = new int[capacity][width];
        this.rowOfSlot = new int[capacity];
        this.slotOfRow = new int[height];
        this.lastUse = new long[capacity];
        // Both maps start at -1 for no row, and every lastUse starts at 0, so the first miss takes
        // slot 0.
        for (int slot = 0; slot < capacity; slot++)
            this.rowOfSlot[slot] = -1;
        for (int row = 0; row < height; row++)
            this.slotOfRow[row] = -1;
    }

    final int[] getImagePixels(int row, boolean guard) {
        if (this.capacity == this.height) {
            // Direct mapping: every row owns its buffer, so the first request of a row resolves it.
            this.needsResolve = this.slotOfRow[row] == -1;
            // In direct mode the row number doubles as the slot, and lastUse is never updated.
            this.slotOfRow[row] = row;
            this.rowOfSlot[row] = row;
            return this.rows[row];
        }
        int slot = this.slotOfRow[row];
        if (slot != -1) {
            this.needsResolve = false;
        } else {
            // The strict less-than keeps the lowest slot among ties, so unused slots, with time 0,
            // fill in order before any slot is evicted. For example, with capacity 2, asking for
            // rows 5, 6 and then 7 makes 7 take slot 0 from row 5, whose time 1 is the lowest.
            slot = 0;
            for (int candidate = 1; candidate < this.capacity; candidate++) {
                if (this.lastUse[candidate] < this.lastUse[slot])
                    slot = candidate;
            }
            // The evicted row loses its mapping, so its next request has to be resolved again.
            if (this.rowOfSlot[slot] != -1)
                this.slotOfRow[this.rowOfSlot[slot]] = -1;
            this.rowOfSlot[slot] = row;
            this.slotOfRow[row] = slot;
            this.needsResolve = true;
        }
        // Hits refresh the time as well, so rows in frequent use stay in the cache.
        this.lastUse[slot] = ++this.useCounter;
        return this.rows[slot];
    }

    /**
     * All rows of the image, in row order; only a cache that holds every row can give them. Every
     * row then counts as resolved.
     */
    final int[][] getFullImage(int guard) {
        if (this.capacity != this.height)
            throw new RuntimeException("Can only retrieve a full image cache");
        // Marking every row as present makes later getImagePixels calls report that no resolve is
        // needed.
        for (int row = 0; row < this.height; row++) {
            this.slotOfRow[row] = row;
            this.rowOfSlot[row] = row;
        }
        return this.rows;
    }

    /** Drops the row buffers. */
    final void release(boolean guard) {
        // No getImagePixels or getFullImage call may follow, since the arrays they read are gone.
        this.rows = null;
        this.rowOfSlot = null;
        this.slotOfRow = null;
        this.lastUse = null;
    }

    /**
     * Places the camera distance units away from the focus point (focusX, focusY, focusZ), looking
     * at it with the given pitch and yaw (0..16383 a turn; y grows downward, so a positive pitch
     * looks down). Sets the camera position and angles that the scene draw reads. viewHeight is
     * taken but not used here.
     */
    static final void updateCameraOffset(int focusY, int guard, int focusX, int focusZ, int yaw, int distance,
            int viewHeight, int pitch) {
        // Masking to 14 bits wraps any angle into 0..16383; for example, -1 becomes 16383.
        pitch &= 0x3FFF;
        yaw &= 0x3FFF;
        // horizontal is the part of distance lying along the ground, found through the cosine of
        // pitch. The x and z offsets split it by the sine and cosine of yaw, and y moves against
        // the sine of pitch. Each table product is shifted right by 14.
        int horizontal = distance * TextureLoader3.cosTable[pitch] >> 14;
        CameraState.counter2 = focusX + (horizontal * TextureLoader3.sinTable[yaw] >> 14);
        ArchiveHolder.archiveOffset = focusY - (distance * TextureLoader3.sinTable[pitch] >> 14);
        ObjectCache2.instanceCount = focusZ - (horizontal * TextureLoader3.cosTable[yaw] >> 14);
        CounterWithFlag.lastCounter = pitch;
        ClientConnection.cameraYaw = yaw;
    }
}
