/*
 * Counts pixels the occlusion view found occluded and converts 15-bit colours to HSL indices.
 */
package unnamed;

/** The count of pixels the occlusion debug view found occluded. */
final class GraphicsContext {
    static int occludedPixels;

    /**
     * Turns a 15-bit colour (5 bits each of red, green and blue) into the 16-bit HSL index of
     * the colour table.
     */
    static final int convertColour(int colour, boolean guard) {
        int red = colour >> 10 & 0x1f;
        int green = colour >> 5 & 0x1f;
        int blue = colour & 0x1f;
        // Each 5-bit channel expands to 8 bits by copying its top bits into the low bits. Red 31
        // gives 248|7 = 255, and 0 stays 0.
        int rgb = (red << 3 | red >> 2) << 16 | (green << 3 | green >> 2) << 8 | (blue << 3 | blue >> 2);
        return TextureLoader3.rgbToHsl((byte) 0, rgb);
    }
}
