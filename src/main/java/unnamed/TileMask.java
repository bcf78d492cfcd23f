/*
 * Wraps the texture that defines a clip mask, built either from one byte per pixel or from ARGB
 * ints; the two constructors differ only in which context call makes sourceProgram.
 */
package unnamed;

/**
 * Clip mask of the hardware renderers: the covered pixels are the opaque texels of
 * sourceProgram, a texture of the mask's size, which TextureRegion samples when it draws
 * through the mask. GpuLandscape.createTileMask builds it from an alpha byte per pixel, or from
 * ARGB pixels where the context has no alpha format.
 */
final class TileMask extends RenderBase2 {
	ProgramInterface sourceProgram;

	TileMask(RenderContext context, int width, int height, byte[] mask) {
		// The argument order is width, then mask, then height.
		sourceProgram = context.createProgram(1, width, mask, height, WidgetModelCache.pathWalker, false);
	}

	TileMask(RenderContext context, int width, int height, int[] pixels) {
		sourceProgram = context.createTextureFromInts(width, height, (byte) 15, pixels, false);
	}
}
