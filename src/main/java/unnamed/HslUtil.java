/*
 * Packs three components of 0..255 into one 16-bit HSL index by dropping the low bits of each.
 */
package unnamed;

/** Packs hue, saturation and lightness into the 16-bit colour index used by the colour tables. */
final class HslUtil {

    /**
     * hue, saturation and lightness are 0..255. The index keeps hue in bits 10-15, saturation in
     * bits 7-9 and lightness in bits 0-6, the layout WorldReset.colorTable is read with; for
     * example, 255, 255, 255 gives 65535.
     */
    static final int computeHsl(int hue, int guard, int saturation, int lightness) {
        // For example, hue 128, saturation 64 and lightness 100 give 32 << 10 | 2 << 7 | 50, that
        // is 32768 + 256 + 50 = 33074.
        return (hue >> 2) << 10 | (saturation >> 5) << 7 | lightness >> 1;
    }
}
