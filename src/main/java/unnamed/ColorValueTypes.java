/*
 * Four static names hold one OpcodeTable reference, copied at class load. Reassigning colorTable
 * later would leave the other three pointing at the old table. The three counters start at 0, and
 * setMode reads none of its arguments.
 */
package unnamed;

/**
 * Holds type descriptors of the interface element and value kinds, and a few counters.
 */
final class ColorValueTypes {
    /**
     * Loading screen element kind 3 (index 3 of LoginStateMachine.getFlagSets), the kind of
     * ViewportNode; the four names share one table. Its opcode (the second value, which SequenceTable
     * compares with the list stored in the cache) is not in this code: -1, as LongValueTypes holds.
     */
    static OpcodeTable colorTable = new OpcodeTable(3, -1);
    static OpcodeTable kindLayout = colorTable;
    static OpcodeTable modelHeaderType = colorTable;
    static OpcodeTable typeDescriptor = colorTable;
    static int count;
    static int counter;
    static int typeCount;

    /** Told the roof mode's value on a plane change (BaseWidget.loadMapRegions): 0, 512 or 2 for modes 0, 1 and 2. */
    static final void setMode(int value, byte guard) {
        // Nothing to set: this class holds no roof state, and what reads these values is not in the code.
    }
}
