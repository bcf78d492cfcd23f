/*
 * Holds one decoded object definition and turns it into renderable models. decodeStream reads
 * opcode-tagged fields from a ByteBuffer into the instance fields, and postDecode then fills the
 * defaults that rendering needs. buildModel and buildMinimapModel first hand off to the definition
 * chosen by resolveMultiLoc when multiLocIds is set. They then gather model parts from the
 * loader's secondary archive, apply recolors, retextures, offsets and animations, and keep each
 * built model in one of two loader caches keyed by id, render slot and override variant. The
 * static helpers size the 3D viewport from the window size and walk the scene's three-dimensional
 * tile grid.
 */
package unnamed;

final class ObjectDefinition5 {
    /**
     * Footprint size read by opcode 12 as an unsigned byte; the constructor starts it at 1.
     */
    int size;
    int secondaryVarbitId;
    byte shadowLevel;
    static ModelCache2 sendStringInput = new ModelCache2(70, -1);
    boolean hasShadow = true;
    int walkRadius;
    int mapIconId = -1;
    int mapSceneId;
    /**
     * Filled by opcode 106 or 118. For a stream count n it holds n + 2 entries: slots 0 to n come
     * from the stream, with 65535 stored as -1, and the last slot holds the fallback id.
     * resolveMultiLoc and hasMultiLoc index only the slots before the last one and fall back to
     * the last one.
     */
    int[] multiLocIds;
    /**
     * Five times the signed byte of opcode 101, so a stream byte of -3 stores -15; buildModel
     * passes it on plus 850.
     */
    private int offsetY;
    short shadowY;
    /**
     * Unsigned shorts from opcode 160, one per entry of the stream count.
     */
    int[] groundTextureIds;
    /**
     * Passed to renderTypes.loadEntry in buildModel to fetch per-part offsets and bone transforms;
     * -1 means none is loaded.
     */
    int renderId;
    int contourHeight;
    int id;
    /**
     * Written at index opcode - 30 by opcodes 30 to 34 and at opcode - 150 by opcodes 150 to 154,
     * so any array placed here needs at least five slots.
     */
    String[] actions;
    String name;
    /**
     * Set together with varpId by opcode 106 or 118, with 65535 read as -1. When it is not -1,
     * resolveMultiLoc maps it through the varps and ignores varpId.
     */
    private int varbitId;
    /**
     * One of the four values read by opcode 134, with 65535 stored as -1. isDynamic reports a
     * definition as dynamic when this, transformDefault or transformSkipValue is not -1.
     */
    int transformVarbitId;
    /**
     * Per-slot indices from opcode 42. During recoloring, an index present at a slot replaces
     * recolorTo for that slot with a lookup in Clan.shortsA, using the byte read unsigned.
     */
    private byte[] recolorIndices;
    int[] modelIds;
    private byte clipY;
    int ambientSoundId;
    /**
     * Starts at -1, which means unresolved. Opcode 158 sets it to 1 and opcode 159 sets it to 0;
     * postDecode resolves a remaining -1 from the loader's game type.
     */
    byte gameTypeFlag;
    int soundPitch;
    int zoomLevel;
    byte ambientShade;
    int combatLevel;
    byte lightStrength;
    boolean flatShading;
    short shadowX;
    boolean blocksProjectiles;
    boolean castsLight;
    private int varpId;
    int resizeY;
    /**
     * Supplies everything shared between definitions: the two model caches, the secondary archive,
     * getDefinition for multi-loc ids, the paused flag and the game type.
     */
    ObjectDefinitionLoader2 loader;
    short[] defaultRetextureTo;
    boolean clipped;
    int ambientSoundRange;
    int anim2Id;
    /**
     * One row per defaultModelIds slot, created by opcode 121. A row is null or three signed
     * bytes, and buildModel translates that slot's part by them.
     */
    private int[][] modelOffsets;
    int ambientSoundDelay;
    int scaleX;
    int scaleY;
    /**
     * A nonzero value adds flag 524288 at build time and makes the model call setBounds with
     * clipX, clipY and clipZ. The size is passed as clipSize & 255, so a stored byte of -1 becomes
     * 255.
     */
    private byte clipSize;
    /**
     * A value of 128 leaves the model unscaled. Any other value adds flag 2 to the required flags
     * and leads to a setPivot call on the animated path of buildModel.
     */
    private int yScale;
    private byte clipX;
    byte lightSpread;
    int interactType;
    private byte clipZ;
    short[] retextureFrom;
    int minimapFunction;
    boolean disableClipping;
    int ambientSoundVolume;
    int animationId;
    short[] defaultRecolorTo;
    static InterfaceComponent draggedInterface;
    int resizeX;
    int[] defaultModelIds;
    short[] recolorFrom;
    /**
     * Like yScale, 128 means unscaled. Any other value ORs 5 into the required flags, and the
     * value is passed as both the first and third argument of setPivot.
     */
    private int xScale;
    /**
     * Parameter table filled by opcode 249, mapping a three-byte key to either a TableCache
     * holding an int or a StringSetting holding a string. It stays null until the first opcode
     * 249, and both getParam methods then return their defaults.
     */
    private BufferCache cache;
    private int offsetX;
    boolean hasOcclusion;
    int mapIconStyle;
    boolean interactable;
    int transformSkipValue;
    int transformDefault;
    int moveSpeed;
    static int cachedObjectCount;
    static double m21;
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(88, 10);
    static int renderCores = 1;

    /**
     * Reads opcode records until a zero opcode byte and leaves the buffer just past that
     * terminator. Nothing is read unless marker is 6860. Every RuntimeException is rethrown
     * through ExceptionWrapper with a text naming the method and its arguments; references appear
     * only as "{...}" or "null".
     */
    final void decodeStream(ByteBuffer buffer, int marker) {
        try {
            if(marker == 6860) {
                while(true) {
                    int opcode = buffer.readUnsignedByte(marker ^ 0xffffe518);
                    // A zero opcode ends the record. A stream that never contains one runs until
                    // readUnsignedByte fails.
                    if(opcode == 0) {
                        return;
                    }

                    // decodeOpcode is passed -19899, the only value for which it reads anything.
                    this.decodeOpcode(buffer, opcode, -19899);
                    // These name and id rewrites run after every opcode, not once at the end. The
                    // crate rename fires on the first pass after the name matches. After that the
                    // name no longer matches, so a later opcode 127 can set renderId again, and a
                    // later action opcode can replace the "Open" text.
                    if("Jiggling crate".equals(this.name)) {
                        this.name = "Storage crate";
                        this.renderId = -1;
                        this.actions[0] = "Open";
                    } else if(this.id == 2241) {
                        String[] currentActions = this.actions;
                        this.actions[4] = null;
                        currentActions[3] = null;
                    }
                }
            }
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "cga.A(" + (buffer != null?"{...}":"null") + ',' + marker + ')');
        }
    }

    /**
     * Returns null when a multi-loc resolves to no definition or when any needed model is not yet
     * in the secondary archive, so callers must be ready to retry later. Otherwise it takes a
     * cached model whose mode covers the required flags, or builds and caches a new one. It then
     * applies bone transforms, animations and scaling, and finally sets the caller's flags on the
     * result.
     */
    final RenderBase buildModel(int flags, ResourceCache3 renderTypes, int orientation, AnimationController primaryAnimation, AnimationController secondaryAnimation, RangeMapper varps, int[] boneAngles, AnimationController[] extraAnimations, StatCounter overrides, RenderContext3 renderContext, byte marker) {
        try {
            // A multi-loc definition draws nothing of its own and hands the whole call to the
            // definition chosen from the current varps. The recursive call passes 9 as the last
            // argument.
            if(this.multiLocIds != null) {
                ObjectDefinition5 resolved = this.resolveMultiLoc(varps, -96);
                if(resolved == null) {
                    return null;
                } else {
                    return resolved.buildModel(flags, renderTypes, orientation, primaryAnimation, secondaryAnimation, varps, boneAngles, extraAnimations, overrides, renderContext, (byte)9);
                }
            } else {
                // Required flags start from the caller's flags and gain bits from a non-default
                // scale and from each animation's getFlags. A cached model is reused only if its
                // mode contains all of these bits.
                int requiredFlags = flags;
                if(this.yScale != 128) {
                    requiredFlags = flags | 2;
                }

                if(this.xScale != 128) {
                    requiredFlags |= 5;
                }

                boolean animated = false;
                // A null extraAnimations array counts as zero animations. Any non-null entry marks
                // the call as animated.
                int animationCount = extraAnimations != null?extraAnimations.length:0;

                for(int index = 0; index < animationCount; ++index) {
                    if(extraAnimations[index] != null) {
                        animated = true;
                        requiredFlags |= extraAnimations[index].getFlags(marker ^ 0xfffffff6);
                    }
                }

                if(secondaryAnimation != null) {
                    animated = true;
                    requiredFlags |= secondaryAnimation.getFlags(-1);
                }

                if(primaryAnimation != null) {
                    animated = true;
                    requiredFlags |= primaryAnimation.getFlags(-1);
                }

                // The key packs id into the low bits, the render slot from bit 16 and the override
                // variant from bit 24. For example, id 1234 in slot 2 gives 1234 | 131072 =
                // 132306. The first part is computed as an int, so keys stay apart only while id
                // fits in 16 bits.
                long cacheKey = (long)(this.id | renderContext.slot << 16);
                if(overrides != null) {
                    cacheKey |= (long)overrides.variantKey << 24;
                }

                RenderBase model;
                // take and store on sceneCache both run under the cache's own monitor, so threads
                // building models share one consistent cache.
                synchronized(this.loader.sceneCache) {
                    model = (RenderBase)this.loader.sceneCache.take(cacheKey, true);
                    if(marker != 9) {
                        isDynamic(-94);
                    }
                }

                EntityDefinition renderType = null;
                if(this.renderId != -1) {
                    renderType = renderTypes.loadEntry(this.renderId, 9118);
                }

                // A rebuild happens when nothing is cached or when the cached mode lacks a
                // required bit. The old mode is merged in, so the new cached entry serves both the
                // earlier and the current requests.
                if(model == null || (model.getMode() & requiredFlags) != requiredFlags) {
                    if(model != null) {
                        requiredFlags |= model.getMode();
                    }

                    // The build flags add 16384 for recoloring, 32768 for retexturing and 524288
                    // for bounds. These extra bits go to renderContext.buildModel but not into the
                    // mode later set by setSpeed.
                    int buildFlags = requiredFlags;
                    if(this.recolorFrom != null) {
                        buildFlags = requiredFlags | 16384;
                    }

                    if(this.retextureFrom != null) {
                        buildFlags |= '\u8000';
                    }

                    if(this.clipSize != 0) {
                        buildFlags |= 524288;
                    }

                    // Override model ids replace the definition's own ids completely. With no
                    // override, defaultModelIds is used, which postDecode guarantees is at least
                    // an empty array.
                    int[] modelIdList;
                    if(overrides != null && overrides.overrideModelIds != null) {
                        modelIdList = overrides.overrideModelIds;
                    } else {
                        modelIdList = this.defaultModelIds;
                    }

                    // Every non -1 id is checked first, so the method never builds a model from
                    // only part of its pieces. A single id that is not ready makes the whole call
                    // return null.
                    boolean missing = false;
                    synchronized(this.loader.secondaryArchive) {
                        for(int index = 0; index < modelIdList.length; ++index) {
                            if(modelIdList[index] != -1 && !this.loader.secondaryArchive.isReady(true, 0, modelIdList[index])) {
                                missing = true;
                            }
                        }
                    }

                    if(missing) {
                        return null;
                    } else {
                        ModelData2[] parts = new ModelData2[modelIdList.length];

                        for(int index = 0; index < modelIdList.length; ++index) {
                            // Entries of -1 came from 65535 in opcode 1 and leave a null part.
                            // Null parts are skipped by both offset passes below.
                            if(~modelIdList[index] != 0) {
                                synchronized(this.loader.secondaryArchive) {
                                    parts[index] = AsyncOutputBuffer.loadArchiveData(this.loader.secondaryArchive, modelIdList[index], -47, 0);
                                }

                                if(parts[index] != null) {
                                    // Parts with a formatVersion below 13 are passed to
                                    // scaleCoordinates with a factor of 2 before any offsets, so
                                    // the offsets apply to the rescaled coordinates.
                                    if(parts[index].formatVersion < 13) {
                                        parts[index].scaleCoordinates((byte) -68, 2);
                                    }

                                    // Offset rows line up with defaultModelIds slots. They are
                                    // applied by slot index even when the ids come from overrides.
                                    if(this.modelOffsets != null && this.modelOffsets[index] != null) {
                                        parts[index].translate(this.modelOffsets[index][1], this.modelOffsets[index][0], (byte)80, this.modelOffsets[index][2]);
                                    }
                                }
                            }
                        }

                        // Each non-null colorOffsets row holds six values. The first three are
                        // translations used as they are, and the last three are rotations
                        // multiplied by 8 through a shift, so a stored 4 becomes 32. A null row
                        // leaves all six at zero, and both the rotate and the translate calls are
                        // then skipped.
                        if(renderType != null && renderType.colorOffsets != null) {
                            for(int index = 0; renderType.colorOffsets.length > index; ++index) {
                                if(parts.length > index && parts[index] != null) {
                                    int translateX = 0;
                                    int translateY = 0;
                                    int translateZ = 0;
                                    int rotateX = 0;
                                    int rotateY = 0;
                                    int rotateZ = 0;
                                    if(renderType.colorOffsets[index] != null) {
                                        translateY = renderType.colorOffsets[index][1];
                                        translateZ = renderType.colorOffsets[index][2];
                                        rotateZ = renderType.colorOffsets[index][5] << 3;
                                        rotateY = renderType.colorOffsets[index][4] << 3;
                                        rotateX = renderType.colorOffsets[index][3] << 3;
                                        translateX = renderType.colorOffsets[index][0];
                                    }

                                    // Rotation is applied before translation, so parts turn about
                                    // their own origin and are then moved.
                                    if(rotateX != 0 || ~rotateY != -1 || rotateZ != 0) {
                                        parts[index].rotateXYZ(rotateX, rotateZ, -24910, rotateY);
                                    }

                                    if(translateX != 0 || translateY != 0 || ~translateZ != -1) {
                                        parts[index].translate(translateY, translateX, (byte)94, translateZ);
                                    }
                                }
                            }
                        }

                        ModelData2 combined;
                        // A single part is used as it is; two or more are merged into one
                        // ModelData2. An empty id list leaves parts empty and takes the merging
                        // path with zero parts.
                        if(parts.length == 1) {
                            combined = parts[0];
                        } else {
                            combined = new ModelData2(parts, parts.length);
                        }

                        // offsetX is passed plus 64 and offsetY plus 850. With defaults of 0 these
                        // are 64 and 850, and an opcode 101 byte of 2 gives 860.
                        model = renderContext.buildModel(combined, buildFlags, this.loader.currentIndex, this.offsetX + 64, this.offsetY + 850);
                        // Each recolorFrom entry gets a target. recolorIndices, where it reaches
                        // that index, takes priority; otherwise the override or default recolorTo
                        // is used. recolorTo must therefore be at least as long as recolorFrom
                        // wherever recolorIndices is shorter.
                        if(this.recolorFrom != null) {
                            short[] recolorTo;
                            if(overrides != null && overrides.overrideRecolorTo != null) {
                                recolorTo = overrides.overrideRecolorTo;
                            } else {
                                recolorTo = this.defaultRecolorTo;
                            }

                            for(int index = 0; this.recolorFrom.length > index; ++index) {
                                if(this.recolorIndices != null && this.recolorIndices.length > index) {
                                    model.setOffset(this.recolorFrom[index], Clan.shortsA[this.recolorIndices[index] & 255]);
                                } else {
                                    model.setOffset(this.recolorFrom[index], recolorTo[index]);
                                }
                            }
                        }

                        // Retexture targets come from the overrides when present, else from the
                        // defaults, and must be at least as long as retextureFrom.
                        if(this.retextureFrom != null) {
                            short[] retextureTo;
                            if(overrides != null && overrides.overrideRetextureTo != null) {
                                retextureTo = overrides.overrideRetextureTo;
                            } else {
                                retextureTo = this.defaultRetextureTo;
                            }

                            for(int index = 0; this.retextureFrom.length > index; ++index) {
                                model.setPosition(this.retextureFrom[index], retextureTo[index]);
                            }
                        }

                        if(this.clipSize != 0) {
                            model.setBounds(this.clipX, this.clipY, this.clipZ, this.clipSize & 255);
                        }

                        // The stored model records the required flags, not the build flags, so the
                        // next cache check compares against the flags callers asked for.
                        model.setSpeed(requiredFlags);
                        synchronized(this.loader.sceneCache) {
                            this.loader.sceneCache.store((byte) -119, model, cacheKey);
                        }
                    }
                }

                // The model handed onward is the one returned by derive, not the cached entry
                // itself.
                model = model.derive((byte)4, requiredFlags, true);
                boolean hasBoneAngles = false;
                // Bone angles are read as exactly 12 entries, so a non-null array must have at
                // least 12. Any entry other than -1 turns on the bone path.
                if(boneAngles != null) {
                    for(int bone = 0; bone < 12; ++bone) {
                        if(~boneAngles[bone] != 0) {
                            hasBoneAngles = true;
                        }
                    }
                }

                // Without animations or bone angles the derived model is returned here. The scale
                // pivot and the final setSpeed(flags) below are reached only on the animated path.
                if(!animated && !hasBoneAngles) {
                    return model;
                } else {
                    RenderTarget[] transforms = null;
                    if(renderType != null) {
                        transforms = renderType.buildTransforms(-1, renderContext);
                    }

                    // With transforms from the render type, each non-null bone transform is
                    // applied with true before the animations and again with false after the bone
                    // angles, bracketing the per-bone work.
                    if(hasBoneAngles && transforms != null) {
                        for(int bone = 0; bone < 12; ++bone) {
                            if(transforms[bone] != null) {
                                model.prepareModel(transforms[bone], 1 << bone, true);
                            }
                        }
                    }

                    // Extra animation i renders with bit mask 1 << i, so the first animation gets
                    // 1, the second 2 and the third 4.
                    int index = 0;
                    int mask = 1;

                    while(animationCount > index) {
                        if(extraAnimations[index] != null) {
                            extraAnimations[index].render(mask, 0, (byte) -65, model);
                        }

                        ++index;
                        mask <<= 1;
                    }

                    if(hasBoneAngles) {
                        for(int bone = 0; bone < 12; ++bone) {
                            if(boneAngles[bone] != -1) {
                                // The angle is the bone angle minus the orientation, wrapped into
                                // 0 to 16383 by the mask. For example, a bone angle of 100 with
                                // orientation 200 gives -100 & 16383 = 16284.
                                int angle = boneAngles[bone] + -orientation & 16383;
                                RenderTarget target = renderContext.getTarget();
                                target.setScale(angle);
                                model.prepareModel(target, 1 << bone, false);
                            }
                        }
                    }

                    if(hasBoneAngles && transforms != null) {
                        for(int bone = 0; bone < 12; ++bone) {
                            if(transforms[bone] != null) {
                                model.prepareModel(transforms[bone], 1 << bone, false);
                            }
                        }
                    }

                    // With both animations present their channels are blended into the model. With
                    // only one, that one renders alone. With neither, nothing is rendered here.
                    if(primaryAnimation != null && secondaryAnimation != null) {
                        SoundEffect.blendChannels(true, primaryAnimation, model, secondaryAnimation);
                    } else if(secondaryAnimation == null) {
                        if(primaryAnimation != null) {
                            primaryAnimation.renderAt((byte) -111, 0, model);
                        }
                    } else {
                        secondaryAnimation.renderAt((byte) -119, 0, model);
                    }

                    if(this.xScale != 128 || this.yScale != 128) {
                        model.setPivot(this.xScale, this.yScale, this.xScale);
                    }

                    // The mode is set back to the caller's flags rather than the wider required
                    // flags used for building.
                    model.setSpeed(flags);
                    return model;
                }
            }
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "cga.C(" + flags + ',' + (renderTypes != null?"{...}":"null") + ',' + orientation + ',' + (primaryAnimation != null?"{...}":"null") + ',' + (secondaryAnimation != null?"{...}":"null") + ',' + (varps != null?"{...}":"null") + ',' + (boneAngles != null?"{...}":"null") + ',' + (extraAnimations != null?"{...}":"null") + ',' + (overrides != null?"{...}":"null") + ',' + (renderContext != null?"{...}":"null") + ',' + marker + ')');
        }
    }

    /**
     * Reports whether this definition can change form. With no multi-loc it checks its own three
     * transform values; with a multi-loc it loads each non -1 entry, including the fallback slot,
     * and returns true at the first one whose transform values are not all -1.
     */
    final boolean isDynamic(int marker) {
        if(marker != -6113) {
            this.resolveMultiLoc(null, 93);
        }

        if(this.multiLocIds == null) {
            return ~this.transformVarbitId != 0 || this.transformDefault != -1 || ~this.transformSkipValue != 0;
        } else {
            for(int index = 0; index < this.multiLocIds.length; ++index) {
                if(~this.multiLocIds[index] != 0) {
                    ObjectDefinition5 definition = this.loader.getDefinition(this.multiLocIds[index], (byte)70);
                    if(definition.transformVarbitId != -1 || ~definition.transformDefault != 0 || ~definition.transformSkipValue != 0) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Must run after decodeStream and before rendering. Afterwards gameTypeFlag is 0 or 1 and
     * defaultModelIds is never null, which buildModel's loops depend on. It does nothing unless
     * marker is -70.
     */
    final void postDecode(byte marker) {
        if(marker == -70) {
            // A definition without opcode 158 or 159 gets 1 when the loader's game type equals the
            // default game type, and 0 otherwise.
            if(this.gameTypeFlag == -1) {
                if(this.loader.gameType == GameConstants.defaultGameType) {
                    this.gameTypeFlag = 1;
                } else {
                    this.gameTypeFlag = 0;
                }
            }

            if(this.defaultModelIds == null) {
                this.defaultModelIds = new int[0];
            }

        }
    }

    /**
     * Computes the 3D view scale for a viewport of width by height at (viewX, viewY) and writes
     * the results to static fields. When the wanted aspect cannot be reached within the scale
     * bounds, the view is shrunk and black bars are queued over the trimmed edges if drawBars is
     * set.
     */
    static final void adjustViewport(int viewY, int width, int height, int unusedArg, boolean drawBars, int viewX) {
        // Width and height are raised to at least 1, so the divisions below never divide by zero.
        if(width < 1) {
            width = 1;
        }

        if(height < 1) {
            height = 1;
        }

        // Only the first 100 pixels of width beyond 334 count. A width of 384 gives 50, a width of
        // 300 gives 0 and a width of 500 gives 100.
        int extraWidth = -334 + width;
        int clampedExtra;
        if(extraWidth >= 0) {
            clampedExtra = extraWidth > 100?100:extraWidth;
        } else {
            clampedExtra = 0;
        }

        int scale;
        // Moves linearly from ComponentBase.defaultValue toward MipmapSet.cachedShort as the extra
        // width goes from 0 to 100. A value of 50 lands halfway, using integer division.
        scale = ComponentBase.defaultValue + clampedExtra * (-ComponentBase.defaultValue + MipmapSet.cachedShort) / 100;
        // The scale is then clamped between Offset.lowerBound and MapRegionLoader.upperBound.
        scale = scale < Offset.lowerBound?Offset.lowerBound:(scale > MapRegionLoader.upperBound?MapRegionLoader.upperBound:scale);
        // Integer aspect measure of the scaled view. For example, scale 300, width 334 and height
        // 167 give 300 * 512 * 334 / (334 * 167) = 919.
        int aspect = scale * 512 * width / (334 * height);
        // When the aspect falls below ScaleConfigE.thresholdHigh, the scale is solved so that the
        // aspect equals that threshold exactly.
        if(ScaleConfigE.thresholdHigh > aspect) {
            scale = ScaleConfigE.thresholdHigh * height * 334 / (512 * width);
            // If the scale needed for that would pass the upper bound, the scale is capped and the
            // remaining height is split into equal bars at the top and bottom.
            if(MapRegionLoader.upperBound < scale) {
                scale = MapRegionLoader.upperBound;
                // The border is half of the height left over once the capped scale fills the width
                // at the threshold aspect. viewY then moves down by one border and the height
                // shrinks by two.
                int border = (height - scale * width * 512 / (ScaleConfigE.thresholdHigh * 334)) / 2;
                if(drawBars) {
                    BaseDefinition.renderer.swapBuffers();
                    BaseDefinition.renderer.queueAlpha(-16777216, width, viewY, viewX, true, border);
                    BaseDefinition.renderer.queueAlpha(-16777216, width, viewY + height - border, viewX, true, border);
                }

                viewY += border;
                height -= border << 1;
            }
        } else if(ResourceCache.thresholdLow < aspect) {
            scale = height * ResourceCache.thresholdLow * 334 / (width * 512);
            if(scale < Offset.lowerBound) {
                scale = Offset.lowerBound;
                // If that scale falls below the lower bound, the scale is raised to the bound and
                // equal side bars take the leftover width. viewX moves right by one border and the
                // width shrinks by two.
                int border = (width - ResourceCache.thresholdLow * height * 334 / (512 * scale)) / 2;
                if(drawBars) {
                    BaseDefinition.renderer.swapBuffers();
                    BaseDefinition.renderer.queueAlpha(-16777216, border, viewY, viewX, true, height);
                    BaseDefinition.renderer.queueAlpha(-16777216, border, viewY, viewX + width - border, true, height);
                }

                width -= border << 1;
                viewX += border;
            }
        }

        // Publishes the final width, x, height and y, along with scale * width / 334. For a width
        // of 334 that last value equals the scale.
        MaskedTextHolder.spareCountD = (short)width;
        EntityEffect.unusedCounter = viewX;
        TileMap.tileWidth = (short)height;
        InterfaceComponent.nextLoadId = scale * width / 334;
        OcclusionTiming.offsetX = viewY;
    }

    /**
     * Returns the int stored under key by opcode 249, or defaultValue when there is no table or no
     * entry. An entry stored as a string under that key fails the cast to TableCache.
     */
    final int getParamInt(int defaultValue, int key, byte unusedArg) {
        if(this.cache == null) {
            return defaultValue;
        } else {
            TableCache entry = (TableCache)this.cache.get(key, 66);
            return entry == null?defaultValue:entry.tableIndex;
        }
    }

    /**
     * Returns the string stored under key by opcode 249, or defaultValue when there is no table or
     * no entry. The key must hold a string entry, because the entry is cast to StringSetting.
     */
    final String getParamString(String defaultValue, int key, byte marker) {
        try {
            if(this.cache == null) {
                return defaultValue;
            } else {
                if(marker != -16) {
                    this.transformSkipValue = 5;
                }

                StringSetting entry = (StringSetting)this.cache.get(key, -95);
                return entry == null?defaultValue:entry.value;
            }
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "cga.D(" + (defaultValue != null?"{...}":"null") + ',' + key + ',' + marker + ')');
        }
    }

    /**
     * A lighter version of buildModel for the minimap. It uses modelIds from opcode 60, a separate
     * mapCache and fixed build offsets of 64 and 768. It applies no per-slot offsets, render-type
     * transforms, bone angles or scaling, and at most one animation.
     */
    final RenderBase buildMinimapModel(RenderContext3 renderContext, StatCounter overrides, AnimationController animation, int unusedArg, RangeMapper varps, int flags) {
        try {
            if(this.multiLocIds != null) {
                ObjectDefinition5 resolved = this.resolveMultiLoc(varps, -103);
                if(resolved == null) {
                    return null;
                } else {
                    return resolved.buildMinimapModel(renderContext, overrides, animation, -57, varps, flags);
                }
            } else if(this.modelIds == null && (overrides == null || overrides.overrideModelIds == null)) {
                return null;
            } else {
                int requiredFlags = flags;
                if(animation != null) {
                    requiredFlags = flags | animation.getFlags(-1);
                }

                // Uses the same key layout as buildModel, but in mapCache, so the two kinds of
                // model never replace each other.
                long cacheKey = (long)(this.id | renderContext.slot << 16);
                if(overrides != null) {
                    cacheKey |= (long)overrides.variantKey << 24;
                }

                RenderBase model;
                synchronized(this.loader.mapCache) {
                    model = (RenderBase)this.loader.mapCache.take(cacheKey, true);
                }

                // On a cache hit only the animation is applied: the model goes through derive
                // before rendering it, and the caller's flags are set on the result.
                if(model != null && (requiredFlags & model.getMode()) == requiredFlags) {
                    if(animation != null) {
                        model = model.derive((byte)1, requiredFlags, true);
                        animation.renderAt((byte) -121, 0, model);
                    }

                    model.setSpeed(flags);
                    return model;
                } else {
                    // As in buildModel, the old mode is kept so the new cache entry covers both
                    // the earlier and the current flag sets.
                    if(model != null) {
                        requiredFlags |= model.getMode();
                    }

                    int buildFlags = requiredFlags;
                    if(this.recolorFrom != null) {
                        buildFlags |= 16384;
                    }

                    if(this.retextureFrom != null) {
                        buildFlags |= '\u8000';
                    }

                    if(this.clipSize != 0) {
                        buildFlags |= 524288;
                    }

                    int[] modelIdList;
                    if(overrides != null && overrides.overrideModelIds != null) {
                        modelIdList = overrides.overrideModelIds;
                    } else {
                        modelIdList = this.modelIds;
                    }

                    boolean missing = false;
                    synchronized(this.loader.secondaryArchive) {
                        for(int index = 0; index < modelIdList.length; ++index) {
                            // Unlike buildModel, every id is checked including -1, so the model
                            // ids here are expected to be real archive entries.
                            if(!this.loader.secondaryArchive.isReady(true, 0, modelIdList[index])) {
                                missing = true;
                            }
                        }
                    }

                    if(missing) {
                        return null;
                    } else {
                        ModelData2[] parts = new ModelData2[modelIdList.length];
                        int index;
                        synchronized(this.loader.secondaryArchive) {
                            for(index = 0; index < modelIdList.length; ++index) {
                                parts[index] = AsyncOutputBuffer.loadArchiveData(this.loader.secondaryArchive, modelIdList[index], -92, 0);
                            }
                        }

                        // Parts are loaded under the archive lock and rescaled outside it, with
                        // formatVersion below 13 passed to scaleCoordinates with a factor of 2 as
                        // in buildModel.
                        for(index = 0; index < modelIdList.length; ++index) {
                            if(parts[index] != null && parts[index].formatVersion < 13) {
                                parts[index].scaleCoordinates((byte) -68, 2);
                            }
                        }

                        ModelData2 combined;
                        if(parts.length == 1) {
                            combined = parts[0];
                        } else {
                            combined = new ModelData2(parts, parts.length);
                        }

                        // Fixed offsets are used here, so opcode 100 and 101 offsets do not move
                        // the minimap model.
                        model = renderContext.buildModel(combined, buildFlags, this.loader.currentIndex, 64, 768);
                        if(this.recolorFrom != null) {
                            short[] recolorTo;
                            if(overrides != null && overrides.overrideRecolorTo != null) {
                                recolorTo = overrides.overrideRecolorTo;
                            } else {
                                recolorTo = this.defaultRecolorTo;
                            }

                            for(index = 0; index < this.recolorFrom.length; ++index) {
                                if(this.recolorIndices != null && this.recolorIndices.length > index) {
                                    model.setOffset(this.recolorFrom[index], Clan.shortsA[this.recolorIndices[index] & 255]);
                                } else {
                                    model.setOffset(this.recolorFrom[index], recolorTo[index]);
                                }
                            }
                        }

                        if(this.retextureFrom != null) {
                            short[] retextureTo;
                            if(overrides != null && overrides.overrideRetextureTo != null) {
                                retextureTo = overrides.overrideRetextureTo;
                            } else {
                                retextureTo = this.defaultRetextureTo;
                            }

                            for(index = 0; index < this.retextureFrom.length; ++index) {
                                model.setPosition(this.retextureFrom[index], retextureTo[index]);
                            }
                        }

                        if(this.clipSize != 0) {
                            model.setBounds(this.clipX, this.clipY, this.clipZ, 255 & this.clipSize);
                        }

                        model.setSpeed(requiredFlags);
                        synchronized(this.loader.mapCache) {
                            this.loader.mapCache.store((byte) -122, model, cacheKey);
                        }

                        // The animation is applied after the model is stored, so the cache keeps
                        // an unanimated model.
                        if(animation != null) {
                            model = model.derive((byte)1, requiredFlags, true);
                            animation.renderAt((byte) -121, 0, model);
                        }

                        model.setSpeed(flags);
                        return model;
                    }
                }
            }
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "cga.L(" + (renderContext != null?"{...}":"null") + ',' + (overrides != null?"{...}":"null") + ',' + (animation != null?"{...}":"null") + ',' + unusedArg + ',' + (varps != null?"{...}":"null") + ',' + flags + ')');
        }
    }

    /**
     * Drops three static references so the objects they held are no longer reachable from this
     * class.
     */
    public static void clearStatics(byte unusedArg) {
        sendStringInput = null;
        draggedInterface = null;
        incomingPacket = null;
    }

    /**
     * Creates a tile at (x, y) on every level from topLevel down to 0 where none exists yet;
     * existing tiles are left as they are.
     */
    static final void fillLevelTiles(int topLevel, int x, int y) {
        // Checked once, before any tile is created. A level-0 tile that was null at the start
        // therefore leaves this false even after the loop fills it.
        boolean linked = TextureSet.tiles[0][x][y] != null && TextureSet.tiles[0][x][y].next != null;

        for(int level = topLevel; level >= 0; --level) {
            if(TextureSet.tiles[level][x][y] == null) {
                // Each new tile is built with its own level. When the level-0 tile already had a
                // next link, each new tile's extraLayers is raised by one.
                MinimapIcon tile = TextureSet.tiles[level][x][y] = new MinimapIcon(level);
                if(linked) {
                    ++tile.extraLayers;
                }
            }
        }

    }

    /**
     * Visits every tile on each level from startLevel up to the last one. It calls releaseModel on
     * each of the five object slots and on every pool-node payload that implements Interface19.
     * Null tiles are skipped, and the plane rows may differ in length.
     */
    static final void invokeTileCallbacks(int startLevel, MinimapIcon[][][] levels) {
        try {
            for(int level = startLevel; levels.length > level; ++level) {
                MinimapIcon[][] plane = levels[level];

                for(int x = 0; x < plane.length; ++x) {
                    for(int y = 0; plane[x].length > y; ++y) {
                        MinimapIcon tile = plane[x][y];
                        if(tile != null) {
                            if(tile.movement instanceof Interface19) {
                                ((Interface19)tile.movement).releaseModel(-29705);
                            }

                            if(tile.sceneObject instanceof Interface19) {
                                ((Interface19)tile.sceneObject).releaseModel(-29705);
                            }

                            if(tile.movement2 instanceof Interface19) {
                                ((Interface19)tile.movement2).releaseModel(-29705);
                            }

                            if(tile.model instanceof Interface19) {
                                ((Interface19)tile.model).releaseModel(-29705);
                            }

                            if(tile.model2 instanceof Interface19) {
                                ((Interface19)tile.model2).releaseModel(-29705);
                            }

                            // Follows the next links to the end of the chain, so every node
                            // attached to the tile is visited.
                            for(PoolNode node = tile.poolNode; node != null; node = node.next) {
                                TerrainEntity payload = node.entity;
                                if(payload instanceof Interface19) {
                                    ((Interface19)payload).releaseModel(startLevel - 29705);
                                }
                            }
                        }
                    }
                }
            }

        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "cga.H(" + startLevel + ',' + (levels != null?"{...}":"null") + ')');
        }
    }

    /**
     * Decodes the fields of one opcode and leaves the buffer after them. Any opcode not listed
     * below reads no bytes, so the byte that follows is taken as the next opcode. The dispatch is
     * nested: each `opcode != N` test leads to the handler for N in its matching else branch
     * further down.
     */
    private final void decodeOpcode(ByteBuffer buffer, int opcode, int marker) {
        try {
            if(marker == -19899) {
                // Opcode 1 is handled in the outermost else at the bottom, where it reads
                // defaultModelIds.
                if(opcode != 1) {
                    if(opcode == 2) {
                        this.name = buffer.readString((byte) 127);
                    } else if(opcode == 12) {
                        this.size = buffer.readUnsignedByte(-69);
                    } else if(opcode >= 30 && ~opcode > -36) {
                        this.actions[opcode - 30] = buffer.readString((byte) 114);
                    } else if(opcode == 40) {
                        // Opcode 40 reads an unsigned byte count and then count pairs of source
                        // and target colors, each an unsigned short stored as a short. Values
                        // above 32767 therefore become negative.
                        int count = buffer.readUnsignedByte(-78);
                        this.defaultRecolorTo = new short[count];
                        this.recolorFrom = new short[count];

                        for(int index = 0; index < count; ++index) {
                            this.recolorFrom[index] = (short)buffer.readUnsignedShort(ActorVisual.xorInts(marker, 27011));
                            this.defaultRecolorTo[index] = (short)buffer.readUnsignedShort(-9274);
                        }
                    } else if(opcode == 41) {
                        int count = buffer.readUnsignedByte(-43);
                        this.retextureFrom = new short[count];
                        this.defaultRetextureTo = new short[count];

                        for(int index = 0; index < count; ++index) {
                            this.retextureFrom[index] = (short)buffer.readUnsignedShort(-9274);
                            this.defaultRetextureTo[index] = (short)buffer.readUnsignedShort(marker + 10625);
                        }
                    } else if(opcode == 42) {
                        int count = buffer.readUnsignedByte(-107);
                        // Opcode 42 reads one signed byte per index. buildModel reads each back
                        // with & 255, so a stored -1 selects entry 255.
                        this.recolorIndices = new byte[count];

                        for(int index = 0; count > index; ++index) {
                            this.recolorIndices[index] = buffer.readByte((byte) -75);
                        }
                    } else if(opcode == 60) {
                        // Opcode 60 ids are kept as read, with no 65535 to -1 conversion, unlike
                        // opcode 1.
                        int count = buffer.readUnsignedByte(-63);
                        this.modelIds = new int[count];

                        for(int index = 0; index < count; ++index) {
                            this.modelIds[index] = buffer.readUnsignedShort(-9274);
                        }
                    } else if(opcode == 93) {
                        // Opcode 93 clears hasShadow and reads no data.
                        this.hasShadow = false;
                    } else if(opcode != 95) {
                        if(opcode != 97) {
                            if(opcode == 98) {
                                // Opcode 98 sets yScale and opcode 97 below sets xScale; each
                                // reads an unsigned short in which 128 means unscaled.
                                this.yScale = buffer.readUnsignedShort(marker ^ 27011);
                            } else if(opcode != 99) {
                                if(opcode == 100) {
                                    // Opcode 100 stores its signed byte directly, while opcode 101
                                    // multiplies its byte by 5.
                                    this.offsetX = buffer.readByte((byte) -113);
                                } else if(opcode != 101) {
                                    if(opcode == 102) {
                                        this.mapIconId = buffer.readUnsignedShort(marker ^ 27011);
                                    } else if(opcode != 103) {
                                        // Opcodes 106 and 118 share one handler. Only 118 reads an
                                        // extra fallback id before the count.
                                        if(opcode != 106 && ~opcode != -119) {
                                            if(opcode != 107) {
                                                if(opcode != 109) {
                                                    if(opcode == 111) {
                                                        this.blocksProjectiles = false;
                                                    } else if(opcode != 113) {
                                                        if(opcode != 114) {
                                                            if(opcode == 119) {
                                                                this.shadowLevel = buffer.readByte((byte) -73);
                                                            } else if(opcode != 121) {
                                                                if(opcode == 122) {
                                                                    this.mapSceneId = buffer.readUnsignedShort(marker ^ 27011);
                                                                } else if(opcode == 123) {
                                                                    this.anim2Id = buffer.readUnsignedShort(marker ^ 27011);
                                                                } else if(opcode != 125) {
                                                                    if(opcode == 127) {
                                                                        this.renderId = buffer.readUnsignedShort(marker + 10625);
                                                                    } else if(opcode != 128) {
                                                                        if(opcode == 134) {
                                                                            this.transformVarbitId = buffer.readUnsignedShort(marker + 10625);
                                                                            // In opcode 134 each of the four shorts maps 65535
                                                                            // to -1, which isDynamic treats as absent. An
                                                                            // unsigned byte read into interactType follows.
                                                                            if(this.transformVarbitId == '\uffff') {
                                                                                this.transformVarbitId = -1;
                                                                            }

                                                                            this.secondaryVarbitId = buffer.readUnsignedShort(-9274);
                                                                            if(this.secondaryVarbitId == '\uffff') {
                                                                                this.secondaryVarbitId = -1;
                                                                            }

                                                                            this.transformDefault = buffer.readUnsignedShort(-9274);
                                                                            if(this.transformDefault == '\uffff') {
                                                                                this.transformDefault = -1;
                                                                            }

                                                                            this.transformSkipValue = buffer.readUnsignedShort(-9274);
                                                                            if(~this.transformSkipValue == -65536) {
                                                                                this.transformSkipValue = -1;
                                                                            }

                                                                            this.interactType = buffer.readUnsignedByte(-56);
                                                                        } else if(opcode == 135) {
                                                                            // Opcode 135 reads a byte range and then a short
                                                                            // volume. Opcode 136 reads a byte sound id and then
                                                                            // a short delay.
                                                                            this.ambientSoundRange = buffer.readUnsignedByte(marker + 19807);
                                                                            this.ambientSoundVolume = buffer.readUnsignedShort(marker + 10625);
                                                                        } else if(opcode == 136) {
                                                                            this.ambientSoundId = buffer.readUnsignedByte(marker ^ 19884);
                                                                            this.ambientSoundDelay = buffer.readUnsignedShort(-9274);
                                                                        } else if(opcode == 137) {
                                                                            this.minimapFunction = buffer.readUnsignedShort(-9274);
                                                                        } else if(opcode == 138) {
                                                                            this.animationId = buffer.readUnsignedShort(-9274);
                                                                        } else if(opcode == 139) {
                                                                            this.contourHeight = buffer.readUnsignedShort(-9274);
                                                                        } else if(opcode == 140) {
                                                                            this.soundPitch = buffer.readUnsignedByte(-43);
                                                                        } else if(opcode != 141) {
                                                                            if(opcode == 142) {
                                                                                this.zoomLevel = buffer.readUnsignedShort(-9274);
                                                                            } else if(opcode != 143) {
                                                                                // Opcodes 150 to 154 always read a string so the
                                                                                // stream stays aligned, even when the slot is then
                                                                                // cleared.
                                                                                if(opcode >= 150 && opcode < 155) {
                                                                                    this.actions[opcode - 150] = buffer.readString((byte) 115);
                                                                                    // Opcodes 150 to 154 fill the same slots as 30 to
                                                                                    // 34. When the loader's paused flag is off they write null,
                                                                                    // which also wipes any text an earlier 30-34 opcode
                                                                                    // put there.
                                                                                    if(!this.loader.paused) {
                                                                                        this.actions[opcode - 150] = null;
                                                                                    }
                                                                                } else if(opcode != 155) {
                                                                                    if(opcode != 158) {
                                                                                        if(opcode != 159) {
                                                                                            if(opcode == 160) {
                                                                                                // Opcode 160 reads a byte count followed by that
                                                                                                // many unsigned shorts.
                                                                                                int count = buffer.readUnsignedByte(-61);
                                                                                                this.groundTextureIds = new int[count];

                                                                                                for(int index = 0; index < count; ++index) {
                                                                                                    this.groundTextureIds[index] = buffer.readUnsignedShort(-9274);
                                                                                                }
                                                                                            } else if(opcode != 162) {
                                                                                                if(opcode == 163) {
                                                                                                    this.resizeX = buffer.readUnsignedByte(-17);
                                                                                                } else if(opcode != 164) {
                                                                                                    if(opcode == 165) {
                                                                                                        this.resizeY = buffer.readUnsignedByte(-46);
                                                                                                    } else if(opcode != 168) {
                                                                                                        // Opcode 249 reads a count, then for each entry a
                                                                                                        // type byte, a three-byte key and either a four-byte
                                                                                                        // int or a string. An existing table is reused, so
                                                                                                        // repeated 249 opcodes add to it, and a repeated key
                                                                                                        // goes to put again.
                                                                                                        if(opcode == 249) {
                                                                                                            int count = buffer.readUnsignedByte(marker + 19792);
                                                                                                            // The table is created on first use with a capacity
                                                                                                            // computed from that opcode's entry count.
                                                                                                            if(this.cache == null) {
                                                                                                                int capacity = ArrayAllocator.computeCapacity(count, marker ^ 0xffffb20b);
                                                                                                                this.cache = new BufferCache(capacity);
                                                                                                            }

                                                                                                            for(int index = 0; count > index; ++index) {
                                                                                                                // A type byte of exactly 1 means a string value; any
                                                                                                                // other value means an int.
                                                                                                                boolean isString = buffer.readUnsignedByte(-61) == 1;
                                                                                                                int key = buffer.readUnsignedTriByte(true);
                                                                                                                BaseData value;
                                                                                                                if(!isString) {
                                                                                                                    value = new TableCache(buffer.readInt(0));
                                                                                                                } else {
                                                                                                                    value = new StringSetting(buffer.readString((byte) 122));
                                                                                                                }

                                                                                                                this.cache.put(44, key, value);
                                                                                                            }
                                                                                                        }
                                                                                                    } else {
                                                                                                        this.mapIconStyle = buffer.readUnsignedByte(-43);
                                                                                                    }
                                                                                                } else {
                                                                                                    this.scaleX = buffer.readUnsignedShort(marker + 10625);
                                                                                                    this.scaleY = buffer.readUnsignedShort(marker ^ 27011);
                                                                                                }
                                                                                            } else {
                                                                                                this.flatShading = true;
                                                                                            }
                                                                                        } else {
                                                                                            this.gameTypeFlag = 0;
                                                                                        }
                                                                                    } else {
                                                                                        this.gameTypeFlag = 1;
                                                                                    }
                                                                                } else {
                                                                                    // Opcode 155 reads four signed bytes in x, y, z,
                                                                                    // size order. A nonzero size turns on bounds in both
                                                                                    // model builders.
                                                                                    this.clipX = buffer.readByte((byte) -125);
                                                                                    this.clipY = buffer.readByte((byte) -114);
                                                                                    this.clipZ = buffer.readByte((byte) -65);
                                                                                    this.clipSize = buffer.readByte((byte) -107);
                                                                                }
                                                                            } else {
                                                                                this.disableClipping = true;
                                                                            }
                                                                        } else {
                                                                            this.hasOcclusion = true;
                                                                        }
                                                                    } else {
                                                                        // Opcode 128 carries the move speed byte.
                                                                        this.moveSpeed = buffer.readUnsignedByte(marker + 19828);
                                                                    }
                                                                } else {
                                                                    this.ambientShade = buffer.readByte((byte) -109);
                                                                }
                                                            } else {
                                                                // Rows are sized from defaultModelIds, so opcode 1
                                                                // must come before opcode 121. Each slot index read
                                                                // must also be below that length.
                                                                this.modelOffsets = new int[this.defaultModelIds.length][];
                                                                int count = buffer.readUnsignedByte(-56);

                                                                for(int index = 0; count > index; ++index) {
                                                                    // Each entry names the slot it applies to, so slots
                                                                    // may come in any order. A repeated slot keeps only
                                                                    // the last triple.
                                                                    int slot = buffer.readUnsignedByte(-56);
                                                                    this.modelOffsets[slot] = new int[3];
                                                                    this.modelOffsets[slot][0] = buffer.readByte((byte) -56);
                                                                    this.modelOffsets[slot][1] = buffer.readByte((byte) -106);
                                                                    this.modelOffsets[slot][2] = buffer.readByte((byte) -94);
                                                                }
                                                            }
                                                        } else {
                                                            this.lightStrength = buffer.readByte((byte) -104);
                                                            this.lightSpread = buffer.readByte((byte) -114);
                                                        }
                                                    } else {
                                                        this.shadowX = (short)buffer.readUnsignedShort(marker ^ 27011);
                                                        this.shadowY = (short)buffer.readUnsignedShort(-9274);
                                                    }
                                                } else {
                                                    this.interactable = false;
                                                }
                                            } else {
                                                this.clipped = false;
                                            }
                                        } else {
                                            this.varbitId = buffer.readUnsignedShort(marker ^ 27011);
                                            if(~this.varbitId == -65536) {
                                                this.varbitId = -1;
                                            }

                                            this.varpId = buffer.readUnsignedShort(-9274);
                                            if(this.varpId == '\uffff') {
                                                this.varpId = -1;
                                            }

                                            // Opcode 106 leaves the fallback at -1, so a
                                            // definition from opcode 106 resolves to null when its
                                            // varbit or varp value selects no usable slot.
                                            int defaultId = -1;
                                            if(opcode == 118) {
                                                defaultId = buffer.readUnsignedShort(-9274);
                                                if(defaultId == '\uffff') {
                                                    defaultId = -1;
                                                }
                                            }

                                            // For a count of 2 the array gets 4 entries. The loop
                                            // reads 3 ids into indices 0 to 2, and index 3 takes
                                            // the fallback.
                                            int count = buffer.readUnsignedByte(marker + 19805);
                                            this.multiLocIds = new int[2 + count];

                                            for(int index = 0; index <= count; ++index) {
                                                this.multiLocIds[index] = buffer.readUnsignedShort(-9274);
                                                if(this.multiLocIds[index] == '\uffff') {
                                                    this.multiLocIds[index] = -1;
                                                }
                                            }

                                            this.multiLocIds[1 + count] = defaultId;
                                        }
                                    } else {
                                        this.walkRadius = buffer.readUnsignedShort(-9274);
                                    }
                                } else {
                                    this.offsetY = 5 * buffer.readByte((byte) -63);
                                }
                            } else {
                                this.castsLight = true;
                            }
                        } else {
                            this.xScale = buffer.readUnsignedShort(-9274);
                        }
                    } else {
                        this.combatLevel = buffer.readUnsignedShort(-9274);
                    }
                } else {
                    // Opcode 1 reads a byte count and then count unsigned shorts. 65535 becomes
                    // -1, and buildModel skips those slots.
                    int count = buffer.readUnsignedByte(-25);
                    this.defaultModelIds = new int[count];

                    for(int index = 0; index < count; ++index) {
                        this.defaultModelIds[index] = buffer.readUnsignedShort(marker + 10625);
                        if(~this.defaultModelIds[index] == -65536) {
                            this.defaultModelIds[index] = -1;
                        }
                    }
                }
            }

        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "cga.B(" + (buffer != null?"{...}":"null") + ',' + opcode + ',' + marker + ')');
        }
    }

    /**
     * Picks the definition to draw from the varps. The varbit is used when set, otherwise the
     * varp. A value that indexes a regular slot holding a non -1 id selects that id; anything else
     * falls back to the last slot. For example, with {10, -1, 12, 99} the value 0 gives 10, while
     * 1, 3 or -1 give 99. A fallback of -1 returns null.
     */
    final ObjectDefinition5 resolveMultiLoc(RangeMapper varps, int marker) {
        try {
            if(marker > -92) {
                this.transformVarbitId = 38;
            }

            // With neither varbitId nor varpId set, the index stays -1 and the fallback slot
            // decides.
            int index = -1;
            if(this.varbitId != -1) {
                index = varps.mapSecond(this.varbitId, -23095);
            } else if(~this.varpId != 0) {
                index = varps.mapFirst(-1, this.varpId);
            }

            if(index >= 0 && this.multiLocIds.length - 1 > index && ~this.multiLocIds[index] != 0) {
                return this.loader.getDefinition(this.multiLocIds[index], (byte)70);
            } else {
                index = this.multiLocIds[this.multiLocIds.length - 1];
                return ~index == 0?null:this.loader.getDefinition(index, (byte)70);
            }
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "cga.K(" + (varps != null?"{...}":"null") + ',' + marker + ')');
        }
    }

    /**
     * Returns true for definitions without multi-loc ids. Otherwise it returns whether the
     * varp-derived index selects a regular slot holding a non -1 id, or whether the fallback slot
     * is not -1. This matches the cases in which resolveMultiLoc returns a definition.
     */
    final boolean hasMultiLoc(RangeMapper varps, int marker) {
        try {
            if(this.multiLocIds == null) {
                return true;
            } else {
                int index = -1;
                if(marker != ~this.varbitId) {
                    index = varps.mapSecond(this.varbitId, -23095);
                } else if(~this.varpId != 0) {
                    index = varps.mapFirst(-1, this.varpId);
                }

                // The complemented comparison means index < length - 1, so the fallback slot can
                // never be chosen as a regular slot.
                return index >= 0 && ~index > ~(this.multiLocIds.length - 1) && ~this.multiLocIds[index] != 0?true:this.multiLocIds[this.multiLocIds.length - 1] != -1;
            }
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "cga.J(" + (varps != null?"{...}":"null") + ',' + marker + ')');
        }
    }

    /**
     * Sets the values a definition keeps when its stream omits the matching opcode: -1 for ids
     * meaning none, 128 for both scales, 256 for scaleX and scaleY, a walkRadius of 32, a size of
     * 1, and the literal name "null".
     */
    public ObjectDefinition5() {
        this.secondaryVarbitId = -1;
        this.varbitId = -1;
        this.shadowY = 0;
        this.ambientSoundId = -1;
        this.renderId = -1;
        this.clipped = true;
        this.anim2Id = -1;
        this.ambientShade = 4;
        this.scaleY = 256;
        this.gameTypeFlag = -1;
        this.size = 1;
        this.ambientSoundRange = -1;
        this.mapSceneId = -1;
        this.scaleX = 256;
        this.resizeY = 0;
        this.ambientSoundDelay = -1;
        this.varpId = -1;
        this.lightStrength = -96;
        this.lightSpread = -16;
        this.transformVarbitId = -1;
        this.offsetY = 0;
        this.combatLevel = -1;
        this.ambientSoundVolume = -1;
        this.minimapFunction = -1;
        this.shadowX = 0;
        this.clipSize = 0;
        this.walkRadius = 32;
        this.disableClipping = false;
        this.castsLight = false;
        this.yScale = 128;
        this.animationId = -1;
        this.contourHeight = -1;
        this.xScale = 128;
        this.hasOcclusion = false;
        this.interactable = true;
        this.blocksProjectiles = true;
        this.name = "null";
        this.soundPitch = 255;
        this.offsetX = 0;
        this.transformSkipValue = -1;
        this.resizeX = -1;
        this.mapIconStyle = 0;
        this.interactType = 0;
        this.transformDefault = -1;
        this.zoomLevel = -1;
    }
}
