/*
 * Scene object that hands modelling, drawing and picking to an ActorVisual built in the
 * constructor. createVisual loads the model, places the frame buffer, draws the overlay, attaches
 * the model to a pooled PlayerSettings hit area, applies any animator colour map, and creates or
 * updates the cached renderResult that createModel returns. render draws the same model without
 * that bookkeeping, tryPlace hit-tests a screen point against it, and drawModel refreshes the
 * visual and normally drops renderResult. The static drawTooltip builds hover text from the
 * selected menu entry and draws it, flagging the screen rectangles it covers.
 */
package unnamed;

final class SceneObject3 extends PlayerMovementBase implements Interface19 {
    static int instanceCount;
    /**
     * Starts true; createVisual sets it from model readiness, isStatic returns it and
     * needsRendering clears it for any guard other than 27356.
     */
    private boolean ready = true;
    private RenderResult renderResult;
    ActorVisual visual;
    /**
     * True only when the definition's interactType is non-zero and the object is not hidden;
     * createVisual passes it to SizedEntry.acquireBuffer.
     */
    private boolean interactive;
    @Override
    final int getSize(byte unused) {
        return this.visual.getCachedValue(-107);
    }
    @Override
    public final void render(RenderContext3 renderer, int unused) {
        try {
            this.visual.releaseRenderable(-81, renderer);
        } catch (RuntimeException exception) {
            // Runtime errors here and in the other methods are rethrown through
            // ExceptionWrapper.wrap with a tag and the arguments, objects shown only as present or
            // null.
            throw ExceptionWrapper.wrap(exception, "tfa.P(" + (renderer != null?"{...}":"null") + ',' + unused + ')');
        }
    }
    @Override
    public final int getType(int guard) {
        if(guard != -1415) {
            // Any guard other than -1415 gets -113 instead of the render type.
            return -113;
        } else {
            return this.visual.renderType;
        }
    }
    @Override
    final RenderResult createModel(RenderContext3 renderer, byte guard) {
        try {
            if(guard != -41) {
                this.getDefinitionId((byte)-12);
            }

            // Stays null until createVisual has loaded a model once. It is null again after
            // drawModel with any guard except -821.
            return this.renderResult;
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "tfa.Q(" + (renderer != null?"{...}":"null") + ',' + guard + ')');
        }
    }
    @Override
    public final void releaseModel(int guard) {
        if(guard != -29705) {
            this.render((byte)-3, (RenderContext3)null);
        }

    }
    static final int unsignedByte(int value, int guard) {
        // With the expected guard this keeps the low 8 bits, so 300 gives 44; any other guard
        // returns 36.
        return guard != 2015541801?36:255 & value;
    }
    @Override
    final void render(byte guard, RenderContext3 renderContext) {
        try {
            if(guard != 8) {
                this.updatePosition(-91, (WorldData)null);
            }

            // Nothing is drawn while the visual has no model loaded.
            RenderBase model = this.visual.loadModel(262144, true, (byte)124, false, renderContext);
            if(model != null) {
                // Positions are shifted right by 9 to get start cells, so 1536 gives 3; each value
                // goes to drawOverlay twice.
                int startX = this.lastTick >> 9;
                int startY = this.sizeX >> 9;
                RenderTarget frameBuffer = renderContext.getFrameBuffer();
                // The frame buffer is placed at this object's position before the overlay is drawn
                // into it.
                frameBuffer.fillRect(this.lastTick, this.depthOffset, this.sizeX);
                this.visual.drawOverlay(startX, startY, false, startY, model, renderContext, 3, startX, frameBuffer);
            }

        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "tfa.D(" + guard + ',' + (renderContext != null?"{...}":"null") + ')');
        }
    }
    final void updatePosition(int unused, WorldData data) {
        try {
            this.visual.setTextureSource(data, 0);
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "tfa.CA(" + unused + ',' + (data != null?"{...}":"null") + ')');
        }
    }
    @Override
    final int getLevel(int guard) {
        if(guard != 0) {
            this.visual = null;
        }

        return this.visual.getCachedWidth(2081);
    }
    SceneObject3(RenderContext3 renderer, ObjectDefinition def, int plane, int tileX, int orientation, int sizeX, int sizeZ, boolean hidden, int boundLow, int boundHigh, int modelId, int modelType, int modelFlags) {
        super(orientation, sizeX, sizeZ, plane, tileX, boundLow, boundHigh);
        try {
            // Passes this.plane as set by the superclass constructor, along with this object
            // itself.
            this.visual = new ActorVisual(renderer, def, modelId, modelType, this.plane, tileX, this, hidden, modelFlags);
            this.interactive = def.interactType != 0 && !hidden;
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "tfa.<init>(" + (renderer != null?"{...}":"null") + ',' + (def != null?"{...}":"null") + ',' + plane + ',' + tileX + ',' + orientation + ',' + sizeX + ',' + sizeZ + ',' + hidden + ',' + boundLow + ',' + boundHigh + ',' + modelId + ',' + modelType + ',' + modelFlags + ')');
        }
    }
    @Override
    public final int getDefinitionId(byte guard) {
        if(guard <= 58) {
            this.createModel((RenderContext3)null, (byte)-96);
        }

        return this.visual.definitionId;
    }
    @Override
    final PlayerSettings createVisual(int guard, RenderContext3 renderer) {
        try {
            // Returns null, leaving renderResult and ready unchanged, until the model is loaded.
            RenderBase model = this.visual.loadModel(2048, true, (byte)94, false, renderer);
            if(model == null) {
                return null;
            } else {
                RenderTarget target = renderer.getFrameBuffer();
                // Unlike render, the buffer is offset by shortA and shortB, since x - -y is x + y.
                target.fillRect(this.lastTick - -this.shortA, this.depthOffset, this.shortB + this.sizeX);
                // The hit area at index 0 of this pooled entry receives the model below, and this
                // entry is what the caller gets back.
                PlayerSettings visual = SizedEntry.acquireBuffer(1, 1, this.interactive);
                int startX = this.lastTick >> 9;
                int startY = this.sizeX >> 9;
                this.visual.drawOverlay(startX, startY, true, startY, model, renderer, 3, startX, target);
                // PlayerList.modernRendering chooses between two render paths, and the colour map below
                // follows the same switch.
                if(!PlayerList.modernRendering) {
                    model.attachModel(target, visual.hitAreas[0], 0);
                } else {
                    model.setModelPosition(target, visual.hitAreas[0], Loader.frameCounter, 0);
                }

                if(this.visual.componentAnimator != null) {
                    SpriteCacheClearer colorMap = this.visual.componentAnimator.getModelHolder();
                    if(!PlayerList.modernRendering) {
                        renderer.setColorMap(colorMap);
                    } else {
                        renderer.setMaterial(colorMap, Loader.frameCounter);
                    }
                }

                if(guard < 95) {
                    unsignedByte(33, -20);
                }

                // An animator counts as ready even if the model reports otherwise.
                this.ready = model.isReady() || this.visual.componentAnimator != null;
                // The first successful call creates the view; later calls update that same object
                // in place, so createModel keeps returning one instance until drawModel clears it.
                if(this.renderResult == null) {
                    this.renderResult = ViewportClip.createModelView(this.sizeX, this.lastTick, 101, model, this.depthOffset);
                } else {
                    ClientCounter.updateModelView(this.depthOffset, this.renderResult, model, this.lastTick, this.sizeX, 0);
                }

                return visual;
            }
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "tfa.F(" + guard + ',' + (renderer != null?"{...}":"null") + ')');
        }
    }
    @Override
    public final int getOrientation(int guard) {
        if(guard != 25628) {
            this.isInteractive((byte)37);
        }

        // The orientation reported is visual.sizeOffset.
        return this.visual.sizeOffset;
    }
    // Builds the hover text and draws it, marking the screen regions it covers
    static final void drawTooltip(int guard, RenderContext3 renderer) {
        try {
            // The call's result is discarded.
            if(guard >= -91) {
                unsignedByte(78, 47);
            }

            // Drawn only with at least two menu entries or target mode on, and only while no
            // widget is being dragged.
            if((Counter.count >= 2 || ComponentUtil.enabled) && ClientState3.draggedWidget == null) {
                String text;
                // In target mode with fewer than two entries, this shows a label followed by " ->"
                // instead of an entry.
                if(ComponentUtil.enabled && Counter.count < 2) {
                    text = ObjectDefinition6.sharedLabel + ItemStore.labelFont.getText(LanguageState.language, 86) + Actor.cachedName + " ->";
                } else if(Viewport.shiftHeld && InterfaceComponent.inputHandler.isKeyPressed(0, 81) && Counter.count > 2) {
                    text = ScratchBuffer.getEntryText(9631, PlayerRegistry.selectedEntry);
                } else {
                    ServerListEntry entry = PlayerRegistry.selectedEntry;
                    // No selected entry means nothing is drawn.
                    if(entry == null) {
                        return;
                    }

                    text = ScratchBuffer.getEntryText(9631, entry);
                    int[] modelIds = null;
                    // An item option reads the item by dataValue; otherwise a populationCount of
                    // -1 reads an NPC when isAllowedCode holds or an object when isObjectOption
                    // holds, and any other populationCount reads the item by that count.
                    if(!GlShaderProgram.isItemOption(entry.status, (byte)25)) {
                        // ~x == 0 holds only when x is -1.
                        if(~entry.populationCount == 0) {
                            if(!DiagnosticUtils.isAllowedCode(entry.status, (byte)105)) {
                                if(IgnoreNamesCache.isObjectOption(-95, entry.status)) {
                                    // Java uses only the low six bits of a long shift distance, so
                                    // this shifts by 32 and keeps 31 bits as the object id.
                                    ObjectDefinition objectDefinition = ResourceCache5Holder.resourceCache5.getObjectDefinition((int)(entry.dataValue >>> 195459168 & 2147483647L), 0);
                                    if(objectDefinition.morphIds != null) {
                                        // Objects with morph ids are replaced by the variant
                                        // chosen from varStore, which can be null, hence the check
                                        // below.
                                        objectDefinition = objectDefinition.getImpostor((byte)-124, SequenceTable.varStore);
                                    }

                                    if(objectDefinition != null) {
                                        modelIds = objectDefinition.modelIds;
                                    }
                                }
                            } else {
                                // The NPC is found by the low 32 bits of dataValue; a missing
                                // holder leaves no suffix.
                                NpcHolder holder = (NpcHolder)ObjectDefinition2.npcTable.getNode((int)entry.dataValue, -86);
                                if(holder != null) {
                                    ObjectDefinition5 npcDefinition = holder.npc.npcDefinition;
                                    if(npcDefinition.multiLocIds != null) {
                                        npcDefinition = npcDefinition.resolveMultiLoc(SequenceTable.varStore, -106);
                                    }

                                    if(npcDefinition != null) {
                                        modelIds = npcDefinition.modelIds;
                                    }
                                }
                            }
                        } else {
                            ComponentDefinition itemDefinition = ItemTable.definitions.loadItemDefinition(0, entry.populationCount);
                            modelIds = itemDefinition.labelParams;
                        }
                    } else {
                        ComponentDefinition itemDefinition = ItemTable.definitions.loadItemDefinition(0, (int)entry.dataValue);
                        modelIds = itemDefinition.labelParams;
                    }

                    if(modelIds != null) {
                        text = text + ByteReader.formatSuffix(modelIds, true);
                    }
                }

                if(Counter.count > 2) {
                    // Adds a white count of the extra entries: with 5 entries it shows / 3 and the
                    // localised suffix.
                    text = text + "<col=ffffff> / " + (Counter.count - 2) + ItemStore.suffixFont.getText(LanguageState.language, 107);
                }

                if(TransitionRunner.tooltipInterface != null) {
                    FontRenderer font = TransitionRunner.tooltipInterface.loadFont(renderer, (byte)-45);
                    // Falls back to the shared font when the interface font is not loaded.
                    if(font == null) {
                        font = Fonts.fallbackFont;
                    }

                    font.drawWrapped(ConnectionState.lobbyId, TransitionRunner.tooltipInterface.layoutMode, TransitionRunner.tooltipInterface.alignVertical, TransitionRunner.tooltipInterface.shadowColor, RotatedPixelSource.cornerIndices, RenderCounters.sharedCounter, FontPalette.palette, TransitionRunner.tooltipInterface.modelYawOffset, 35, TransitionRunner.tooltipInterface.alignMent, text, SoundSettings.random, TransitionRunner.tooltipInterface.fontColor, Buffer2.value, Refresher.sprites);
                    // The box is read from cornerIndices as x at 0, y at 1, width at 2 and height
                    // at 3.
                    OverlayRegions.markOverlapRegions(RotatedPixelSource.cornerIndices[0], RotatedPixelSource.cornerIndices[3], RotatedPixelSource.cornerIndices[2], RotatedPixelSource.cornerIndices[1], 100);
                } else if(ResolveCache.overlayInterface != null && GameTypeInfo.gameType == GameConstants.defaultGameType) {
                    int offset = Fonts.fallbackFont.drawLine((byte)-94, 16777215, 0, 16 + PlayerMaskReader.cachedIndex, Refresher.sprites, text, SoundSettings.random, FontPalette.palette, 4 + IgnoreList.selectedIndex, RenderCounters.sharedCounter);
                    OverlayRegions.markOverlapRegions(4 + IgnoreList.selectedIndex, 16, offset + TextMetrics.measurer.stringWidth(text, 32), PlayerMaskReader.cachedIndex, 100);
                }

            }
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "tfa.V(" + guard + ',' + (renderer != null?"{...}":"null") + ')');
        }
    }
    @Override
    final boolean isInteractive(byte guard) {
        if(guard != 78) {
            this.drawModel((RenderContext3)null, 38);
        }

        // Every guard ends in false.
        return false;
    }
    @Override
    public final void drawModel(RenderContext3 renderer, int guard) {
        try {
            this.visual.refresh(renderer, 29);
            // Only guard -821 keeps the cached renderResult.
            if(guard != -821) {
                this.renderResult = null;
            }

        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "tfa.BA(" + (renderer != null?"{...}":"null") + ',' + guard + ')');
        }
    }
    @Override
    final boolean tryPlace(int x, int mode, RenderContext3 renderContext, int y) {
        try {
            // Returns false when no model is loaded, so nothing counts as hit.
            RenderBase model = this.visual.loadModel(131072, false, (byte)98, false, renderContext);
            if(model == null) {
                return false;
            } else {
                if(mode != 0) {
                    drawTooltip(-59, (RenderContext3)null);
                }

                RenderTarget target = renderContext.getFrameBuffer();
                target.fillRect(this.lastTick - -this.shortA, this.depthOffset, this.sizeX + this.shortB);
                // The rendering switch picks face drawing, or the hit test with the frame counter.
                return !PlayerList.modernRendering?model.drawFace(x, y, target, false, 0):model.testHit(x, y, target, false, 0, Loader.frameCounter);
            }
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "tfa.J(" + x + ',' + mode + ',' + (renderContext != null?"{...}":"null") + ',' + y + ')');
        }
    }
    @Override
    final boolean isStatic(int guard) {
        if(guard >= -33) {
            this.isStatic(108);
        }

        return this.ready;
    }
    @Override
    public final boolean needsRendering(int guard) {
        if(guard != 27356) {
            this.ready = false;
        }

        // With the expected guard 27356 the visual receives -57.
        return this.visual.isCacheable(guard - 27413);
    }
}
