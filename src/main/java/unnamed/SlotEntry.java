/*
 * Registers every new instance in all, in creation order, and precomputes low-bit masks.
 */
package unnamed;

/**
 * A slot type known by its id; also holds the bit masks by highest bit index: masks[n] has the
 * bits 0 to n set.
 */
final class SlotEntry {
    static SlotEntry[] all = new SlotEntry[0];
    static int[] masks = new int[32];
    final int id;

    static {
        for (int bit = 0; bit < 31; bit++)
            masks[bit] = (2 << bit) - 1;
        masks[31] = -1;
    }

    SlotEntry(int id) {
        this.id = id;
        // Each new instance copies all into an array one longer, so all[k] is the k-th instance
        // made, not id k.
        SlotEntry[] grown = new SlotEntry[all.length + 1];
        System.arraycopy(all, 0, grown, 0, all.length);
        grown[all.length] = this;
        all = grown;
    }
}
