/*
 * ModeController element that never blocks loading: setFlags and setMode do nothing and isEnabled
 * is always true. It only stores the two archives and the descriptor. Separately, the static fill
 * is an in-place quicksort of long keys that moves a parallel int array along with them; nodes
 * starts empty and holds the tick loop's timed definitions.
 */
package unnamed;

/**
 * Loading screen element of the array kind, built from an ObjectDescriptor, which carries no data:
 * the element is always ready and draws nothing of its own. Also holds the timed definitions of
 * the tick loop and sorts parallel arrays.
 */
final class ArrayUtil implements ModeController {
    /**
     * Starts as an empty array, so iterating it before it is filled runs zero times.
     */
    static BaseDefinition[] nodes = new BaseDefinition[0];
    static int[] slots;
    static ModelCache2 walkPacket = new ModelCache2(2, 4); // not in the code: chosen (the opcode)
    private Archive archive;
    private Archive secondArchive;
    private ObjectDescriptor node;

    ArrayUtil(Archive archive, Archive secondArchive, ObjectDescriptor node) {
        this.archive = archive;
        this.secondArchive = secondArchive;
        this.node = node;
    }

    @Override
    public final void setFlags(boolean draw, boolean repeat) {
    }

    @Override
    public final boolean isEnabled(int guard) {
        // Always true, so loading never waits on this element.
        return true;
    }

    @Override
    public final void setMode(int guard) {
    }

    /**
     * Sorts keys[start..end] ascending, moving values along with their keys.
     */
    static final void fill(int start, int end, int[] values, long[] keys, byte guard) {
        // Bounds are inclusive; a range of one element or none ends the recursion.
        if (start >= end)
            return;
        // The middle element is the pivot and is swapped to end first, so sorted input still
        // splits evenly.
        int middle = (start + end) / 2;
        long pivot = keys[middle];
        keys[middle] = keys[end];
        keys[end] = pivot;
        int pivotValue = values[middle];
        values[middle] = values[end];
        values[end] = pivotValue;
        int store = start;
        // Keys below the pivot move left of store, and values are swapped in step so each pair
        // stays together. Equal keys stay on the right.
        for (int index = start; index < end; index++) {
            if (keys[index] < pivot) {
                long key = keys[index];
                keys[index] = keys[store];
                keys[store] = key;
                int value = values[index];
                values[index] = values[store];
                values[store] = value;
                store++;
            }
        }
        // The pivot goes to its final slot store, and the two sides are then sorted apart. For
        // example, keys 5, 1, 3 with values 50, 10, 30 end as 1, 3, 5 with 10, 30, 50.
        keys[end] = keys[store];
        keys[store] = pivot;
        values[end] = values[store];
        values[store] = pivotValue;
        fill(start, store - 1, values, keys, guard);
        fill(store + 1, end, values, keys, guard);
    }
}
