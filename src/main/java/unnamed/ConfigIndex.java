package unnamed;

/**
 * Holds a type constant of OpcodeTable.getTypeArray (position 28, which lists the types by
 * ascending id: its id lies between 60 and 255); the id itself is not known here.
 */
final class ConfigIndex {
    static ConstantValue slotType;
}
