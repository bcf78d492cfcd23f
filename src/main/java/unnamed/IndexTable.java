package unnamed;

import java.util.Arrays;

/**
 * Slots of the map regions whose objects were loaded, each holding a region id; a region keeps
 * its slot while it stays loaded.
 */
final class IndexTable {
    static int[] indices = new int[1000];

    /** Forgets every region slot, as on logging out. */
    static final void clearCaches(int guard) {
        Arrays.fill(indices, -1);
        AreaSettings.initCounter = 0;
    }
}
