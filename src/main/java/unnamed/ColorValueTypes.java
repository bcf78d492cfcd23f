package unnamed;

/**
 * Holds type descriptors of the interface element and value kinds, and a few counters.
 */
final class ColorValueTypes {
    /**
     * Loading screen element kind 3 (index 3 of LoginStateMachine.getFlagSets), the kind of
     * ViewportNode; the four names share one table. The second value is read nowhere.
     */
    static OpcodeTable colorTable = new OpcodeTable(3, 2);
    static OpcodeTable kindLayout = colorTable;
    static OpcodeTable modelHeaderType = colorTable;
    static OpcodeTable typeDescriptor = colorTable;
    static int count;
    static int counter;
    static int typeCount;
}
