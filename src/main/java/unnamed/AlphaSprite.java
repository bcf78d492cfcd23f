/*
 * A JavaSprite whose constructors only forward to the base; its one change is where each pixel's
 * alpha is read from.
 */
package unnamed;

/**
 * A software sprite whose pixels carry their own alpha in the top byte.
 */
final class AlphaSprite extends JavaSprite {
    AlphaSprite(SoftwareRenderContext context, int[] pixels, int width, int height) {
        super(context, pixels, width, height);
    }

    AlphaSprite(SoftwareRenderContext context, int[] data, int offset, int scanWidth, int width, int height,
            boolean copy) {
        super(context, data, offset, scanWidth, width, height, copy);
    }

    AlphaSprite(SoftwareRenderContext context, int width, int height) {
        super(context, width, height);
    }

    @Override
    final int alphaOf(int pixel) {
        // The unsigned shift keeps the result in 0..255: for 0x80FF0000 it yields 128, where >>
        // would give -128.
        return pixel >>> 24;
    }
}
