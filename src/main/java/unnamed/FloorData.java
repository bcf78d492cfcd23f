/*
 * Hit mark definitions. decode fills the fields from an opcode stream, and getText puts a value
 * into the text template. The four sprite getters share one loader. It looks the id up in the
 * owner's small cache; on a miss it loads the sprite from the owner's secondary archive, converts
 * it for the given renderer and stores it back. The statics are scene and region loading state
 * with no logic here.
 */
package unnamed;

/**
 * A hit mark definition: up to four sprites (left, middle, right and an icon), the font and
 * colour of its text, a text template, where it sits and how long it shows. Decoded from the
 * config group WidgetRenderCache.loadObject reads. The statics hold the click boxes of the loaded
 * locations and the content type of the debug statistics widget.
 */
final class FloorData {
    /** Click boxes (BoundingBox) of the loaded locations; remade with each scene. */
    static NodeDeque boxes = new NodeDeque();
    /** Widget content type that shows the debug statistics; -1 while no widget has it. */
    static int modeId = -1;
    /** The end of a video that the server started (RenderTarget.sendOrStartCommand): its id. */
    static ModelCache2 outgoingPacket = new ModelCache2(95, 2); // not in the code: chosen (the opcode)
    /** Floor data of the regions being loaded, dropped when a new region list arrives. */
    static byte[][] floorValues;
    /** Region ids of the previous map, dropped when a new region list arrives. */
    static int[] previousRegionIds;
    /** Floor file ids of the regions being loaded. */
    static int[] floorIds;
    /** Scene state kept across a reset; dropped with the game state. */
    static Object floorState;
    /**
     * Must be set before any sprite getter runs, since getSprite reaches both the cache and the
     * archive through it.
     */
    WidgetRenderCache owner;
    int firstSpriteId = -1;
    int secondSpriteId = -1;
    int thirdSpriteId = -1;
    int fourthSpriteId = -1;
    /** Font of the text. */
    int textureId = -1;
    /** Text colour; white until opcode 6 supplies one, as SceneObjectDef.colorValue. */
    int colour = 16777215;
    /**
     * How long the mark shows, in ResourceCache8.blinkTimer units. The default 70 is not in the
     * code (no table or constant of the program holds it); with 0 a mark that lacks opcode 7
     * would never show.
     */
    int duration = 70;
    /** Ticks before the end at which the mark starts to fade; -1 for no fade. */
    int fadeStart = -1;
    int startX;
    int startY;
    int yOffset;
    /** Text shown, with "%1" standing for the value. */
    String text = "%1";
    /**
     * How Actor.assignSlot picks the slot a new mark of this type replaces when every slot
     * outranks it: 0 the lowest priority, 1 the shortest duration, -1 none (the mark is dropped).
     * Their opcodes are not in this code, so both keep the values assignSlot uses for no
     * definition.
     */
    int replaceMode = -1;

    /**
     * Reads records until a zero opcode: 1 to 4 the sprites (u16 each), 5 the font (u16), 6 the
     * colour (u24), 7 the duration (u16), 8 the fade start (u16), 9 the text (string), 10 and 11
     * the x and y start (s16), 12 the y offset (s16).
     */
    final void decode(ByteBuffer buffer, byte guard) {
        for (;;) {
            // Each record is one opcode byte followed by its payload. Opcodes above 12 are read
            // and passed over with no payload.
            int opcode = buffer.readUnsignedByte(-69);
            // A zero opcode ends the definition; fields without a record keep their initial
            // values.
            if (opcode == 0)
                return;
            // Opcode 6's colour is a short then a byte, high part first: short 0x12AB and byte
            // 0xCD give 0x12ABCD.
            if (opcode == 1)
                firstSpriteId = buffer.readUnsignedShort(-9274);
            else if (opcode == 2)
                secondSpriteId = buffer.readUnsignedShort(-9274);
            else if (opcode == 3)
                thirdSpriteId = buffer.readUnsignedShort(-9274);
            else if (opcode == 4)
                fourthSpriteId = buffer.readUnsignedShort(-9274);
            else if (opcode == 5)
                textureId = buffer.readUnsignedShort(-9274);
            else if (opcode == 6)
                colour = buffer.readUnsignedShort(-9274) << 8 | buffer.readUnsignedByte(-69);
            else if (opcode == 7)
                duration = buffer.readUnsignedShort(-9274);
            else if (opcode == 8)
                fadeStart = buffer.readUnsignedShort(-9274);
            else if (opcode == 9)
                text = buffer.readString((byte) 114);
            else if (opcode == 10)
                startX = buffer.readShort(-117);
            else if (opcode == 11)
                startY = buffer.readShort(-117);
            else if (opcode == 12)
                yOffset = buffer.readShort(-117);
        }
    }

    /** The text with value in place of "%1". */
    final String getText(int value, byte guard) {
        // Every "%1" is replaced, and the search restarts from the beginning after each
        // substitution. For example, value 25 turns "%1 (%1)" into "25 (25)". An int's decimal
        // form holds no '%', so the loop always ends.
        String result = text;
        int index;
        while ((index = result.indexOf("%1")) >= 0)
            result = result.substring(0, index) + value + result.substring(index + 2);
        return result;
    }

    /** Sprite id of the sprite archive as a sprite of the renderer, kept in the owner's cache. */
    private final GraphicsBase getSprite(int id, RenderContext3 renderer) {
        // A negative id means the mark has no such sprite; every sprite field holds -1 until its
        // opcode is read.
        if (id < 0)
            return null;
        GraphicsBase sprite;
        // Only the cache lookup and the store hold the cache's lock; the archive load and the
        // conversion run outside it.
        synchronized (owner.smallCache) {
            sprite = (GraphicsBase) owner.smallCache.take(id, true);
        }
        if (sprite == null) {
            IndexedSprite source = IndexedSprite.loadSprite(owner.secondaryArchive, id);
            // A null load is not cached, so the next call for the same id tries the archive again.
            if (source == null)
                return null;
            sprite = renderer.createModelFromNode(source, true);
            synchronized (owner.smallCache) {
                owner.smallCache.store((byte) 0, sprite, id);
            }
        }
        return sprite;
    }

    /**
     * Each getter hands its own id to getSprite and ignores the guard argument.
     */
    final GraphicsBase getFirstSprite(int guard, RenderContext3 renderer) {
        return getSprite(firstSpriteId, renderer);
    }

    /**
     * Reads the second sprite id through the shared cache.
     */
    final GraphicsBase getSecondSprite(int guard, RenderContext3 renderer) {
        return getSprite(secondSpriteId, renderer);
    }

    /**
     * Reads the third sprite id through the shared cache.
     */
    final GraphicsBase getThirdSprite(RenderContext3 renderer, int guard) {
        return getSprite(thirdSpriteId, renderer);
    }

    /**
     * Reads the fourth sprite id through the shared cache.
     */
    final GraphicsBase getFourthSprite(int guard, RenderContext3 renderer) {
        return getSprite(fourthSpriteId, renderer);
    }
}
