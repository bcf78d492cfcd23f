/*
 * A fixed table of 1000 region id slots. clearCaches marks every slot -1 and resets
 * AreaSettings.initCounter.
 */
package unnamed;

import java.util.Arrays;

/**
 * Slots of the map regions whose objects were loaded, each holding a region id; a region keeps
 * its slot while it stays loaded.
 */
final class IndexTable {
    /**
     * The size 1000 is not in the code (ItemTable.loadRegionObjects's keys stay distinct only for
     * slots below 64, but nothing caps the slot count).
     */
    static int[] indices = new int[1000];

    /** Forgets every region slot, as on logging out. */
    static final void clearCaches(int guard) {
        // -1 marks a free slot, and the array keeps its size. Until clearCaches first runs, the
        // slots hold 0 rather than -1.
        Arrays.fill(indices, -1);
        AreaSettings.initCounter = 0;
    }
}
