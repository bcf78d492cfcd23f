/*
 * Holds one decoded scene-object definition and builds its models. decodeDefinition passes each
 * opcode of a byte stream to decodeOpcode, which overwrites the constructor's defaults, and
 * postDecode then fills in values left undecided. loadModel picks the id list for a model type,
 * caches the combined base in resources.entryCache and applies recolouring, rotation, scale and
 * offsets to a derived copy. getModelForRender and getAnimatedModel wrap it with their own caches
 * and add animation and translation for each placement. getImpostor and needsAnimator follow
 * morphIds to other definitions through resources.getObjectDefinition.
 */
package unnamed;

final class ObjectDefinition {
    int ambientRadius;
    /**
     * Per-entry weights for modelIds, filled only by opcode 106 and rescaled there against 65535;
     * pickRandomModelId walks them against a roll of 0 to 65534. It stays null when modelIds comes
     * from opcode 24, and a one-entry list never reads it.
     */
    private int[] modelWeights;
    boolean isFlat;
    int mapIcon;
    int thickness;
    int transformMode;
    boolean clickable;
    boolean hasAnimator;
    /**
     * Shared RangeMapper created as a VarStore when the class loads; clearStatics sets it to null.
     */
    static RangeMapper modelSource = new VarStore();
    /**
     * Fourth byte of the opcode 163 bounds group. Zero means no bounds, so loadModel neither
     * requests flag 524288 nor calls setBounds. Otherwise it is passed unsigned (boundW & 0xff),
     * while boundX, boundY and boundZ are passed as signed bytes.
     */
    private byte boundW;
    int mapFunctionId = -1;
    boolean collidable;
    /**
     * Parallel to modelTypes: modelIdsByType[i] lists the model ids combined for the type code in
     * modelTypes[i]. Opcodes 1 and 5 replace both arrays together, so their lengths match after
     * decoding.
     */
    int[][] modelIdsByType;
    /**
     * Signed byte from opcode 29. loadModel adds 64 and compares the sum with the cached model's
     * WA(), so the default 0 gives 64.
     */
    int ambientLight = 0;
    private int translateX;
    /**
     * Opcode 39 stores five times a signed byte. loadModel adds 850 and compares the sum with the
     * cached model's da(). Example: a byte of -2 stores -10 here and gives 840 in loadModel.
     */
    private int baseZ;
    int decorOffset;
    boolean shadowed;
    int sizeX;
    int stabilityNumber;
    int contourType;
    int id;
    boolean priorityFlag;
    int ambientSoundDelay;
    /**
     * Opcode 71 stores a signed short times four. When nonzero, loadModel requests flag 2 and
     * passes it as the middle value of H().
     */
    private int offsetY;
    int ambientVolume;
    private byte boundX;
    int animationId;
    private int animationData;
    int sizeY;
    /**
     * Model type codes, one per entry of modelIdsByType. loadModel and areModelsReady stop at the
     * first slot equal to the requested type, so a duplicate code hides any later slot with that
     * code.
     */
    byte[] modelTypes;
    boolean clipsMovement;
    /**
     * Opcode 70 stores a signed short times four. In loadModel it is the first H() value, and
     * together with scaleX it sets flag 1 when rotation is 0; rotationZ plays the same part for
     * flag 4.
     */
    private int rotationX;
    private short[] recolorFrom;
    /**
     * Variable id from opcode 77 or 92, with 65535 stored as -1. getImpostor maps it through
     * RangeMapper.mapFirst only when varbitId is -1.
     */
    private int varpId;
    private int rotationZ;
    int surfaceColor;
    int mapSceneId;
    int animationLoop;
    /**
     * Set to 1, 2, 3, 4 or 5 by opcodes 21, 81, 93 or 162, 94 and 95. Any nonzero mode is passed
     * with animationData to p() when a Landscape is given. Mode 3 makes both model getters request
     * bits 1, 2 and 4 at once instead of the separate translation bits.
     */
    private byte animationMode;
    int tileWidth;
    /**
     * Starts at -1 as an undecided marker. Opcode 19 sets it directly; otherwise postDecode
     * derives 0 or 1 from the model types and the action slots.
     */
    int actionCount;
    private int scaleZ;
    boolean lowPriority;
    boolean hasDecor;
    boolean occludes;
    int interactType;
    int animationStart;
    boolean obstructive;
    int mapFloor;
    boolean visible;
    private int translateY;
    boolean mirrored;
    private int translateZ;
    /**
     * A single id from opcode 24, or a weighted list from opcode 106 in which 65535 is stored as
     * -1. containsModelId, hasMultipleModels, hasModelIds and pickRandomModelId read it; loadModel
     * does not, because it uses modelIdsByType.
     */
    int[] modelIds;
    private int scaleX;
    boolean noCollision;
    private byte boundZ;
    short[] retextureFrom;
    short[] recolorTo;
    /**
     * Source of every cache and archive used here: entryCache, indexCache and auxCache hold built
     * models, fallbackArchive supplies raw model data, and getObjectDefinition resolves morph ids.
     * Each cache and the archive is touched only inside a synchronized block on that object.
     */
    ResourceCache5 resources;
    String name;
    private int scaleY;
    boolean unlit;
    /**
     * Opcode 160 fills it with count unsigned shorts; a count of 0 gives an empty array, not null.
     */
    int[] paletteData;
    /**
     * Static value that animate sets to 30 when its first argument is greater than -98.
     */
    static int animDelay;
    /**
     * Unsigned indices into ClanPanel.colorTable for the first recolour slots.
     */
    byte[] recolorIndices;
    int animationOffset;
    int[] animationFrames;
    boolean hasNoPathfinding;
    /**
     * Layout from opcodes 77 and 92: count + 1 ids from the stream, then a default id in the last
     * slot, which is -1 for opcode 77. Example: count 2 gives length 4, with slots 0 to 2 from the
     * stream and slot 3 the default. getImpostor indexes slots 0 to length - 2 and falls back to
     * the last slot.
     */
    int[] morphIds;
    private byte boundY;
    int shadowStrength;
    int soundRange;
    /**
     * From opcode 77 or 92, with 65535 stored as -1. When it is set, getImpostor maps it through
     * RangeMapper.mapSecond and ignores varpId.
     */
    private int varbitId;
    short[] retextureTo;
    /**
     * Key-to-value params from opcode 249. Integer values are stored as TableCache and strings as
     * StringSetting, so getTransformedValue and getTransformedName each cast to the type they
     * expect. The table is created on first use with a capacity from
     * ArrayAllocator.computeCapacity, and a later opcode 249 adds to the same table.
     */
    BufferCache params;
    static ModelCache2 modelCache = new ModelCache2(45, -1);
    int ambientSoundTrigger;
    int interactionType;
    String[] actions;
    /**
     * Set when the object has a model that changes at run time (animated, lit); read with the
     * context and the lighting option to pick the dynamic scene classes.
     */
    boolean hasDynamicModel;
    boolean memberOnly;
    boolean hasSounds;
    boolean glowing;
    boolean resetOnChange;
    boolean rotatable;
    boolean useFlag;
    static int animationDelay;

    /**
     * Builds the model for one model type and rotation. The base mesh is cached in
     * resources.entryCache under a key made from the toolkit slot and the model ids. Each call
     * then applies light, layer, mirroring, rotation, recolouring, retexturing, bounds, scale and
     * offset to a derived copy. previousStability arrives as the caller's flags and collects one
     * bit for each change the copy will get, so the cached base can be checked or rebuilt with
     * those abilities. Returns null if the type is missing, the id list is empty or a model part
     * fails to load.
     */
    private RenderBase loadModel(int transformTypeIndex, int rotation, WorldData worldData, RenderContext3 toolkit, int modelIndex, int previousStability) {
        try {
            // Callers in this class pass 127 or 119, so boundY is not changed from here.
            if (transformTypeIndex <= 87) {
                boundY = (byte) 8;
            }
            // Both derived values are compared with the cached model's WA() and da(); a mismatch
            // adds flag 4096 or 8192, and the value is then applied to the copy with C() or
            // setLayer().
            int lightValue = ambientLight + 64;
            int modelTypeIndex = baseZ + 850;
            // Keeps the caller's flags; the copy gets them back through s() at the end, after the
            // extra bits have been used to build and derive it.
            int originalFlags = previousStability;
            boolean pushPopMatrix;
            // Mirroring applies when mirrored is set, or for type 2 at rotations 4 to 7. Example:
            // type 2 at rotation 5, not mirrored, gives true; type 2 at rotation 3 gives false.
            if (!mirrored && (modelIndex != 2 || rotation <= 3)) {
                pushPopMatrix = false;
            } else {
                pushPopMatrix = true;
            }
            if (pushPopMatrix) {
                previousStability |= 16;
            }
            // Any rotation asks for bits 1, 4 and 8 (13) at once; only an unrotated model tests
            // scale and rotation separately for bits 1 and 4. Bit 2 for the Y scale or offset is
            // tested in both cases.
            if (rotation != 0) {
                previousStability |= 13;
            } else {
                if (scaleX != 128 || rotationX != 0) {
                    previousStability |= 1;
                }
                if (scaleZ != 128 || rotationZ != 0) {
                    previousStability |= 4;
                }
            }
            if (scaleY != 128 || offsetY != 0) {
                previousStability |= 2;
            }
            // Recolour, retexture and bounds each add their own bit only when the matching data
            // was decoded, the same conditions under which the copy is changed below.
            if (recolorFrom != null) {
                previousStability |= 16384;
            }
            if (retextureFrom != null) {
                previousStability |= 32768;
            }
            if (boundW != 0) {
                previousStability |= 524288;
            }
            RenderBase renderable = null;
            // With no decoded model types, no type can be built.
            if (modelTypes == null) {
                return null;
            }
            int modelTypeFound = -1;
            // The first matching slot wins; if the type is absent, the object has no model of that
            // kind.
            for (int firstIndex = 0; modelTypes.length > firstIndex; firstIndex++) {
                if (modelIndex == modelTypes[firstIndex]) {
                    modelTypeFound = firstIndex;
                    break;
                }
            }
            if (modelTypeFound == -1) {
                return null;
            }
            // A WorldData override replaces the whole id list, but only after the type has been
            // found in modelTypes.
            int[] modelIdList = worldData != null && worldData.modelIdOverrides != null ? worldData.modelIdOverrides : modelIdsByType[modelTypeFound];
            int modelCount = modelIdList.length;
            if (modelCount > 0) {
                // Hashes the slot and the ids in order as key = id + key * 67783. Example: slot 1
                // with ids 5 then 7 gives 67788, then 7 + 67788 * 67783 = 4594874011. The same ids
                // in another order give a different key.
                long cacheKey = toolkit.slot;
                for (int part = 0; part < modelCount; part++) {
                    cacheKey = modelIdList[part] + cacheKey * 67783L;
                }
                synchronized (resources.entryCache) {
                    renderable = (RenderBase) resources.entryCache.take(cacheKey, true);
                }
                if (renderable != null) {
                    // A difference in light or layer does not force a rebuild; it only adds the
                    // bit that lets the copy be changed.
                    if (lightValue != renderable.WA()) {
                        previousStability |= 4096;
                    }
                    if (modelTypeIndex != renderable.da()) {
                        previousStability |= 8192;
                    }
                }
                // Rebuilds when nothing is cached or when getIndex reports that the cached base
                // does not fit the requested flags. newFlags ORs a fixed base set into the
                // request, and readIndex then combines it with the old base's ua() value.
                if (renderable == null || toolkit.getIndex(renderable.ua(), previousStability) != 0) {
                    int newFlags = 126977 | previousStability;
                    if (renderable != null) {
                        newFlags = toolkit.readIndex(newFlags, renderable.ua());
                    }
                    ModelData2 transformableModel = null;
                    // TextLabel.modelBuffer is a shared static array; its lock is held while parts
                    // are stored and merged so no other caller writes into it meanwhile.
                    synchronized (TextLabel.modelBuffer) {
                        for (int part = 0; part < modelCount; part++) {
                            synchronized (resources.fallbackArchive) {
                                // Ids are masked to 16 bits for the archive lookup. A null result
                                // returns null at once, and nothing is cached.
                                transformableModel = AsyncOutputBuffer
                                        .loadArchiveData(resources.fallbackArchive, modelIdList[part] & 0xffff, -25, 0);
                            }
                            if (null == transformableModel) {
                                return null;
                            }
                            // Models with formatVersion below 13 go through scaleCoordinates
                            // first; newer ones are used as loaded.
                            if (transformableModel.formatVersion < 13) {
                                transformableModel.scaleCoordinates((byte) -68, 2);
                            }
                            // With several ids, each part goes into the buffer and the parts are
                            // merged into one ModelData2; a single id is used directly, without
                            // the buffer.
                            if (modelCount > 1) {
                                TextLabel.modelBuffer[part] = transformableModel;
                            }
                        }
                        if (modelCount > 1) {
                            transformableModel = new ModelData2(TextLabel.modelBuffer, modelCount);
                        }
                    }
                    // Builds from the raw data, the merged flags, the archive version and the two
                    // derived values, then caches the result so later calls with the same slot and
                    // ids skip loading.
                    renderable = toolkit.buildModel(transformableModel, newFlags, resources.fileVersion, lightValue, modelTypeIndex);
                    synchronized (resources.entryCache) {
                        resources.entryCache.store((byte) -98, renderable, cacheKey);
                    }
                }
            }
            if (renderable == null) {
                return null;
            }
            // Changes go to a derived copy so the cached base stays as built; the copy gets
            // previousStability, extra bits included, as its flags.
            RenderBase mutableRenderable = renderable.derive((byte) 0, previousStability, true);
            if (renderable.WA() != lightValue) {
                mutableRenderable.C(lightValue);
            }
            if (modelTypeIndex != renderable.da()) {
                mutableRenderable.setLayer(modelTypeIndex);
            }
            if (pushPopMatrix) {
                mutableRenderable.v();
            }
            // ~rotation < -4 means rotation > 3. Type 4 at rotations 4 to 7 gets k(2048) and an
            // H(180, 0, -180) offset before the quarter turns below.
            if (modelIndex == 4 && ~rotation < -4) {
                mutableRenderable.k(2048);
                mutableRenderable.H(180, 0, -180);
            }
            // Only the low two bits pick the quarter turn, as k(4096 * rotation). Example:
            // rotation 6 keeps 2 and calls k(8192); for type 4 it also got k(2048) above.
            rotation &= 3;
            if (rotation == 1) {
                mutableRenderable.k(4096);
            } else if (rotation == 2) {
                mutableRenderable.k(8192);
            } else if (rotation == 3) {
                mutableRenderable.k(12288);
            }
            if (recolorFrom != null) {
                short[] recolorTargets;
                if (worldData != null && worldData.recolorOverrides != null) {
                    recolorTargets = worldData.recolorOverrides;
                } else {
                    recolorTargets = recolorTo;
                }
                for (int j = 0; j < recolorFrom.length; j++) {
                    // ~j > ~recolorIndices.length means j < recolorIndices.length. Slots covered
                    // by recolorIndices take their colour from ClanPanel.colorTable
                    // through the unsigned byte. Later slots use recolorTargets, which therefore
                    // needs an entry for each of those indices. A world-data list replaces
                    // recolorTo as a whole.
                    if (recolorIndices != null && ~j > ~recolorIndices.length) {
                        mutableRenderable.ia(recolorFrom[j], Clan.shortsA[recolorIndices[j] & 0xff]);
                    } else {
                        mutableRenderable.ia(recolorFrom[j], recolorTargets[j]);
                    }
                }
            }
            if (retextureFrom != null) {
                short[] retextureTargets;
                // An override replaces retextureTo as a whole and is indexed by the same position,
                // so it needs at least as many entries as retextureFrom.
                if (worldData != null && worldData.retextureOverrides != null) {
                    retextureTargets = worldData.retextureOverrides;
                } else {
                    retextureTargets = retextureTo;
                }
                for (int k = 0; k < retextureFrom.length; k++) {
                    mutableRenderable.aa(retextureFrom[k], retextureTargets[k]);
                }
            }
            if (boundW != 0) {
                mutableRenderable.setBounds(boundX, boundY, boundZ, boundW & 0xff);
            }
            // The constructor sets 128 on every axis, and O() runs only when an axis differs from
            // it.
            if (scaleX != 128 || scaleY != 128 || scaleZ != 128) {
                mutableRenderable.O(scaleX, scaleY, scaleZ);
            }
            if (rotationX != 0 || offsetY != 0 || rotationZ != 0) {
                mutableRenderable.H(rotationX, offsetY, rotationZ);
            }
            mutableRenderable.s(originalFlags);
            return mutableRenderable;
        }
        catch (RuntimeException runtime) {
            // Any runtime failure is rethrown through ExceptionWrapper.wrap with a tag and the
            // arguments, objects shown only as null or {...}, so the trace shows which call failed
            // and with what.
            throw ExceptionWrapper.wrap(runtime, "uha.J("
                    + transformTypeIndex + ',' + rotation
                    + ',' + (worldData != null ? "{...}" : "null")
                    + ',' + (toolkit != null ? "{...}" : "null")
                    + ',' + modelIndex + ',' + previousStability + ')');
        }
    }

    /**
     * True when targetId appears in modelIds. -1 never matches, because ~targetId != 0 rules it
     * out first, even though opcode 106 can store -1 entries. With skipObstruction false, it also
     * sets animationId to -90 before searching.
     */
    final boolean containsModelId(int targetId, boolean skipObstruction) {
        if (!skipObstruction) {
            animationId = -90;
        }
        if (modelIds != null && ~targetId != 0) {
            for (int idx = 0; idx < modelIds.length; idx++) {
                if (targetId == modelIds[idx]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a list of two or more model ids. Any argument other than -2 first runs
     * postDecode(true); decodeDefinition calls it this way at the end of the stream.
     */
    final boolean hasMultipleModels(int zeroIsMulti) {
        if (zeroIsMulti != -2) {
            postDecode(true);
        }
        if (modelIds != null && modelIds.length > 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the model for one placed instance, plus the ba(null) value when requestShared is
     * set. The base model is cached in resources.indexCache; animation and translation go onto
     * a derived copy on each call. A non-null result is always the static Transform3D.sharedRoute,
     * which every call overwrites, so its fields must be read before the next call.
     */
    final RouteFinder2 getModelForRender(int ignored, boolean requestShared, Landscape ground, int flagsBase, int gameTick, byte transformMode,
            Landscape otherGround, RenderContext3 toolkit, int rotation, WorldData worldData, int type, int shade) {
        try {
            // When Flags.isFlagged reports the type, it is treated as 4, both in the cache key and
            // in the model load.
            type = Flags.isFlagged(type, -72) ? 4 : type;
            // The key packs type, id and rotation, then ORs in the toolkit slot; - -rotation adds
            // rotation. Example: type 10, id 1 and rotation 2 give 80 + 1024 + 2 = 1106 before the
            // slot bits.
            long cacheKey = (type << 3) + (id << 10) - -rotation | toolkit.slot << 29;
            // A transformMode above -117 returns null before any cache work.
            if (transformMode > -117) {
                return null;
            }
            if (worldData != null) {
                cacheKey |= worldData.seedOverride << 1903683104;
            }
            // actualFlags collects what the per-instance steps need: the translation bits, or bits
            // 1, 2 and 4 together for mode 3, plus 262144 when ba(null) is wanted.
            int actualFlags = flagsBase;
            if (animationMode == 3) {
                actualFlags |= 7;
            } else {
                if (animationMode != 0 || translateY != 0) {
                    actualFlags |= 2;
                }
                if (translateX != 0) {
                    actualFlags |= 1;
                }
                if (translateZ != 0) {
                    actualFlags |= 4;
                }
            }
            if (requestShared) {
                actualFlags |= 262144;
            }
            RouteFinder2 cachedTransform;
            synchronized (resources.indexCache) {
                cachedTransform = (RouteFinder2) resources.indexCache.take(cacheKey, true);
            }
            RenderBase blendtarget = cachedTransform != null ? cachedTransform.renderBase : null;
            RasterBase colourmap = null;
            RenderBase fresh;
            // Reuses the cached entry only if its model already fits actualFlags. If that entry
            // has no ba(null) value yet and one is requested, it is computed now and stored back,
            // so later requests share it.
            if (blendtarget != null && toolkit.getIndex(blendtarget.ua(), actualFlags) == 0) {
                fresh = cachedTransform.renderBase;
                colourmap = cachedTransform.routeSettings;
                if (requestShared && null == colourmap) {
                    colourmap = cachedTransform.routeSettings = fresh.ba(null);
                }
            } else {
                // On a miss or an unfit entry, readIndex combines the flags with the old model's
                // ua() before reloading. Type 10 at rotations 4 to 7 adds 5 for its extra a(2048)
                // step.
                if (blendtarget != null) {
                    actualFlags = toolkit.readIndex(actualFlags, blendtarget.ua());
                }
                int rawFlags = actualFlags;
                if (type == 10 && rotation > 3) {
                    rawFlags |= 5;
                }
                fresh = loadModel(127, rotation, worldData, toolkit, type, rawFlags);
                if (fresh == null) {
                    return null;
                }
                if (type == 10 && rotation > 3) {
                    fresh.a(2048);
                }
                if (requestShared) {
                    colourmap = fresh.ba(null);
                }
                // The stored base carries actualFlags, which the next call checks with getIndex
                // against its own request.
                fresh.s(actualFlags);
                RouteFinder2 freshTransform = new RouteFinder2();
                freshTransform.routeSettings = colourmap;
                freshTransform.renderBase = fresh;
                synchronized (resources.indexCache) {
                    resources.indexCache.store((byte) 112, freshTransform, cacheKey);
                }
            }
            // Animation needs a nonzero mode and at least one Landscape; translation needs any
            // nonzero offset. Either one derives a copy with actualFlags, applies the changes,
            // then resets the copy to flagsBase. With neither, the copy is derived straight with
            // flagsBase.
            boolean sequenced = animationMode != 0 && (otherGround != null || ground != null);
            boolean origined = translateX != 0 || translateY != 0 || translateZ != 0;
            RenderBase resolved;
            if (sequenced || origined) {
                resolved = fresh.derive((byte) 0, actualFlags, true);
                if (sequenced) {
                    resolved.p(animationMode, animationData, otherGround, ground, ignored, gameTick, shade);
                }
                if (origined) {
                    resolved.H(translateX, translateY, translateZ);
                }
                resolved.s(flagsBase);
            } else {
                resolved = fresh.derive((byte) 0, flagsBase, true);
            }
            Transform3D.sharedRoute.renderBase = resolved;
            Transform3D.sharedRoute.routeSettings = colourmap;
            return Transform3D.sharedRoute;
        }
        catch (RuntimeException cause) {
            throw ExceptionWrapper.wrap(cause, "uha.G("
                    + ignored + ','
                    + requestShared + ','
                    + (ground != null ? "{...}" : "null") + ','
                    + flagsBase + ','
                    + gameTick + ','
                    + transformMode + ','
                    + (otherGround != null ? "{...}" : "null") + ','
                    + (toolkit != null ? "{...}" : "null") + ','
                    + rotation + ','
                    + (worldData != null ? "{...}" : "null") + ','
                    + type + ','
                    + shade + ')');
        }
    }

    /**
     * Moves past one model-type block without storing it: a count byte, then for each group a type
     * byte, an id-count byte and two bytes per id, the same layout the opcode 1 and 5 branch
     * reads. Example: one group with three ids skips 1 + 1 + 1 + 6 = 9 bytes. The first argument
     * appears only in the error message.
     */
    private void skipModelTypes(int i, ByteBuffer stream) {
        try {
            int groupCount = stream.readUnsignedByte(-49);
            for (int g = 0; groupCount > g; g++) {
                stream.position++;
                int idCount = stream.readUnsignedByte(-96);
                stream.position += 2 * idCount;
            }
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "uha.H(" + i + ',' + (stream != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Replaces an actor's sequence list with newAnim. If the lists match entry for entry and a
     * sequence is active, a type 1 sequence restarts and a type 2 sequence has its loop count
     * cleared. While currentSequences is set, both arrays must have the same length, because each
     * loop indexes the other array. The list is replaced when there is none, when a slot is -1,
     * when a new sequence is at least as long as the current one, or when every new entry is -1.
     * If duplicateReset is set, runCounter is then set to pathLength.
     */
    static final void animate(int i, boolean duplicateReset, Actor actor, int[] newAnim, int animationType) {
        try {
            if (null != actor.currentSequences) {
                // sameSequences stays 1 only if every current entry equals the new entry at the
                // same index; the first mismatch ends the scan.
                int sameSequences = 1;
                for (int idx = 0; idx < actor.currentSequences.length; idx++) {
                    if (actor.currentSequences[idx] != newAnim[idx]) {
                        sameSequences = 0;
                        break;
                    }
                }
                AnimationController animator = actor.animController;
                // An identical list with an active sequence only nudges the controller; the
                // replacement below still runs on its own conditions.
                if ((sameSequences != 0) && (animator.hasSequence((byte) -20))) {
                    int sequenceType = (actor.animController.getSequence(-1).solidityFlag);
                    if (sequenceType == 1) {
                        animator.restart(animationType, 40);
                    }
                    if (sequenceType == 2) {
                        animator.clearLoopCount(-1);
                    }
                }
            }
            // allEmpty becomes 0 as soon as any new entry is not -1.
            int allEmpty = 1;
            if (i > -98) {
                animDelay = 30;
            }
            for (int idx = 0; idx < newAnim.length; idx++) {
                if (newAnim[idx] != -1) {
                    allEmpty = 0;
                }
                // ~x == 0 tests x == -1. The definitions are fetched only when both earlier tests
                // fail, and the slot qualifies when the new sequence's sizeX is at least the
                // current one's. Each qualifying index replaces the list again and calls setDelay
                // again, so this can happen several times in one call.
                if ((null == actor.currentSequences) || (~actor.currentSequences[idx] == 0) || ((ClockSource.fileCache
                        .getModel(newAnim[idx], 112).sizeX)) >= (ClockSource.fileCache
                                .getModel(actor.currentSequences[idx], 123).sizeX)) {
                    actor.currentSequences = newAnim;
                    actor.animController.setDelay((byte) -95, animationType);
                    if (duplicateReset) {
                        actor.runCounter = actor.pathLength;
                    }
                }
            }
            // An all -1 list always replaces the current one, even when no index passed the size
            // test above.
            if (0 != allEmpty) {
                actor.currentSequences = newAnim;
                actor.animController.setDelay((byte) -88, animationType);
                if (duplicateReset) {
                    actor.runCounter = actor.pathLength;
                }
            }
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex,
                    "uha.B(" + i + ',' + duplicateReset + ',' + (actor != null ? "{...}" : "null") + ','
                            + (newAnim != null ? "{...}" : "null") + ',' + animationType + ')');
        }
    }

    /**
     * Looks up an integer param from opcode 249. Without params, or when the key is absent,
     * defaultValue is returned. flags must be -102, or 124 comes back instead of a lookup. The
     * entry is cast to TableCache, so it must be a key that holds an integer param.
     */
    final int getTransformedValue(int defaultValue, int flags, int key) {
        if (params == null) {
            return defaultValue;
        }
        if (flags != -102) {
            return 124;
        }
        TableCache value = (TableCache) params.get(key, 48);
        if (value == null) {
            return defaultValue;
        }
        return value.tableIndex;
    }

    /**
     * Applies one opcode's payload to the fields, reading from stream the bytes that opcode
     * carries. The nested tests form a chain with one branch per opcode; any opcode without a
     * branch reads nothing. Nothing happens unless ignored is 16738, and many reads fold that
     * value into their argument. Several opcodes write the same field, so the one that comes last
     * in the stream wins.
     */
    private void decodeOpcode(ByteBuffer stream, int opcode, int ignored) {
        try {
            if (ignored == 16738) {
                // ~opcode != -6 means opcode != 5, so opcodes 1 and 5 both reach the model-type
                // block at the end of the chain.
                if (opcode != 1 && ~opcode != -6) {
                    if (opcode != 2) {
                        if (opcode == 14) {
                            tileWidth = stream.readUnsignedByte(ignored ^ 0xffffbe89);
                        } else if (opcode == 15) {
                            interactionType = stream.readUnsignedByte(ignored ^ 0xffffbea6);
                        } else if (opcode != 17) {
                            if (opcode != 18) {
                                if (opcode != 19) {
                                    if (opcode == 21) {
                                        animationMode = 1;
                                    } else if (opcode != 22) {
                                        if (opcode != 23) {
                                            if (opcode != 24) {
                                                if (opcode == 27) {
                                                    contourType = 1;
                                                } else if (opcode != 28) {
                                                    if (opcode != 29) {
                                                        if (opcode != 39) {
                                                            // opcode >= 30 and ~opcode > -36 means 30 to 34,
                                                            // written to actions[0] to actions[4] without the
                                                            // detail check used by 150 to 154. actions must
                                                            // already have at least five slots.
                                                            if (opcode >= 30 && ~opcode > -36) {
                                                                actions[opcode - 30] = stream.readString((byte) 125);
                                                            } else if (opcode == 40) {
                                                                // Opcode 40: a count byte, then count pairs of
                                                                // unsigned shorts, each kept as a short, so the two
                                                                // arrays always match in length. A repeat of the
                                                                // opcode replaces both arrays rather than extending
                                                                // them.
                                                                int count = stream.readUnsignedByte(ignored - 16859);
                                                                recolorFrom = new short[count];
                                                                recolorTo = new short[count];
                                                                for (int index = 0; count > index; index++) {
                                                                    recolorFrom[index] = (short) stream.readUnsignedShort(-9274);
                                                                    recolorTo[index] = (short) stream.readUnsignedShort(-9274);
                                                                }
                                                            } else if (opcode != 41) {
                                                                if (opcode != 42) {
                                                                    if (opcode != 62) {
                                                                        if (opcode != 64) {
                                                                            if (opcode == 65) {
                                                                                scaleX = stream.readUnsignedShort(ignored
                                                                                        ^ 0xffff9aa4);
                                                                            } else if (opcode != 66) {
                                                                                if (opcode == 67) {
                                                                                    scaleZ = stream.readUnsignedShort(-9274);
                                                                                } else if (opcode == 69) {
                                                                                    interactType = stream.readUnsignedByte(-37);
                                                                                } else if (opcode != 70) {
                                                                                    if (opcode == 71) {
                                                                                        // Opcodes 70, 71 and 72 each read a signed short and
                                                                                        // multiply it by four, into rotationX, offsetY and
                                                                                        // rotationZ.
                                                                                        offsetY = stream.readShort(-128) << 2;
                                                                                    } else if (opcode != 72) {
                                                                                        if (opcode == 73) {
                                                                                            shadowed = true;
                                                                                        } else if (opcode != 74) {
                                                                                            if (opcode == 75) {
                                                                                                mapIcon = stream.readUnsignedByte(-75);
                                                                                            } else if (opcode != 77 && opcode != 92) {
                                                                                                if (opcode != 78) {
                                                                                                if (opcode != 79) {
                                                                                                if (opcode != 81) {
                                                                                                if (opcode == 82) {
                                                                                                occludes = true;
                                                                                                } else if (opcode != 88) {
                                                                                                if (opcode == 89) {
                                                                                                clipsMovement = false;
                                                                                                } else if (opcode == 91) {
                                                                                                obstructive = true;
                                                                                                } else if (opcode != 93) {
                                                                                                if (opcode == 94) {
                                                                                                animationMode = 4;
                                                                                                } else if (opcode != 95) {
                                                                                                if (opcode != 97) {
                                                                                                if (opcode == 98) {
                                                                                                hasNoPathfinding = true;
                                                                                                } else if (opcode == 99) {
                                                                                                stabilityNumber = stream.readUnsignedByte(-87);
                                                                                                soundRange = stream.readUnsignedShort(-9274);
                                                                                                } else if (opcode != 100) {
                                                                                                if (opcode != 101) {
                                                                                                if (opcode != 102) {
                                                                                                if (opcode == 103) {
                                                                                                transformMode = 0;
                                                                                                } else if (opcode != 104) {
                                                                                                if (opcode == 105) {
                                                                                                noCollision = true;
                                                                                                } else if (opcode != 106) {
                                                                                                if (opcode != 107) {
                                                                                                if (opcode >= 150 && opcode < 155) {
                                                                                                // Opcodes 150 to 154 write the same five slots as
                                                                                                // opcodes 30 to 34. The text is kept only when
                                                                                                // resources.highDetail is set; otherwise the
                                                                                                // slot is cleared, including any text an earlier
                                                                                                // opcode put there.
                                                                                                actions[-150 + opcode] = stream.readString((byte) 118);
                                                                                                if (!resources.highDetail) {
                                                                                                actions[-150 + opcode] = null;
                                                                                                }
                                                                                                } else if (opcode == 160) {
                                                                                                int count = stream.readUnsignedByte(ignored
                                                                                                        - 16791);
                                                                                                paletteData = new int[count];
                                                                                                for (int index = 0; index < count; index++) {
                                                                                                paletteData[index] = stream.readUnsignedShort(-9274);
                                                                                                }
                                                                                                } else if (opcode != 162) {
                                                                                                if (opcode == 163) {
                                                                                                // Four signed bytes in X, Y, Z, W order; boundW
                                                                                                // decides in loadModel whether the other three are
                                                                                                // used.
                                                                                                boundX = stream.readByte((byte) -65);
                                                                                                boundY = stream.readByte((byte) -101);
                                                                                                boundZ = stream.readByte((byte) -108);
                                                                                                boundW = stream.readByte((byte) -49);
                                                                                                } else if (opcode == 164) {
                                                                                                translateX = stream.readShort(-116);
                                                                                                } else if (opcode == 165) {
                                                                                                translateY = stream.readShort(-117);
                                                                                                } else if (opcode != 166) {
                                                                                                if (opcode == 167) {
                                                                                                ambientVolume = stream.readUnsignedShort(-9274);
                                                                                                } else if (opcode == 168) {
                                                                                                priorityFlag = true;
                                                                                                } else if (opcode != 169) {
                                                                                                if (opcode == 170) {
                                                                                                ambientSoundDelay = stream.readSmart(false);
                                                                                                } else if (opcode != 171) {
                                                                                                if (opcode == 173) {
                                                                                                // Opcode 173 reads sizeY first, then sizeX.
                                                                                                sizeY = stream.readUnsignedShort(ignored - 26012);
                                                                                                sizeX = stream.readUnsignedShort(-9274);
                                                                                                } else if (opcode != 177) {
                                                                                                if (opcode == 178) {
                                                                                                mapFloor = stream.readUnsignedByte(ignored - 16817);
                                                                                                } else if (opcode == 249) {
                                                                                                // Opcode 249: a count, then for each entry a type
                                                                                                // byte (1 for a string, any other value for an
                                                                                                // integer), a three-byte key and the value.
                                                                                                int count = stream.readUnsignedByte(ignored
                                                                                                        - 16782);
                                                                                                if (params == null) {
                                                                                                int capacity = ArrayAllocator.computeCapacity(count,
                                                                                                        120);
                                                                                                params = new BufferCache(capacity);
                                                                                                }
                                                                                                for (int index = 0; count > index; index++) {
                                                                                                boolean isString = stream.readUnsignedByte(-31) == 1;
                                                                                                int key = stream.readUnsignedTriByte(true);
                                                                                                BaseData value;
                                                                                                if (!isString) {
                                                                                                value = new TableCache(stream.readInt(0));
                                                                                                } else {
                                                                                                value = new StringSetting(stream.readString((byte) 119));
                                                                                                }
                                                                                                params.put(73, key,
                                                                                                        value);
                                                                                                }
                                                                                                }
                                                                                                } else {
                                                                                                hasAnimator = true;
                                                                                                }
                                                                                                } else {
                                                                                                surfaceColor = stream.readSmart(false);
                                                                                                }
                                                                                                } else {
                                                                                                lowPriority = true;
                                                                                                }
                                                                                                } else {
                                                                                                translateZ = stream.readShort(-117);
                                                                                                }
                                                                                                } else {
                                                                                                animationMode = 3;
                                                                                                animationData = stream.readInt(0);
                                                                                                }
                                                                                                } else {
                                                                                                mapFunctionId = stream.readUnsignedShort(-9274);
                                                                                                }
                                                                                                } else {
                                                                                                int count = stream.readUnsignedByte(-57);
                                                                                                int totalWeight = 0;
                                                                                                // Opcode 106: count pairs of a model id and a weight
                                                                                                // byte. The id 65535 becomes -1 but keeps its
                                                                                                // weight, so pickRandomModelId can return -1.
                                                                                                modelIds = new int[count];
                                                                                                modelWeights = new int[count];
                                                                                                for (int index = 0; index < count; index++) {
                                                                                                modelIds[index] = stream.readUnsignedShort(ignored
                                                                                                        - 26012);
                                                                                                if (~modelIds[index] == -65536) {
                                                                                                modelIds[index] = -1;
                                                                                                }
                                                                                                totalWeight += modelWeights[index] = stream.readUnsignedByte(-40);
                                                                                                }
                                                                                                // scale the weights so they sum to 65535
                                                                                                for (int index = 0; index < count; index++) {
                                                                                                // Integer division rounds down. Example: weights 1
                                                                                                // and 3 (total 4) become 16383 and 49151, which sum
                                                                                                // to 65534 rather than 65535.
                                                                                                modelWeights[index] = 65535 * modelWeights[index]
                                                                                                        / totalWeight;
                                                                                                }
                                                                                                }
                                                                                                } else {
                                                                                                shadowStrength = stream.readUnsignedByte(-44);
                                                                                                }
                                                                                                } else {
                                                                                                mapSceneId = stream.readUnsignedShort(-9274);
                                                                                                }
                                                                                                } else {
                                                                                                decorOffset = stream.readUnsignedByte(-63);
                                                                                                }
                                                                                                } else {
                                                                                                ambientRadius = stream.readUnsignedByte(ignored ^ 0xffffbe8c);
                                                                                                ambientSoundTrigger = stream.readUnsignedShort(-9274);
                                                                                                }
                                                                                                } else {
                                                                                                unlit = true;
                                                                                                }
                                                                                                } else {
                                                                                                animationMode = 5;
                                                                                                animationData = stream.readShort(-125);
                                                                                                }
                                                                                                } else {
                                                                                                animationMode = 3;
                                                                                                animationData = stream.readUnsignedShort(-9274);
                                                                                                }
                                                                                                } else {
                                                                                                visible = false;
                                                                                                }
                                                                                                } else {
                                                                                                animationMode = 2;
                                                                                                // Opcode 81 stores 256 times its byte. Example: 3
                                                                                                // gives 768.
                                                                                                animationData = 256 * stream.readUnsignedByte(-84);
                                                                                                }
                                                                                                } else {
                                                                                                // Opcode 79: two shorts, a loop byte, then a counted
                                                                                                // list of frame shorts. Opcode 78 also writes
                                                                                                // animationLoop, so whichever comes later wins.
                                                                                                animationOffset = stream.readUnsignedShort(ignored - 26012);
                                                                                                animationStart = stream.readUnsignedShort(-9274);
                                                                                                animationLoop = stream.readUnsignedByte(ignored - 16831);
                                                                                                int count = stream.readUnsignedByte(-43);
                                                                                                animationFrames = new int[count];
                                                                                                for (int index = 0; count > index; index++) {
                                                                                                animationFrames[index] = stream.readUnsignedShort(-9274);
                                                                                                }
                                                                                                }
                                                                                                } else {
                                                                                                animationId = stream.readUnsignedShort(-9274);
                                                                                                animationLoop = stream.readUnsignedByte(-123);
                                                                                                }
                                                                                            } else {
                                                                                                // Opcodes 77 and 92: varbit, varp, the optional
                                                                                                // default (92 only), then count + 1 morph ids,
                                                                                                // because the loop runs while index <= count. 65535
                                                                                                // becomes -1 in every one of these slots.
                                                                                                varbitId = stream.readUnsignedShort(ignored
                                                                                                        ^ 0xffff9aa4);
                                                                                                if (~varbitId == -65536) {
                                                                                                varbitId = -1;
                                                                                                }
                                                                                                varpId = stream.readUnsignedShort(-9274);
                                                                                                if (varpId == 65535) {
                                                                                                varpId = -1;
                                                                                                }
                                                                                                int defaultMorph = -1;
                                                                                                if (opcode == 92) {
                                                                                                defaultMorph = stream.readUnsignedShort(-9274);
                                                                                                if (~defaultMorph == -65536) {
                                                                                                defaultMorph = -1;
                                                                                                }
                                                                                                }
                                                                                                int count = stream.readUnsignedByte(-27);
                                                                                                morphIds = new int[2 + count];
                                                                                                for (int index = 0; count >= index; index++) {
                                                                                                morphIds[index] = stream.readUnsignedShort(BitOps.xorInts(ignored,
                                                                                                        -25948));
                                                                                                if (morphIds[index] == 65535) {
                                                                                                morphIds[index] = -1;
                                                                                                }
                                                                                                }
                                                                                                morphIds[1 + count] = defaultMorph;
                                                                                            }
                                                                                        } else {
                                                                                            hasDecor = true;
                                                                                        }
                                                                                    } else {
                                                                                        rotationZ = stream.readShort(ignored ^ 0xffffbee7) << 2;
                                                                                    }
                                                                                } else {
                                                                                    rotationX = stream.readShort(-127) << 2;
                                                                                }
                                                                            } else {
                                                                                scaleY = stream.readUnsignedShort(-9274);
                                                                            }
                                                                        } else {
                                                                            clickable = false;
                                                                        }
                                                                    } else {
                                                                        mirrored = true;
                                                                    }
                                                                } else {
                                                                    int count = stream.readUnsignedByte(-106);
                                                                    recolorIndices = new byte[count];
                                                                    for (int index = 0; index < count; index++) {
                                                                        recolorIndices[index] = stream.readByte((byte) -106);
                                                                    }
                                                                }
                                                            } else {
                                                                int count = stream.readUnsignedByte(-54);
                                                                retextureTo = new short[count];
                                                                retextureFrom = new short[count];
                                                                for (int index = 0; index < count; index++) {
                                                                    retextureFrom[index] = (short) stream.readUnsignedShort(-9274);
                                                                    retextureTo[index] = (short) stream.readUnsignedShort(-9274);
                                                                }
                                                            }
                                                        } else {
                                                            baseZ = 5 * stream.readByte((byte) -106);
                                                        }
                                                    } else {
                                                        ambientLight = stream.readByte((byte) -68);
                                                    }
                                                } else {
                                                    // Opcode 28 stores the byte times four. Example: 16
                                                    // gives 64, the constructor default.
                                                    thickness = stream.readUnsignedByte(-26) << 2;
                                                }
                                            } else {
                                                // Opcode 24 sets a single model id; 65535 leaves
                                                // modelIds as it was rather than clearing it.
                                                int modelId = stream.readUnsignedShort(-9274);
                                                if (modelId != 65535) {
                                                    modelIds = new int[] {modelId };
                                                }
                                            }
                                        } else {
                                            transformMode = 1;
                                        }
                                    } else {
                                        isFlat = true;
                                    }
                                } else {
                                    actionCount = stream.readUnsignedByte(ignored - 16846);
                                }
                            } else {
                                collidable = false;
                            }
                        } else {
                            // Opcode 17 clears both contourType and collidable; opcode 18 clears
                            // only collidable.
                            contourType = 0;
                            collidable = false;
                        }
                    } else {
                        name = stream.readString((byte) 117);
                    }
                } else {
                    // Opcode 5 carries two model-type blocks. When resources.lowMemory is set,
                    // the first block is skipped and the second is read; otherwise the first is
                    // read and the second skipped. Opcode 1 carries a single block. Either way,
                    // modelTypes and modelIdsByType are replaced together, index for index.
                    if (opcode == 5 && resources.lowMemory) {
                        skipModelTypes(ignored - 16618, stream);
                    }
                    // Each entry is a signed type byte, an id-count byte, then that many unsigned
                    // shorts. Earlier arrays are dropped, not merged.
                    int count = stream.readUnsignedByte(-23);
                    modelIdsByType = new int[count][];
                    modelTypes = new byte[count];
                    for (int index = 0; count > index; index++) {
                        modelTypes[index] = stream.readByte((byte) -80);
                        int idCount = stream.readUnsignedByte(ignored - 16810);
                        modelIdsByType[index] = new int[idCount];
                        for (int k = 0; idCount > k; k++) {
                            modelIdsByType[index][k] = stream.readUnsignedShort(BitOps.xorInts(ignored, -25948));
                        }
                    }
                    if (opcode == 5 && !resources.lowMemory) {
                        skipModelTypes(7, stream);
                    }
                }
            }
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "uha.A(" + (stream != null ? "{...}" : "null")
                    + ',' + opcode + ',' + ignored + ')');
        }
    }

    final boolean hasModelIds(int i) {
        if (modelIds == null) {
            return false;
        }
        return true;
    }

    /**
     * True when every model id listed for modelType reports isReady in fallbackArchive. With no
     * model lists at all, or a type not listed, it also returns true, so a true result does not
     * mean loadModel will find the type. Only the first slot holding the type is checked, as in
     * loadModel, and the archive lock is held for the whole scan.
     */
    final boolean areModelsReady(int dummy, int modelType) {
        if (modelIdsByType == null) {
            return true;
        }
        synchronized (resources.fallbackArchive) {
            for (int j = 0; modelTypes.length > j; j++) {
                if (modelType == modelTypes[j]) {
                    for (int k = 0; k < modelIdsByType[j].length; k++) {
                        if (!resources.fallbackArchive.isReady(true, 0, modelIdsByType[j][k])) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * Drops both static references, setting modelSource and modelCache to null.
     */
    public static void clearStatics(byte dummy) {
        modelSource = null;
        modelCache = null;
        if (dummy > -2) {
            clearStatics((byte) 25);
        }
    }

    /**
     * String counterpart of getTransformedValue: returns the StringSetting value stored under key
     * by opcode 249, or fallback when there are no params or no entry. With dummy -1, the lookup
     * runs directly. The entry is cast to StringSetting, so it must be a key that holds a string
     * param.
     */
    final String getTransformedName(int key, String fallback, int dummy) {
        try {
            if (params == null) {
                return fallback;
            }
            if (dummy != -1) {
                decodeDefinition(null, 19);
            }
            StringSetting value = (StringSetting) params.get(key, 81);
            if (value == null) {
                return fallback;
            }
            return value.value;
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "uha.F(" + key + ',' + (fallback != null ? "{...}" : "null") + ',' + dummy + ')');
        }
    }

    /**
     * Resolves the definition this object currently shows, from a variable mapped by impostor.
     * varbitId takes precedence, and with neither id set morphIndex stays -1. An index below 0, at
     * or past the last slot, or on a -1 entry falls back to the default in the last slot; a -1
     * default gives null. Example with length 4: index 1 picks morphIds[1], index 3 picks the
     * default. morphIds must be set, as it is for definitions decoded with opcode 77 or 92.
     */
    final ObjectDefinition getImpostor(byte dummy, RangeMapper impostor) {
        try {
            if (dummy > -112) {
                decodeDefinition(null, -117);
            }
            int morphIndex = -1;
            if (varbitId == -1) {
                if (~varpId != 0) {
                    morphIndex = impostor.mapFirst(-1, varpId);
                }
            } else {
                morphIndex = impostor.mapSecond(varbitId, -23095);
            }
            if (morphIndex < 0 || -1 + morphIds.length <= morphIndex || morphIds[morphIndex] == -1) {
                int fallbackId = morphIds[-1 + morphIds.length];
                if (fallbackId == -1) {
                    return null;
                }
                return resources.getObjectDefinition(fallbackId, 0);
            }
            return resources.getObjectDefinition(morphIds[morphIndex], 0);
        }
        catch (RuntimeException runtime) {
            throw ExceptionWrapper.wrap(runtime, "uha.L("
                    + dummy + ','
                    + (impostor != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Reads opcodes until a 0 byte, handing each one to decodeOpcode with 16738. A terminate of -1
     * stops there. Any other value calls hasMultipleModels(-62), which runs postDecode(true); its
     * boolean result is dropped. id must be set before decoding for the check below to apply.
     */
    final void decodeDefinition(ByteBuffer stream, int terminate) {
        try {
            while (true) {
                int opcode = stream.readUnsignedByte(-20);
                if (opcode == 0) {
                    if (terminate == -1) {
                        return;
                    }
                    hasMultipleModels(-62);
                    return;
                }
                decodeOpcode(stream, opcode, 16738);
                // For id 42219, name is overwritten after every opcode, so a name decoded from the
                // stream never survives for that id.
                if (id == 42219) {
                    name = "Gamers Grotto Portal";
                }
            }
        }
        catch (RuntimeException failure) {
            throw ExceptionWrapper.wrap(failure, "uha.S(" + (stream != null ? "{...}" : "null") + ',' + terminate + ')');
        }
    }

    /**
     * Returns a weighted random id from modelIds, or -1 when there is no list. A one-entry list
     * returns its id without using weights. Otherwise the roll is 0 to 65534, and each weight is
     * compared and then subtracted. Example: weights 16383 and 49151 with a roll of 20000: 16383 <
     * 20000, the roll becomes 3617, and 49151 >= 3617 picks the second id.
     */
    final int pickRandomModelId(int dummy) {
        if (modelIds != null) {
            if (modelIds.length <= 1) {
                return modelIds[0];
            }
            int roll = (int) (65535.0 * Math.random());
            for (int index = 0; modelIds.length > index; index++) {
                if (modelWeights[index] >= roll) {
                    return modelIds[index];
                }
                roll -= modelWeights[index];
            }
        }
        if (dummy != -7224) {
            animationOffset = -79;
        }
        return -1;
    }

    /**
     * Works like getModelForRender but caches in resources.auxCache and can apply an
     * AnimationController. derive runs at most once, and only when a controller, type 10 at
     * rotations 4 to 7, an animation mode or a translation applies. With none of these, the cached
     * object itself is returned.
     */
    final RenderBase getAnimatedModel(byte dummy, RenderContext3 toolkit, Landscape ground, int flagsBase, int gameTick,
            AnimationController controller, int type, Landscape otherGround, WorldData worldData, int rotation,
            int flagsOriginal, int shade) {
        try {
            type = Flags.isFlagged(type, -106) ? 4 : type;
            long cacheKey = (rotation + (type << 3) + (id << 10)) | toolkit.slot << 29;
            // actualFlags keeps the caller's flags, while flagsOriginal is reused below as the
            // accumulator; the error message therefore shows the accumulated value.
            int actualFlags = flagsOriginal;
            if (worldData != null) {
                cacheKey |= worldData.seedOverride << 1384146400;
            }
            if (controller != null) {
                // The controller's getFlags bits join the request that is checked against the
                // cached model.
                flagsOriginal |= controller.getFlags(-1);
            }
            if (animationMode == 3) {
                flagsOriginal |= 7;
            } else {
                if (animationMode != 0 || translateY != 0) {
                    flagsOriginal |= 2;
                }
                if (translateX != 0) {
                    flagsOriginal |= 1;
                }
                if (translateZ != 0) {
                    flagsOriginal |= 4;
                }
            }
            // Adds bits 1 and 4 (5) to match the a(2048) step applied below to type 10 at
            // rotations 4 to 7.
            if (type == 10 && rotation > 3) {
                flagsOriginal |= 5;
            }
            RenderBase cached;
            synchronized (resources.auxCache) {
                cached = (RenderBase) resources.auxCache.take(cacheKey, true);
            }
            // Uses the same rebuild rule as getModelForRender, but this cache stores the
            // RenderBase itself, with no ba(null) value.
            if (cached == null || toolkit.getIndex(cached.ua(), flagsOriginal) != 0) {
                if (cached != null) {
                    flagsOriginal = toolkit.readIndex(flagsOriginal, cached.ua());
                }
                RenderBase baked = loadModel(119, rotation, worldData, toolkit, type, flagsOriginal);
                if (baked == null) {
                    return null;
                }
                cached = baked;
                synchronized (resources.auxCache) {
                    resources.auxCache.store((byte) 77, baked, cacheKey);
                }
            }
            boolean needsDerive = false;
            if (controller != null) {
                cached = cached.derive((byte) 1, flagsOriginal, true);
                // renderAt gets only the quarter turn (rotation & 3); type 10 at rotations 4 to 7
                // is handled separately by a(2048) below.
                controller.renderAt((byte) -116, rotation & 3, cached);
                needsDerive = true;
            }
            if (type == 10 && rotation > 3) {
                if (!needsDerive) {
                    needsDerive = true;
                    cached = cached.derive((byte) 3, flagsOriginal, true);
                }
                cached.a(2048);
            }
            if (animationMode != 0) {
                if (!needsDerive) {
                    needsDerive = true;
                    cached = cached.derive((byte) 3, flagsOriginal, true);
                }
                cached.p(animationMode, animationData, otherGround, ground, flagsBase, gameTick, shade);
            }
            if (translateX != 0 || translateY != 0 || translateZ != 0) {
                if (!needsDerive) {
                    needsDerive = true;
                    cached = cached.derive((byte) 3, flagsOriginal, true);
                }
                cached.H(translateX, translateY, translateZ);
            }
            // Only a derived copy is reset to the caller's flags; an untouched cached model keeps
            // the flags it was built with.
            if (needsDerive) {
                cached.s(actualFlags);
            }
            return cached;
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex,
                    "uha.K(" + dummy + ',' + (toolkit != null ? "{...}" : "null")
                    + ',' + (ground != null ? "{...}" : "null") + ',' + flagsBase + ',' + gameTick + ','
                    + (controller != null ? "{...}" : "null") + ',' + type + ','
                    + (otherGround != null ? "{...}" : "null") + ','
                    + (worldData != null ? "{...}" : "null") + ',' + rotation + ',' + flagsOriginal + ',' + shade
                    + ')');
        }
    }

    /**
     * Fills in values that decoding left open. actionCount -1 becomes 1 if the only model type is
     * 10 or any of actions[0] to actions[4] is set, and 0 otherwise; actions must have at least
     * five slots. mapIcon -1 becomes 0 for contourType 0 and 1 otherwise. hasAnimator is switched
     * on by model ids, opcode 98 or a morph table, and is never switched off here.
     */
    final void postDecode(boolean flag) {
        if (actionCount == -1) {
            actionCount = 0;
            if (modelTypes != null && modelTypes.length == 1 && modelTypes[0] == 10) {
                actionCount = 1;
            }
            for (int index = 0; index < 5; index++) {
                if (actions[index] != null) {
                    actionCount = 1;
                    break;
                }
            }
        }
        if (!flag) {
            // With flag false, containsModelId runs with skipObstruction true, so it changes
            // nothing and its result is dropped.
            containsModelId(84, true);
        }
        if (mapIcon == -1) {
            mapIcon = contourType == 0 ? 0 : 1;
        }
        if (hasModelIds(-102) || hasNoPathfinding || morphIds != null) {
            hasAnimator = true;
        }
    }

    /**
     * With flag -1, reports whether this object, or for a morphing object any of its morph
     * targets, has an animation id or a frame list. A morphing object ignores its own animationId
     * and animationFrames. Any other flag returns true at once. Each morph id other than -1 is
     * resolved through resources.getObjectDefinition, whose result is used without a null check.
     */
    final boolean needsAnimator(int flag) {
        if (flag != -1) {
            return true;
        }
        if (morphIds == null) {
            if (animationId == -1 && animationFrames == null) {
                return false;
            }
            return true;
        }
        for (int index = 0; index < morphIds.length; index++) {
            if (morphIds[index] != -1) {
                ObjectDefinition obj = resources.getObjectDefinition(morphIds[index], 0);
                if (~obj.animationId != 0 || obj.animationFrames != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks every model id of every type, not just one type. skipWarmup is the starting value of
     * the AND, so false always gives false when model lists exist, while true gives the real
     * answer. &= does not short-circuit, so isReady is called for every id even after one fails.
     */
    final boolean areAllModelsReady(boolean skipWarmup) {
        if (modelIdsByType == null) {
            return true;
        }
        boolean allReady = skipWarmup;
        synchronized (resources.fallbackArchive) {
            for (int typeIndex = 0; typeIndex < modelIdsByType.length; typeIndex++) {
                for (int part = 0; modelIdsByType[typeIndex].length > part; part++) {
                    allReady &= resources.fallbackArchive.isReady(true, 0, modelIdsByType[typeIndex][part]);
                }
            }
            return allReady;
        }
    }

    /**
     * Sets the defaults before decoding. actionCount and mapIcon start at -1 for postDecode to
     * resolve, and scales of 128 let loadModel skip O(). varbitId and varpId of -1 send
     * getImpostor straight to the default slot. name starts as the four-letter text null, not a
     * null reference.
     */
    public ObjectDefinition() {
        transformMode = -1;
        ambientRadius = -1;
        clickable = true;
        shadowed = false;
        sizeX = 256;
        ambientSoundDelay = 960;
        baseZ = 0;
        modelWeights = null;
        animationData = -1;
        sizeY = 256;
        animationId = -1;
        rotationX = 0;
        obstructive = false;
        ambientVolume = 0;
        thickness = 64;
        collidable = true;
        hasAnimator = false;
        contourType = 2;
        mapFloor = 0;
        scaleX = 128;
        actionCount = -1;
        translateX = 0;
        mirrored = false;
        visible = true;
        modelIds = null;
        animationLoop = 0;
        scaleZ = 128;
        isFlat = false;
        occludes = false;
        surfaceColor = 0;
        noCollision = false;
        name = "null";
        varpId = -1;
        tileWidth = 1;
        boundW = 0;
        decorOffset = 0;
        interactType = 0;
        lowPriority = false;
        animationMode = 0;
        animationStart = 0;
        rotationZ = 0;
        unlit = false;
        mapSceneId = -1;
        scaleY = 128;
        clipsMovement = true;
        animationOffset = 0;
        mapIcon = -1;
        stabilityNumber = -1;
        translateY = 0;
        translateZ = 0;
        varbitId = -1;
        hasNoPathfinding = false;
        shadowStrength = 255;
        hasDecor = false;
        priorityFlag = false;
        interactionType = 1;
        ambientSoundTrigger = -1;
        offsetY = 0;
        soundRange = -1;
    }
}
