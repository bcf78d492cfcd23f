/*
 * Clamps a row span to a minimum x and the raster width, then walks it pixel by pixel, comparing
 * an interpolated depth with a flat buffer. The other statics are independent shared fields.
 */
package unnamed;

/**
 * Depth test of one row span of a triangle against the software depth buffer. The statics hold
 * a few loose values of the loading and overlay code.
 */
final class ResolveCache {
    static long lastCheck;
    static InterfaceComponent overlayInterface;
    static int storedCount;
    /** Ping of the world list entry being measured; null between entries. */
    static GameState pendingLookup;

    /**
     * True when no pixel of the span from start (at least minX) to end (at most the raster
     * width) lies in front of the depth buffer. z is the plane's depth at column 1 of the row and
     * grows by dzdx per column; a pixel counts as hidden while the buffer holds a value no greater
     * than its depth less 38400, the same bias the vertex probes use.
     */
    static final boolean testSpan(int[] depths, int start, int minX, int z, int end, int guard, int offset, int dzdx) {
        // Clamping comes first, so an empty or inverted span runs no iterations and returns true.
        if (start < minX)
            start = minX;
        if (end > RasterSurface.width)
            end = RasterSurface.width;
        // The depth at column start, given z at column 1. Example: start 5, z 1000 and dzdx 10
        // give 1040.
        int depth = z + (start - 1) * dzdx;
        for (int x = start; x < end; x++) {
            int index = offset + x;
            // Indices outside the buffer are skipped instead of failing, so those pixels count as
            // hidden.
            if (index >= 0 && index < depths.length && depths[index] > depth - 38400)
                return false;
            depth += dzdx;
        }
        return true;
    }
}
