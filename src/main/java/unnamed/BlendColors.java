/*
 * Per-vertex blend colours for the tile being built, and a flag that extends ground lighting to
 * every plane.
 */
package unnamed;

/** Shared blend slot a tile vertex (13 a shape), filled per tile from the neighbouring overlays. */
final class BlendColors {

    static int[] values = new int[13];

    /** Whether every plane, not only plane 0, gets the ground-lighting flag. */
    static boolean allPlanes;
}
