/*
 * Reuses JavaSprite's storage and drawing, changing only how the alpha of each pixel is derived.
 */
package unnamed;

/**
 * A software sprite whose pixels are either fully transparent (0) or fully opaque.
 */
final class OpaqueSprite extends JavaSprite {
    OpaqueSprite(SoftwareRenderContext context, int[] pixels, int width, int height) {
        super(context, pixels, width, height);
    }

    OpaqueSprite(SoftwareRenderContext context, int[] data, int offset, int scanWidth, int width, int height,
            boolean copy) {
        super(context, data, offset, scanWidth, width, height, copy);
    }

    OpaqueSprite(SoftwareRenderContext context, int width, int height) {
        super(context, width, height);
    }

    @Override
    final int alphaOf(int pixel) {
        // Only the all-zero pixel is transparent: 0 gives 0, while 0x00000001 and 0xff000000 both
        // give 255.
        return (pixel & 0xffffff) == 0 && (pixel >>> 24) == 0 ? 0 : 255;
    }
}
