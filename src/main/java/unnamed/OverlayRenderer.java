/*
 * Static scratch with no behaviour: six face ids, six slots that start null, and a pending count
 * that starts at zero.
 */
package unnamed;

/** Scratch texture ids of a cube map's six faces, the overlay slots, and their count. */
final class OverlayRenderer {

    /** Texture id of each of the six faces being built. */
    static int[] indices = new int[6];

    /** The six overlay slots; remade by Texture3D2 each session, and read by nothing. */
    // not in the code: chosen: what a slot holds; a plain rectangle (Bounds)
    static Bounds[] slots = new Bounds[6];
    static int pendingCount;
}
