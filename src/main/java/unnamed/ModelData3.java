/*
 * Decodes a body kit definition from an opcode stream and builds its models from the secondary
 * archive of owner. decode reads opcodes until a 0 byte, and each opcode fills one field. isReady
 * and check test the body and head models for loading; getModel and getModelData load those models
 * and join them. Both builders pass their result through recolor, which applies the colour pairs
 * and then the texture pairs.
 */
package unnamed;

/**
 * A body kit definition: the models of one body part, the head models drawn in chat heads, and
 * colour and texture replacements. Its statics keep the last search results and a few counters.
 */
final class ModelData3 {
    /** The client's own thread, started by the shell. */
    static Thread thread;
    /** Interface actions sent. */
    static int updateCount;
    static int cachedCount;
    /** Names and ids of the last search results; showResults sets both. */
    static String[] resultNames;
    static short[] resultIds;
    /**
     * Supplies secondaryArchive for every model lookup here; it is dereferenced by isReady, check
     * and the model getters whenever there are ids to look up.
     */
    ArchiveCache owner;
    int bodyPartId = -1;
    int[] modelIds;
    /** Head models, -1 for none; the count of 5 is not in the code. */
    int[] headModelIds = { -1, -1, -1, -1, -1 };
    short[] recolorFrom;
    short[] recolorTo;
    short[] retextureFrom;
    short[] retextureTo;
    boolean nonSelectable;

    /**
     * Stores both arrays as given, without copying, so later changes by the caller show in
     * resultNames and resultIds.
     */
    static final void showResults(String[] names, int guard, short[] ids) {
        resultNames = names;
        resultIds = ids;
    }

    /**
     * Reads one unsigned byte opcode at a time and hands it on until the 0 terminator; an opcode
     * that decodeOpcode does not know reads no further bytes.
     */
    final void decode(ByteBuffer buffer, int guard) {
        for (;;) {
            int opcode = buffer.readUnsignedByte(-69);
            if (opcode == 0)
                return;
            decodeOpcode(buffer, opcode);
        }
    }

    /**
     * Opcodes 60 upward write the head slot at opcode minus 60, e.g. opcode 62 sets
     * headModelIds[2].
     */
    private final void decodeOpcode(ByteBuffer buffer, int opcode) {
        if (opcode == 1)
            bodyPartId = buffer.readUnsignedByte(-69);
        else if (opcode == 2) {
            // Opcode 2 is a count byte, then that many unsigned 16-bit model ids; a count of 0
            // gives an empty array, not null, so getModel still builds a model from no parts.
            int count = buffer.readUnsignedByte(-69);
            modelIds = new int[count];
            for (int i = 0; i < count; i++)
                modelIds[i] = buffer.readUnsignedShort(-9274);
        } else if (opcode == 3)
            nonSelectable = true;
        else if (opcode == 40) {
            // Opcode 40 is a count, then that many from and to colours read interleaved; each
            // unsigned 16-bit value is narrowed to short, so values above 32767 are stored
            // negative but keep their 16 bits.
            int count = buffer.readUnsignedByte(-69);
            recolorFrom = new short[count];
            recolorTo = new short[count];
            for (int i = 0; i < count; i++) {
                recolorFrom[i] = (short) buffer.readUnsignedShort(-9274);
                recolorTo[i] = (short) buffer.readUnsignedShort(-9274);
            }
        } else if (opcode == 41) {
            // Opcode 41 has the same layout as opcode 40, for texture ids.
            int count = buffer.readUnsignedByte(-69);
            retextureFrom = new short[count];
            retextureTo = new short[count];
            for (int i = 0; i < count; i++) {
                retextureFrom[i] = (short) buffer.readUnsignedShort(-9274);
                retextureTo[i] = (short) buffer.readUnsignedShort(-9274);
            }
        } else if (opcode >= 60 && opcode < 70)
            headModelIds[opcode - 60] = buffer.readUnsignedShort(-9274);
    }

    /** True when every body model is in the archive. */
    final boolean isReady(int guard) {
        // No body models means nothing to wait for, so the kit counts as ready.
        if (modelIds == null)
            return true;
        boolean ready = true;
        // Runs through all ids without stopping early; one id that is not ready makes the result
        // false.
        for (int i = 0; i < modelIds.length; i++)
            if (!owner.secondaryArchive.isReady(modelIds[i], 0))
                ready = false;
        return ready;
    }

    /** The body models joined into one, recoloured; null without models. */
    final ModelData2 getModel(boolean guard) {
        if (modelIds == null)
            return null;
        ModelData2[] parts = new ModelData2[modelIds.length];
        for (int i = 0; i < modelIds.length; i++)
            parts[i] = AsyncOutputBuffer.loadArchiveData(owner.secondaryArchive, modelIds[i], 0, 0);
        // A single part is used as it is; two or more are joined by the ModelData2 constructor
        // over the whole array.
        ModelData2 model = parts.length == 1 ? parts[0] : new ModelData2(parts, parts.length);
        return recolor(model);
    }

    /** True when every head model is in the archive. */
    final boolean check(int guard) {
        boolean ready = true;
        // Only slots holding an id other than -1 are tested, so a kit with no head models is
        // always ready.
        for (int i = 0; i < 5; i++)
            if (headModelIds[i] != -1 && !owner.secondaryArchive.isReady(headModelIds[i], 0))
                ready = false;
        return ready;
    }

    /** The head models joined into one, recoloured. */
    final ModelData2 getModelData(byte guard) {
        // Parts are packed from the front: head ids {10, -1, 12, -1, -1} fill parts[0] and
        // parts[1], and count 2 is passed with the array.
        ModelData2[] parts = new ModelData2[5];
        int count = 0;
        for (int i = 0; i < 5; i++)
            if (headModelIds[i] != -1)
                parts[count++] = AsyncOutputBuffer.loadArchiveData(owner.secondaryArchive, headModelIds[i], 0, 0);
        // Unlike getModel, a join is always made here, even for one or zero head models.
        return recolor(new ModelData2(parts, count));
    }

    /**
     * A null model comes back as null; otherwise all colour pairs are applied in order, then all
     * texture pairs.
     */
    private final ModelData2 recolor(ModelData2 model) {
        if (model == null)
            return null;
        if (recolorFrom != null)
            for (int i = 0; i < recolorFrom.length; i++)
                model.replaceFaceColor(false, recolorFrom[i], recolorTo[i]);
        // replaceFaceTexture takes the target texture before the source, the reverse of the
        // from-to order of the arrays.
        if (retextureFrom != null)
            for (int i = 0; i < retextureFrom.length; i++)
                model.replaceFaceTexture(retextureTo[i], retextureFrom[i], -14779);
        return model;
    }
}
