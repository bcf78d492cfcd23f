/*
 * A slot pairs a weight, set at construction, with the source registered to it, and the loader
 * reads progress back from that source. Slot 2550 exists as soon as the class loads, so a source
 * can be registered in it early; the other twenty-six stay null until createSlots runs. Each
 * createSlots call builds those twenty-six afresh but leaves 2550 alone, so whatever 2550 holds
 * carries over. The returned array lists all twenty-seven slots in the order of the numbers in
 * their names. The opcode tables and the option handler kept here share only the class with the
 * slots, not any state.
 */
package unnamed;

/**
 * One slot of the native library loader: the source that reports its load progress and its
 * weight in the overall percentage. createSlots makes the library slots and returns them in order.
 */
final class StringValueTypes {
    /**
     * Null until register is called; getHandle gives back whatever was stored last, null included.
     */
    private IndexedSource handle;
    /**
     * Written only by the constructor; every slot made in this class gets 1, so all slots weigh
     * the same.
     */
    private int count;
    /**
     * Null until createSlots runs, as are all the slots from 2551 on.
     */
    static StringValueTypes librarySlot2549;
    /** Made at once: loadLibraries registers jaclib in it before createSlots makes the others. */
    static StringValueTypes librarySlot2550 = new StringValueTypes(1);
    static StringValueTypes librarySlot2551;
    static StringValueTypes librarySlot2552;
    static StringValueTypes librarySlot2553;
    static StringValueTypes librarySlot2554;
    static StringValueTypes librarySlot2555;
    static StringValueTypes librarySlot2556;
    static StringValueTypes librarySlot2557;
    static StringValueTypes librarySlot2558;
    static StringValueTypes librarySlot2559;
    static StringValueTypes librarySlot2560;
    static StringValueTypes librarySlot2561;
    static StringValueTypes librarySlot2562;
    static StringValueTypes librarySlot2563;
    static StringValueTypes librarySlot2564;
    static StringValueTypes librarySlot2565;
    static StringValueTypes librarySlot2566;
    static StringValueTypes librarySlot2567;
    static StringValueTypes librarySlot2568;
    static StringValueTypes librarySlot2569;
    static StringValueTypes librarySlot2570;
    static StringValueTypes librarySlot2571;
    static StringValueTypes librarySlot2572;
    static StringValueTypes librarySlot2573;
    static StringValueTypes librarySlot2574;
    static StringValueTypes librarySlot2575;
    /**
     * Loading screen element kind 6 (index 6 of LoginStateMachine.getFlagSets), the kind of
     * Selection; the three names share one table. Its opcode (the second value, which SequenceTable
     * compares with the list stored in the cache) is not in this code: -1, as LongValueTypes holds.
     */
    static OpcodeTable stringTable = new OpcodeTable(6, -1);
    static OpcodeTable stringType = stringTable;
    static OpcodeTable kindSelection = stringTable;
    static ModelCache2 sendPlayerOption8 = new ModelCache2(51, 3); // not in the code: chosen (the opcode)
    static int alphaFrom;

    /**
     * The handle stays null here; only register sets it.
     */
    StringValueTypes(int count) {
        this.count = count;
    }

    /**
     * A later call replaces the earlier source, and the value is stored as given, null included.
     */
    final void register(IndexedSource handle, int guard) {
        this.handle = handle;
    }

    final IndexedSource getHandle(int guard) {
        return this.handle;
    }

    final int getCount(byte guard) {
        return this.count;
    }

    /**
     * Each call builds new objects, so any sources registered in the earlier instances of these
     * twenty-six slots are lost with them.
     */
    static final StringValueTypes[] createSlots(int guard) {
        librarySlot2549 = new StringValueTypes(1);
        librarySlot2551 = new StringValueTypes(1);
        librarySlot2552 = new StringValueTypes(1);
        librarySlot2553 = new StringValueTypes(1);
        librarySlot2554 = new StringValueTypes(1);
        librarySlot2555 = new StringValueTypes(1);
        librarySlot2556 = new StringValueTypes(1);
        librarySlot2557 = new StringValueTypes(1);
        librarySlot2558 = new StringValueTypes(1);
        librarySlot2559 = new StringValueTypes(1);
        librarySlot2560 = new StringValueTypes(1);
        librarySlot2561 = new StringValueTypes(1);
        librarySlot2562 = new StringValueTypes(1);
        librarySlot2563 = new StringValueTypes(1);
        librarySlot2564 = new StringValueTypes(1);
        librarySlot2565 = new StringValueTypes(1);
        librarySlot2566 = new StringValueTypes(1);
        librarySlot2567 = new StringValueTypes(1);
        librarySlot2568 = new StringValueTypes(1);
        librarySlot2569 = new StringValueTypes(1);
        librarySlot2570 = new StringValueTypes(1);
        librarySlot2571 = new StringValueTypes(1);
        librarySlot2572 = new StringValueTypes(1);
        librarySlot2573 = new StringValueTypes(1);
        librarySlot2574 = new StringValueTypes(1);
        librarySlot2575 = new StringValueTypes(1);
        // The index follows the number in each name, 2549 at 0 up to 2575 at 26, which puts the
        // pre-made 2550 at index 1.
        return new StringValueTypes[] { librarySlot2549, librarySlot2550, librarySlot2551, librarySlot2552, librarySlot2553, librarySlot2554, librarySlot2555, librarySlot2556, librarySlot2557, librarySlot2558, librarySlot2559, librarySlot2560, librarySlot2561, librarySlot2562, librarySlot2563, librarySlot2564, librarySlot2565, librarySlot2566, librarySlot2567, librarySlot2568, librarySlot2569, librarySlot2570, librarySlot2571, librarySlot2572, librarySlot2573, librarySlot2574, librarySlot2575 };
    }
}
