package unnamed;

/**
 * A map scene: the sprite drawn on the minimap for an object, turned by the object's rotation and
 * optionally mirrored. Built sprites are cached by rotation and mirroring.
 */
final class ModelLoader {
    static Archive spriteArchive;
    int modelId = -1;
    /** Sized by the object's footprint instead of by the sprite. */
    boolean fixedSize;
    /** A colour to fill the footprint with instead of drawing the sprite; 0 for none. */
    int extraInfo;
    private final GraphicsBase[] built = new GraphicsBase[8];

    /** True when the sprite's file is loaded, or when there is no sprite. */
    final boolean isAvailable(byte guard) {
        if (this.modelId == -1)
            return true;
        return spriteArchive.isFileReady(this.modelId, -121);
    }

    /**
     * The sprite turned clockwise by rotation quarters, mirrored first when flip is set; null
     * while its file is not loaded.
     */
    final GraphicsBase loadModel(boolean flip, int rotation, RenderContext3 context, byte guard) {
        rotation &= 3;
        int slot = rotation | (flip ? 4 : 0);
        if (this.built[slot] != null)
            return this.built[slot];
        if (this.modelId == -1 || !spriteArchive.isFileReady(this.modelId, -121))
            return null;
        IndexedSprite sprite = IndexedSprite.loadSpriteWithId(spriteArchive, this.modelId, 0);
        if (sprite == null)
            return null;
        if (flip)
            sprite.flipHorizontal();
        for (int turn = 0; turn < rotation; turn++)
            sprite.rotate90();
        this.built[slot] = context.createModelFromNode(sprite, true);
        return this.built[slot];
    }
}
