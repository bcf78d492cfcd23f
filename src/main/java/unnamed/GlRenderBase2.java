/*
 * Keeps the mask as one GameTypeInfo texture, built when the object is created.
 */
package unnamed;

/**
 * Clip mask of the GL renderer: an alpha texture (GL_ALPHA, 6406) of the mask's size whose
 * opaque texels are the covered pixels; glyphs and sprites drawn through the mask modulate with
 * it on a second texture unit.
 */
final class GlRenderBase2 extends RenderBase2 {
	GameTypeInfo texture;

	GlRenderBase2(GlRenderContext context, int width, int height, byte[] maskData) {
		// The width, height and mask bytes go to AsyncArchiveLoader.createTextureObject, with 6406
		// as both the internal format and the upload format.
		texture = AsyncArchiveLoader.createTextureObject(width, maskData, (byte) 113, height, false, context, 6406, 6406);
	}
}
