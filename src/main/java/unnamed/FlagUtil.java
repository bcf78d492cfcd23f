/*
 * Static tables only. The template grid covers 13 by 13 chunks on 4 planes, beside a spare
 * 1000-int array.
 */
package unnamed;

/** Chunk templates of an instanced map, and loose tables. */
final class FlagUtil {

    /**
     * Template of each 8 by 8 chunk of an instanced map, [plane][chunkX][chunkY], -1 for none: the
     * packed plane, x, y and rotation of the source chunk.
     */
    static int[][][] chunkTemplates = new int[4][13][13];

    /** Generated data of the second set of 128 by 128 layered textures; made with the textures. */
    static Object pixelsB;

    static int[] ys = new int[1000];
}
