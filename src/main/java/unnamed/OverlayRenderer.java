package unnamed;

/** Scratch texture ids of a cube map's six faces, the overlay slots, and their count. */
final class OverlayRenderer {

    /** Texture id of each of the six faces being built. */
    static int[] indices = new int[6];

    /** The six overlay slots; remade by Texture3D2. */
    static OverlayEntry[] slots = new OverlayEntry[6];
    static int pendingCount;
}
