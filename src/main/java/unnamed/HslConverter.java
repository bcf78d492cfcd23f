/*
 * Masks an HSL value down to its low 16 bits to use as a palette index; for example, 0x1ABCD gives
 * 0xABCD.
 */
package unnamed;

/** Palette index of an HSL colour. */
final class HslConverter {

    /** The palette (ClanPanel.colorTable) is laid out by the 16-bit HSL value itself: hue, saturation, lightness. */
    static final int getPaletteIndex(int hsl, boolean guard) {
        return hsl & 0xffff;
    }
}
