/*
 * One int per shape vertex; the values only hold for the tile currently being built.
 */
package unnamed;

/** Shared blend slot a tile vertex (13 a shape), filled per tile from the neighbouring overlays. */
final class BlendAnimations {

    static int[] values = new int[13];
}
