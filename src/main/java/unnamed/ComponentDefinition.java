/*
 * decode fills item data by reading one-byte opcodes and handing each to decodeOpcode until it
 * reads 0. postDecode has an effect only once decode has set both link ids, and then copies fields
 * from the linked items through loader. Models are built on demand: getModel and renderIcon first
 * switch to a stack variant, then load from loader.modelArchive. Both return null while data is
 * missing, so callers must ask again later. Worn and head models pass through wornModels or
 * headModels, where a ComponentAnimation may swap ids and colours, and joinModels merges them.
 * matchValue and matchString read back the opcode 249 params.
 */
package unnamed;

/**
 * The definition of an item, decoded from the item archive by ItemDefLoader: its ground/icon model,
 * the models worn and shown as a head, its stack variants and params. The statics hold the y of the
 * zone that zone packets apply to and a flag and a count read from the login reply.
 */
final class ComponentDefinition {
    static int lastKnownY;
    static boolean flagB;
    static int counterB;

    int id;
    ItemDefLoader loader;
    String name = "null";
    int modelId;
    int zoom;
    int rotationX;
    int rotationY;
    int rotationZ;
    int offsetX;
    int offsetY;
    /**
     * Only ever set to 1 here, by opcode 11 or by postDecode for a note.
     */
    int stackable;
    boolean members;
    /** The options of the item on the ground (opcodes 30 to 34). */
    String[] groundActions = new String[5];
    int height;
    /**
     * -1 means there is no model in that slot; wornModels and headModels carry it along, and
     * modelsReady and joinModels skip it.
     */
    int primaryModel = -1;
    int primaryModel2 = -1;
    int primaryModel3 = -1;
    int primaryAltModel = -1;
    int primaryAltModel2 = -1;
    int primaryAltModel3 = -1;
    int secondaryModel = -1;
    int secondaryModel2 = -1;
    int secondaryAltModel = -1;
    int secondaryAltModel2 = -1;
    private short[] recolorFrom;
    private short[] recolorTo;
    private short[] retextureFrom;
    private short[] retextureTo;
    /**
     * Ten stack-variant slots filled by opcodes 100 to 109, parallel to countAmounts; null when
     * the item has none.
     */
    private int[] countIds;
    private int[] countAmounts;
    /** The item this one is the note of, and the note template it is drawn with. */
    int linkedId = -1;
    int linkedAlt = -1;
    int flags = -1;
    int group;
    int menuIndex = -1;
    int altIndex = -1;
    int[] labelParams;
    /**
     * 128 means no scaling on that axis; getModel calls setPivot only when one axis differs.
     */
    private int scaleX = 128;
    private int scaleY = 128;
    private int scaleZ = 128;
    /**
     * ambient and contrast are offsets added to bases of 64 and 768 when the model is built.
     * contrast is stored already multiplied by 5, so a byte of 10 is stored as 50 and the model is
     * built with 818.
     */
    private int ambient;
    private int contrast;
    private BufferCache params;

    /** Reads opcodes until opcode 0. */
    final void decode(ByteBuffer buffer, int guard) {
        for (;;) {
            int opcode = buffer.readUnsignedByte(-60);
            if (opcode == 0) return;
            decodeOpcode(buffer, opcode);
        }
    }

    private final void decodeOpcode(ByteBuffer buffer, int opcode) {
        // An opcode not matched below reads no payload, so its next byte is taken as the next
        // opcode.
        if (opcode == 1) modelId = buffer.readUnsignedShort(-9274);
        else if (opcode == 2) name = buffer.readString((byte) 127);
        else if (opcode == 4) zoom = buffer.readUnsignedShort(-9274);
        else if (opcode == 5) rotationX = buffer.readUnsignedShort(-9274);
        else if (opcode == 6) rotationY = buffer.readUnsignedShort(-9274);
        else if (opcode == 7) offsetX = buffer.readShort(0);
        else if (opcode == 8) offsetY = buffer.readShort(0);
        else if (opcode == 11) stackable = 1;
        else if (opcode == 16) members = true;
        else if (opcode >= 30 && opcode < 35) groundActions[opcode - 30] = buffer.readString((byte) 0); // not in the code: chosen (the NPC definitions' action opcodes)
        else if (opcode == 23) primaryModel = buffer.readUnsignedShort(-9274);
        else if (opcode == 24) primaryModel2 = buffer.readUnsignedShort(-9274);
        else if (opcode == 25) primaryAltModel = buffer.readUnsignedShort(-9274);
        else if (opcode == 26) primaryAltModel2 = buffer.readUnsignedShort(-9274);
        else if (opcode == 40) {
            // Each pair is read from-then-to. A count of 0 still makes two empty arrays, which
            // getModel and joinModels treat as present, so the recolour build flag is still set.
            int count = buffer.readUnsignedByte(-60);
            recolorFrom = new short[count];
            recolorTo = new short[count];
            for (int index = 0; index < count; index++) {
                // The unsigned value is narrowed to short, so values above 32767 turn negative but
                // keep their 16 bits.
                recolorFrom[index] = (short) buffer.readUnsignedShort(-9274);
                recolorTo[index] = (short) buffer.readUnsignedShort(-9274);
            }
        } else if (opcode == 41) {
            int count = buffer.readUnsignedByte(-60);
            retextureFrom = new short[count];
            retextureTo = new short[count];
            for (int index = 0; index < count; index++) {
                retextureFrom[index] = (short) buffer.readUnsignedShort(-9274);
                retextureTo[index] = (short) buffer.readUnsignedShort(-9274);
            }
        } else if (opcode == 78) primaryModel3 = buffer.readUnsignedShort(-9274);
        else if (opcode == 79) primaryAltModel3 = buffer.readUnsignedShort(-9274);
        else if (opcode == 90) secondaryModel = buffer.readUnsignedShort(-9274);
        else if (opcode == 91) secondaryAltModel = buffer.readUnsignedShort(-9274);
        else if (opcode == 92) secondaryModel2 = buffer.readUnsignedShort(-9274);
        else if (opcode == 93) secondaryAltModel2 = buffer.readUnsignedShort(-9274);
        else if (opcode == 95) rotationZ = buffer.readUnsignedShort(-9274);
        else if (opcode == 97) linkedId = buffer.readUnsignedShort(-9274);
        else if (opcode == 98) linkedAlt = buffer.readUnsignedShort(-9274);
        else if (opcode >= 100 && opcode < 110) {
            // Both arrays are created on the first opcode in 100 to 109. Slots never sent stay at
            // id 0 and amount 0, which getVariant skips.
            if (countIds == null) {
                countIds = new int[10];
                countAmounts = new int[10];
            }
            countIds[opcode - 100] = buffer.readUnsignedShort(-9274);
            countAmounts[opcode - 100] = buffer.readUnsignedShort(-9274);
        } else if (opcode == 110) scaleX = buffer.readUnsignedShort(-9274);
        else if (opcode == 111) scaleY = buffer.readUnsignedShort(-9274);
        else if (opcode == 112) scaleZ = buffer.readUnsignedShort(-9274);
        else if (opcode == 113) ambient = buffer.readByte((byte) 0);
        else if (opcode == 114) contrast = buffer.readByte((byte) 0) * 5;
        else if (opcode == 115) group = buffer.readUnsignedByte(-60);
        else if (opcode == 121) flags = buffer.readUnsignedShort(-9274);
        else if (opcode == 130) menuIndex = buffer.readUnsignedShort(-9274);
        else if (opcode == 131) altIndex = buffer.readUnsignedShort(-9274);
        else if (opcode == 132) {
            int count = buffer.readUnsignedByte(-60);
            labelParams = new int[count];
            for (int index = 0; index < count; index++) labelParams[index] = buffer.readUnsignedShort(-9274);
        } else if (opcode == 140) height = buffer.readUnsignedShort(-9274);
        else if (opcode == 249) {
            int count = buffer.readUnsignedByte(-60);
            // Only the first block sizes the cache from its count; later blocks reuse the same
            // cache.
            if (params == null) params = new BufferCache(ArrayAllocator.computeCapacity(count, 0));
            for (int index = 0; index < count; index++) {
                // A type byte of 1 means a string value, and any other byte reads a 4-byte int;
                // keys are 24-bit.
                boolean isString = buffer.readUnsignedByte(-60) == 1;
                int key = buffer.readUnsignedTriByte(true);
                BaseData value;
                if (isString) value = new StringSetting(buffer.readString((byte) 122));
                else value = new TableCache(buffer.readInt(0));
                params.put(44, key, value);
            }
        }
    }

    /**
     * A note takes its model and view from the note template (linkedAlt) and its name and members
     * flag from the item it notes (linkedId), and always stacks.
     */
    final void postDecode(int guard) {
        // Both links are needed; an item with only one keeps its decoded values.
        if (linkedAlt == -1 || linkedId == -1) return;
        ComponentDefinition template = loader.loadItemDefinition(guard, linkedAlt);
        ComponentDefinition noted = loader.loadItemDefinition(guard, linkedId);
        // Only the view fields and colour arrays come from the template; worn models, params and
        // everything else stay as this item decoded them.
        modelId = template.modelId;
        zoom = template.zoom;
        rotationX = template.rotationX;
        rotationY = template.rotationY;
        rotationZ = template.rotationZ;
        offsetX = template.offsetX;
        offsetY = template.offsetY;
        // The arrays are assigned by reference, so this item and the template share the same
        // recolour and retexture arrays.
        recolorFrom = template.recolorFrom;
        recolorTo = template.recolorTo;
        retextureFrom = template.retextureFrom;
        retextureTo = template.retextureTo;
        name = noted.name;
        members = noted.members;
        stackable = 1;
    }

    /** An int param, or defaultValue when the item lacks it. */
    final int matchValue(int defaultValue, byte guard, int key) {
        if (params == null) return defaultValue;
        TableCache entry = (TableCache) params.get(key, 66);
        return entry == null ? defaultValue : entry.tableIndex;
    }

    /** A string param, or defaultValue when the item lacks it. */
    final String matchString(int key, String defaultValue, int guard) {
        if (params == null) return defaultValue;
        StringSetting entry = (StringSetting) params.get(key, -95);
        return entry == null ? defaultValue : entry.value;
    }

    /** The definition shown for a stack of count: the stack variant with the largest amount not above count. */
    final ComponentDefinition getVariant(boolean guard, int count) {
        // A count of 1 or less always keeps this definition.
        if (countIds != null && count > 1) {
            int variantId = -1;
            for (int index = 0; index < 10; index++) {
                // All ten slots are scanned and a later match replaces an earlier one, giving the
                // last slot whose amount is at most count. With amounts 2, 5 and 10 in slots 0 to
                // 2 and a count of 7, slot 1 wins.
                if (countAmounts[index] != 0 && count >= countAmounts[index]) variantId = countIds[index];
            }
            if (variantId != -1) return loader.loadItemDefinition(0, variantId);
        }
        return this;
    }

    /**
     * The item's model for a stack of count, recoloured, scaled and animated; null while its model
     * is not loaded yet.
     */
    final RenderBase getModel(AnimationController animation, ModelBuilder2 appearance, int guard, int count,
            RenderContext3 renderer, int flags) {
        ComponentDefinition variant = getVariant(false, count);
        // The variant is asked with a count of 1, so it never looks for a variant of its own.
        if (variant != this) return variant.getModel(animation, appearance, guard, 1, renderer, flags);
        // Null until the archive reports the model ready, so callers must ask again later.
        if (!loader.modelArchive.isReady(true, 0, modelId)) return null;
        ModelData2 data = AsyncOutputBuffer.loadArchiveData(loader.modelArchive, modelId, -47, 0);
        if (data == null) return null;
        // Data older than format 13 goes through scaleCoordinates first, as in joinModels, so both
        // paths build from the same scale.
        if (data.formatVersion < 13) data.scaleCoordinates((byte) -68, 2);
        int buildFlags = flags;
        // These bits join the caller's flags; for example, flags of 2048 with recolours give 2048
        // | 16384 = 18432.
        if (recolorFrom != null) buildFlags |= 16384;
        if (retextureFrom != null) buildFlags |= 32768;
        if (animation != null) buildFlags |= animation.getFlags(-1);
        // With the default ambient and contrast of 0, the model is built with 64 and 768.
        RenderBase model = renderer.buildModel(data, buildFlags, ItemList.renderFlags, ambient + 64, contrast + 768);
        // After the model is built, recolour pairs go to setOffset and retexture pairs to
        // setPosition, in decode order.
        if (recolorFrom != null)
            for (int index = 0; index < recolorFrom.length; index++) model.setOffset(recolorFrom[index], recolorTo[index]);
        if (retextureFrom != null)
            for (int index = 0; index < retextureFrom.length; index++) model.setPosition(retextureFrom[index], retextureTo[index]);
        if (scaleX != 128 || scaleY != 128 || scaleZ != 128) model.setPivot(scaleX, scaleY, scaleZ);
        if (animation != null) animation.renderAt((byte) -111, 0, model);
        // setSpeed gets the caller's flags, not buildFlags.
        model.setSpeed(flags);
        return model;
    }

    private final int[] wornModels(boolean female, ComponentAnimation overrides) {
        // A fresh array is made on each call, so overrides never write into this definition's
        // fields; female selects the Alt models.
        int[] models = female ? new int[] { primaryAltModel, primaryAltModel2, primaryAltModel3 }
                : new int[] { primaryModel, primaryModel2, primaryModel3 };
        if (overrides != null) applyOverrides(models, female ? overrides.primaryY : overrides.primaryX);
        return models;
    }

    private final int[] headModels(boolean female, ComponentAnimation overrides) {
        int[] models = female ? new int[] { secondaryAltModel, secondaryAltModel2 }
                : new int[] { secondaryModel, secondaryModel2 };
        if (overrides != null) applyOverrides(models, female ? overrides.secondaryY : overrides.secondaryX);
        return models;
    }

    /** An override of 0 is one that was not sent, and keeps the definition's model. */
    private static void applyOverrides(int[] models, int[] overrides) {
        // The overrides must be at least as long as models; ComponentAnimation's arrays have 3 and
        // 2 slots, matching the worn and head lists.
        for (int index = 0; index < models.length; index++)
            if (overrides[index] != 0) models[index] = overrides[index];
    }

    private final boolean modelsReady(int[] models) {
        boolean ready = true;
        // Slots of -1 are skipped, so an item with no such models counts as ready.
        for (int index = 0; index < models.length; index++)
            if (models[index] != -1 && !loader.modelArchive.isReady(true, 0, models[index])) ready = false;
        return ready;
    }

    /** The given models joined into one and recoloured; null when none is set. */
    private final ModelData2 joinModels(int[] models, ComponentAnimation overrides) {
        ModelData2[] parts = new ModelData2[models.length];
        int count = 0;
        // Unset slots and parts whose data is not loaded are skipped, and the rest are packed from
        // index 0, so count is the number kept.
        for (int index = 0; index < models.length; index++) {
            if (models[index] == -1) continue;
            ModelData2 part = AsyncOutputBuffer.loadArchiveData(loader.modelArchive, models[index], -47, 0);
            if (part == null) continue;
            if (part.formatVersion < 13) part.scaleCoordinates((byte) -68, 2);
            parts[count++] = part;
        }
        if (count == 0) return null;
        // A lone part is used as it is; only two or more parts are merged into a new ModelData2.
        ModelData2 data = count == 1 ? parts[0] : new ModelData2(parts, count);
        if (recolorFrom != null) for (int index = 0; index < recolorFrom.length; index++) {
            short to = recolorTo[index];
            // An override of 0, or one beyond the 16 slots, keeps the definition's target colour;
            // the same rule holds for textures below.
            if (overrides != null && index < overrides.shortsA.length && overrides.shortsA[index] != 0) to = overrides.shortsA[index];
            data.replaceFaceColor(false, recolorFrom[index], to);
        }
        if (retextureFrom != null) for (int index = 0; index < retextureFrom.length; index++) {
            short to = retextureTo[index];
            if (overrides != null && index < overrides.shortsB.length && overrides.shortsB[index] != 0) to = overrides.shortsB[index];
            data.replaceFaceTexture(to, retextureFrom[index], -14779);
        }
        return data;
    }

    /** Whether the models worn on the body are loaded. */
    final boolean isLoaded(boolean female, ComponentAnimation overrides, int guard) {
        return modelsReady(wornModels(female, overrides));
    }

    /** The models worn on the body, joined; null when the item is not worn. */
    final ModelData2 getModelData(int guard, boolean female, ComponentAnimation overrides) {
        return joinModels(wornModels(female, overrides), overrides);
    }

    /** Whether the head models are loaded. */
    final boolean isLoadedFor(byte guard, boolean female, ComponentAnimation overrides) {
        return modelsReady(headModels(female, overrides));
    }

    /** The head models, joined; null when the item shows none on the head. */
    final ModelData2 getModelFor(boolean female, int guard, ComponentAnimation overrides) {
        return joinModels(headModels(female, overrides), overrides);
    }

    /**
     * Draws the item's model into a 36x32 sprite as the icon: with the stack amount at the top left
     * when stackMode is 1, or 2 and the amount is not 1; a black outline when outline is 1 or more,
     * a white one as well when it is 2; and a shadow of the given colour to the lower right when its
     * colour is not 0. Null while the model is not loaded yet.
     */
    final GraphicsBase renderIcon(RenderContext3 display, RenderContext3 renderer, FontRenderer font,
            ModelBuilder2 appearance, int amount, int stackMode, int outline, int shadow) {
        ComponentDefinition variant = getVariant(false, amount);
        // The variant draws the icon with the original amount, so the stack number shows the real
        // amount.
        if (variant != this) return variant.renderIcon(display, renderer, font, appearance, amount, stackMode, outline, shadow);
        // Null until the model is loaded, so the icon must be requested again later.
        RenderBase model = getModel(null, appearance, 0, amount, display, 2048);
        if (model == null) return null;
        display.setViewport(0, 0, 36, 32, 0, 0);
        RenderTarget view = display.getTarget();
        view.reset();
        display.setTransformMatrix(view);
        display.setDepthRange(16, 16, 512, 512);
        display.endFrame();
        int distance = zoom;
        // The << 3 and the mask keep the table index in 0 to 16383; for example, a rotationX of
        // 2100 gives 16800 & 16383 = 416.
        int pitch = rotationX << 3 & 16383;
        // The >> 14 treats table entries as fractions with 14 fraction bits; for example, an entry
        // of 8192 with a zoom of 1000 gives 500.
        int up = TextureLoader3.sinTable[pitch] * distance >> 14;
        int back = TextureLoader3.cosTable[pitch] * distance >> 14;
        RenderTarget transform = display.getTarget();
        transform.setClipTop(-rotationZ << 3);
        transform.setAlpha(rotationY << 3);
        transform.fillSpan(offsetX << 2, up + (offsetY << 2) - (model.getBase() >> 1), back + (offsetY << 2));
        transform.setOffset(pitch);
        model.attachModel(transform, null, 1);
        // An amount of -1 or a null font never draws a number, and neither does any stackMode
        // other than 1 and 2.
        if (font != null && amount != -1 && (stackMode == 1 || stackMode == 2 && amount != 1))
            font.drawText(0, 0, String.valueOf(amount), 9, -16777215, -256);
        // The pixels are read after the text, so the outline and shadow also surround the digits.
        int[] pixels = display.readPixels(0, 0, 36, 32);
        // Black runs first, so with outline 2 the white pass rings the black one and sits one
        // pixel further out.
        if (outline >= 1) addOutline(pixels, -16777215);
        if (outline >= 2) addOutline(pixels, -1);
        // Only the low 24 bits are tested, so a colour with just alpha set adds no shadow.
        if ((shadow & 0xffffff) != 0) {
            // The loops move up and left from the bottom-right and skip row 0 and column 0, so
            // index - 37, one up and one left, stays in range. Every later read is at a lower
            // index than any pixel already written, so shadow never spreads from shadow.
            for (int y = 31; y > 0; y--) {
                for (int x = 35; x > 0; x--) {
                    int index = x + y * 36;
                    if (pixels[index] == 0 && pixels[index - 37] != 0) pixels[index] = shadow;
                }
            }
        }
        return renderer.createModel(pixels, 0, 36, 36, 32, true);
    }

    /** Colours every empty pixel next to a drawn one. */
    private static void addOutline(int[] pixels, int colour) {
        // Reading from a copy keeps pixels coloured in this pass from spreading the outline, so
        // each pass adds a ring one pixel wide.
        int[] source = pixels.clone();
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 36; x++) {
                int index = x + y * 36;
                if (source[index] != 0) continue;
                // Only the four direct neighbours count, so diagonal corners stay empty; the
                // bounds tests keep reads inside the 36 by 32 grid.
                if (x > 0 && source[index - 1] != 0 || x < 35 && source[index + 1] != 0
                        || y > 0 && source[index - 36] != 0 || y < 31 && source[index + 36] != 0)
                    pixels[index] = colour;
            }
        }
    }
}
