/*
 * Decodes a map scene definition and builds its minimap sprite on demand. decode fills the fields,
 * isAvailable tells whether the sprite file is loaded, and loadModel loads the sprite from
 * spriteArchive, mirrors and turns it, makes a drawable of it through the given context and keeps
 * that in one of eight slots. spriteArchive must be set before either method runs for a modelId
 * other than -1.
 */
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
    /**
     * One slot per quarter turn 0 to 3, plus 4 when mirrored.
     */
    private final GraphicsBase[] built = new GraphicsBase[8];

    /**
     * Opcodes up to a 0 byte, one per field in field order: 1 reads modelId, 2 sets fixedSize,
     * 3 reads extraInfo (0xRRGGBB); other opcodes consume nothing (not in the code: chosen).
     */
    final void decode(ByteBuffer buffer) {
        for (int opcode = buffer.readUnsignedByte(-62); opcode != 0; opcode = buffer.readUnsignedByte(-62)) {
            if (opcode == 1)
                this.modelId = buffer.readUnsignedShort(-9274);
            else if (opcode == 2)
                this.fixedSize = true;
            else if (opcode == 3)
                this.extraInfo = buffer.readUnsignedTriByte(true);
        }
    }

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
        // Only the low two bits of rotation count: rotation 6 becomes 2, and flip then makes slot
        // 6.
        int slot = rotation | (flip ? 4 : 0);
        // A built slot is returned whatever context is passed, so the context of the first build
        // for that slot is the one used.
        if (this.built[slot] != null)
            return this.built[slot];
        if (this.modelId == -1 || !spriteArchive.isFileReady(this.modelId, -121))
            return null;
        IndexedSprite sprite = IndexedSprite.loadSpriteWithId(spriteArchive, this.modelId, 0);
        if (sprite == null)
            return null;
        // Mirroring runs before the turns, so a mirrored slot is the mirror image turned, not the
        // turned image mirrored.
        if (flip)
            sprite.flipHorizontal();
        for (int turn = 0; turn < rotation; turn++)
            sprite.rotate90();
        // The drawable is stored only once the sprite has loaded; a null return above leaves the
        // slot empty so a later call retries.
        this.built[slot] = context.createModelFromNode(sprite, true);
        return this.built[slot];
    }
}
