/*
 * Turns palette indices into full pixel colours once, in the static expand that runs before the
 * superclass constructor, and keeps the indices and palette beside the expanded pixels.
 */
package unnamed;

/**
 * A software sprite kept as palette indices with its own palette; a pixel whose palette colour is
 * 0 is transparent and every other one is opaque.
 */
final class PaletteSprite extends JavaSprite {
	byte[] paletteIndices;
	int[] palette;

	private static final int[] expand(byte[] paletteIndices, int[] palette) {
		int[] pixels = new int[paletteIndices.length];
		for (int i = 0; i < paletteIndices.length; i++) {
			// Masking with 0xff reads a stored byte of -56 as index 200, not as a negative index.
			pixels[i] = palette[paletteIndices[i] & 0xff];
		}
		return pixels;
	}

	@Override
	final int alphaOf(int pixel) {
		return (pixel & 0xffffff) == 0 ? 0 : 255;
	}

	PaletteSprite(SoftwareRenderContext context, byte[] paletteIndices, int[] palette, int width, int height) {
		super(context, expand(paletteIndices, palette), width, height);
		this.paletteIndices = paletteIndices;
		this.palette = palette;
	}
}
