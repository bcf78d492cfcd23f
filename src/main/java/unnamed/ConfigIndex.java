/*
 * A single static type constant, created once at class load and looked up by its id.
 */
package unnamed;

/**
 * Holds a type constant of OpcodeTable.getTypeArray (position 28, which lists the types by
 * ascending id: its id lies between 60 and 255).
 */
final class ConfigIndex {
    static ConstantValue slotType = new ConstantValue(61); // not in the code: chosen (the id: the next free one after the type before it in OpcodeTable.getTypeArray)
}
