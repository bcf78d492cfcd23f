/*
 * Keeps one square texture's id, side length and texel array. For an animated texture, scroll
 * rebuilds the array so that every texel moves by a wrapped column and row offset. scroll swaps in
 * a new array instead of editing the old one, so a caller still holding an array from getPixels
 * keeps the unscrolled texels. The dirty and elapsed fields are left for other code to set.
 */
package unnamed;

/**
 * A square texture of the software renderer as its cache keeps it; animated textures scroll their
 * texels with wrap-around.
 */
final class CachedTexture {
    final int id;
    private final int size;
    private int[] pixels;
    private final boolean animated;
    boolean dirty;
    int elapsed;

    CachedTexture(int id, int size, int[] pixels, boolean animated) {
        this.id = id;
        this.size = size;
        this.pixels = pixels;
        this.animated = animated;
    }

    final int[] getPixels() {
        return this.pixels;
    }

    /**
     * Moves the texels by du columns and dv rows, wrapping at the edges; textures that are not
     * animated stay as they are.
     */
    final void scroll(int du, int dv) {
        if (!this.animated || this.pixels == null)
            return;
        int size = this.size;
        // Java's % keeps the sign, so offsets are brought into 0..size-1 in two steps: with size
        // 64, a du of -3 stays -3 here and becomes 61 below, the same wrap as moving left 3.
        du %= size;
        dv %= size;
        if (du < 0)
            du += size;
        if (dv < 0)
            dv += size;
        if (du == 0 && dv == 0)
            return;
        // The result goes into a fresh array because shifting in place would overwrite texels that
        // have not been read yet; pixels is expected to hold size*size entries.
        int[] moved = new int[this.pixels.length];
        for (int y = 0; y < size; y++) {
            // Texel (x, y) lands at ((x+du) mod size, (y+dv) mod size); with size 4 and du 1, the
            // texel at x 3 wraps to x 0.
            int targetRow = (y + dv) % size * size;
            int sourceRow = y * size;
            for (int x = 0; x < size; x++)
                moved[targetRow + (x + du) % size] = this.pixels[sourceRow + x];
        }
        this.pixels = moved;
    }
}
