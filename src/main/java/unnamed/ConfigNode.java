/*
 * One static type constant, created once when the class loads.
 */
package unnamed;

/** Holds the type constant with id 13 (position 7 of OpcodeTable.getTypeArray, which lists the types by ascending id). */
final class ConfigNode {

    static ConstantValue slotType = new ConstantValue(13);
}
