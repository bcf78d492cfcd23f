/*
 * One static four-int scratch array, shared and overwritten by every caller that fills it.
 */
package unnamed;

/** Scratch ints that a sprite's readPixels fills (offsets). */
final class FlagHolder2 {

    static int[] pixels = new int[4];
}
