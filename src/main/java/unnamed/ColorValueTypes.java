package unnamed;

/**
 * Holds type descriptors of the interface element and value kinds, and a few counters.
 */
final class ColorValueTypes {
    static OpcodeTable colorTable;
    static OpcodeTable kindLayout;
    static OpcodeTable modelHeaderType;
    static OpcodeTable typeDescriptor;
    static int count;
    static int counter;
    static int typeCount;
}
