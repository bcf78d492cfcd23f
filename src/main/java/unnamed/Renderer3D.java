/*
 * Turns a sprite id into an image the renderer can use in two steps: decode it from
 * TertiaryArchive.archive, then hand it to the given renderer; a missing sprite short-circuits to
 * null before the renderer is touched.
 */
package unnamed;

/** Loads interface sprites by id for a renderer. */
final class Renderer3D {

    /**
     * Reads sprite spriteId from the interface sprite archive and converts it for the renderer;
     * null when the sprite is not available.
     */
    static final GraphicsBase loadSprite(int spriteId, RenderContext3 renderer, byte guard) {
        IndexedSprite sprite = IndexedSprite.loadSpriteWithId(TertiaryArchive.archive, spriteId, 0);
        if (sprite == null) {
            return null;
        }
        return renderer.createModelFromNode(sprite, true);
    }
}
