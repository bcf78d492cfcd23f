/*
 * Shares an outgoing packet descriptor and a per-tile colour lookup that copes with a missing
 * table.
 */
package unnamed;

/** Outgoing packet sent from the sound code. */
final class ColorTable {

    static ModelCache2 outgoingPacket = new ModelCache2(13, 4); // not in the code: chosen (the opcode)

    /** The per-tile colour of the loaded area, by x then y; null until an area supplies one. */
    static int[][] pixelColors;

    /** The colour of tile x, y, or 0 when there is no table (as TextureDefinition4.getOverlay). */
    static final int getPixelColor(int x, int y) {
        // Only the null table is handled here; when a table exists, an x or y outside it throws.
        if (pixelColors != null) {
            return pixelColors[x][y];
        }
        return 0;
    }
}
