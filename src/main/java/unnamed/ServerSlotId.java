/*
 * Keeps the live slot id and creates empty GL textures, computing storage dimensions from the
 * requested ones.
 */
package unnamed;

/** The id of the live server slot, and a texture maker. */
final class ServerSlotId {

    /** Id of the live server slot, which ServerAddressSelector.defaultSlot is compared with. */
    static int currentSlot = 0; // not in the code: chosen (as ServerMode's live id)

    /**
     * An empty texture of width x height in the given GL format (6407 GL_RGB or 6408 GL_RGBA); sizes
     * that are not powers of two get padded storage.
     */
    static final GameTypeInfo createTexture(int internalFormat, int guard, GlRenderContext renderer, int height, int width) {
        // Only the storage sizes go through ArrayAllocator.nextPowerOfTwo, and the requested width
        // and height are passed as well. The parameters list height before width.
        int texWidth = ArrayAllocator.nextPowerOfTwo(width, 0);
        int texHeight = ArrayAllocator.nextPowerOfTwo(height, 0);
        return new GameTypeInfo(renderer, internalFormat, internalFormat, width, height, texWidth, texHeight, (byte[]) null, true);
    }
}
