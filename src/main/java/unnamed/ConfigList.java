/*
 * One static type constant, created once when the class loads.
 */
package unnamed;

/** Holds the type constant with id 32 (position 17 of OpcodeTable.getTypeArray, which lists the types by ascending id). */
final class ConfigList {

    static ConstantValue slotType = new ConstantValue(32);
}
