/*
 * A static constant with id 0, made once when the class loads.
 */
package unnamed;

/**
 * The source surface that ClanSettings2.renderRows hands on row by row; holds the type constant
 * with id 0 (position 0 of OpcodeTable.getTypeArray, which lists the types by ascending id).
 */
final class Surface {

    static ConstantValue slotType = new ConstantValue(0);
}
