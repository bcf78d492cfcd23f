package unnamed;

/** Offsets of the icon glyphs that tooltip and overlay text may show. */
final class FontPalette {
	static int[] palette;
}
