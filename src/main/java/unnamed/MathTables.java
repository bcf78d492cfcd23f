/*
 * Aliases the two tables rather than copying them, so a write through either name changes both.
 */
package unnamed;

/** Sine and cosine over 16384 steps a turn, scaled by 16384; the same arrays as TextureLoader3's tables. */
final class MathTables {

    static int[] sine = TextureLoader3.sinTable;
    static int[] cosine = TextureLoader3.cosTable;
}
