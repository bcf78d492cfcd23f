/*
 * Every array field aliases one of TextureLoader3's two tables, taken at class load. All five
 * names read and write the same two arrays, and nothing is copied.
 */
package unnamed;

/** Sine and cosine over 16384 steps a turn, scaled by 16384; the same arrays as TextureLoader3's tables. */
final class CosineTable {

    static int[] sine = TextureLoader3.sinTable;
    static int[] cosine = TextureLoader3.cosTable;
    static int[] sinTable = TextureLoader3.sinTable;
    static int[] cosTable = TextureLoader3.cosTable;
    static int[] values = TextureLoader3.cosTable;

    static ConstantValue slotType = new ConstantValue(55); // not in the code: chosen (the id: the next free one after the type before it in OpcodeTable.getTypeArray)
    static int lastLoadedId;
}
