/*
 * Translates positions between a world rectangle and a map rectangle of the same size by adding or
 * subtracting corner offsets, with no scaling. Each test is an inclusive bounds check. Each write
 * fills slots 0 to 2 of an array with the plane and the translated x and y. covers and drawInto
 * work from the map side; hasPixel, hitTest and writePixels work from the world side.
 */
package unnamed;

/**
 * One rectangle of a world map area: the part of the game world on plane that spans minX..maxX
 * by minY..maxY in tiles, and where it is shown on the map, displayMinX..maxDepth by
 * displayMinY..maxHeight. The map is copied one to one, so both rectangles have the same size.
 * Lookups either start from a map position (covers, then drawInto gives plane, x and y in the
 * world) or from a world position (hasPixel or hitTest, then writePixels gives the map position).
 * The static buffer is scratch space that TypeRegistry.ensureBuffer keeps large enough.
 */
final class SceneEntry extends BaseData {
    int plane;
    int worldMinX;
    int worldMinY;
    int worldMaxX;
    int worldMaxY;
    int minX;
    int minY;
    /**
     * The map rectangle's upper x bound, taken from the constructor's maxX; maxHeight below is its
     * upper y bound, taken from maxY.
     */
    int maxDepth;
    int maxHeight;
    /**
     * A shared scratch array, null until assigned.
     */
    static int[] buffer;

    SceneEntry(int plane, int worldMinX, int worldMinY, int worldMaxX, int worldMaxY, int minX, int minY, int maxX, int maxY) {
        this.plane = plane;
        this.worldMinX = worldMinX;
        this.worldMinY = worldMinY;
        this.worldMaxX = worldMaxX;
        this.worldMaxY = worldMaxY;
        this.minX = minX;
        this.minY = minY;
        this.maxDepth = maxX;
        this.maxHeight = maxY;
    }

    /** True when the map position lies in this rectangle's map area. */
    final boolean covers(int x, int y, byte guard) {
        // Both bounds are inclusive: minX 10 with maxDepth 19 covers ten columns.
        return x >= this.minX && x <= this.maxDepth && y >= this.minY && y <= this.maxHeight;
    }

    /** Writes plane, world x and world y of a map position into out[0..2]. */
    final void drawInto(byte guard, int y, int x, int[] out) {
        // out must have at least three slots.
        out[0] = this.plane;
        // Example: minX 100, worldMinX 3200 and map x 105 give world x 3205.
        out[1] = x - this.minX + this.worldMinX;
        out[2] = y - this.minY + this.worldMinY;
    }

    /**
     * True when the world position (y first, as TextureDefinition2's callers pass it) lies in this
     * rectangle's part of the world, on any plane.
     */
    final boolean hasPixel(byte guard, int y, int x) {
        // The plane is not compared here.
        return x >= this.worldMinX && x <= this.worldMaxX && y >= this.worldMinY && y <= this.worldMaxY;
    }

    /** Like hasPixel, but the position must also be on this rectangle's plane. */
    final boolean hitTest(int guard, int y, int x, int plane) {
        return plane == this.plane && this.hasPixel((byte) 0, y, x);
    }

    /** Writes the map position of a world position into out[1] and out[2]; out[0] gets the plane. */
    final void writePixels(int[] out, byte guard, int x, int y) {
        out[0] = this.plane;
        // The inverse of drawInto: world x 3205 with worldMinX 3200 and minX 100 gives map x 105.
        out[1] = x - this.worldMinX + this.minX;
        out[2] = y - this.worldMinY + this.minY;
    }
}
