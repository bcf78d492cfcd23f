/*
 * Shared static state: a queue of floating texts, two hitmark counters, and several array fields
 * that hold the texture column coordinates.
 */
package unnamed;

/**
 * The floating texts shown over the scene, hitmark timing, and the column coordinate tables of
 * the procedural textures (filled by TextureSize.configure).
 */
final class HitmarkList {

    /** Floating texts in the order they were added. */
    static LinkedQueue floatingTexts = new LinkedQueue();

    static int startTime;
    static int hitmarkTotal;

    /**
     * Each output column of the texture being generated on a 0 to 4096 scale ((x << 12) / width).
     * All these names share one array.
     */
    static int[] offsets;
    /**
     * Assigning a new array to offsets does not change these fields, so each one must be set to
     * the same array for them to stay shared.
     */
    static int[] hitX;
    static int[] xCoords;
    static int[] xPositions;
    static int[] angles;
}
