/*
 * Wraps an OpenGL 3D texture of width × height × depth unsigned-byte texels. The constructors bind
 * it through the renderer, allocate or upload its storage and enable filtering.
 * copyFromFramebuffer copies a region of the read buffer into it, and onEvent detaches it from the
 * framebuffer attachment it was recorded against. resetGameState is a long client-wide reset that
 * moves LoadState.stage from 1 to 2 while it zeroes counters, clears player and event tables,
 * rerolls random camera offsets, closes open interfaces and reloads the language message.
 */
package unnamed;

import jaggl.OpenGL;

final class Texture3D2 extends GlTexture2 {
    int width;
    int height;
    int depth;
    /**
     * framebufferTarget and framebufferAttachment record where the texture is attached; -1 is the
     * unattached value, which onEvent restores after detaching.
     */
    private int framebufferAttachment;
    private int framebufferTarget = -1;
    static int loadStage;
    static ObjectCache2 cache;
    static int[] scratchBuffer;

    /**
     * Drops the static cache and scratch buffer; the argument is not read.
     */
    public static void releaseStatics(int i) {
        cache = null;
        scratchBuffer = null;
    }

    /**
     * The texture is bound first because glCopyTexSubImage3D writes into whatever texture is bound
     * to glTarget, and glFlush submits the copy. When bool is true, resetGameState runs with seed
     * -64 before the copy.
     */
    final void copyFromFramebuffer(int attachment, int dstX, int width, int y, int dstY, int dstZ, int height, boolean bool) {
        renderer.bindTexture(-5872, this);
        if (bool)
            resetGameState(-64);
        OpenGL.glCopyTexSubImage3D(glTarget, 0, dstX, dstZ, dstY, attachment, y, width, height);
        OpenGL.glFlush();
    }

    @Override
    public final void onEvent(int i) {
        if (i != -3982)
            cache = null;
        // Attaching texture name 0 removes whatever texture sits at the recorded target and
        // attachment. The static cache is also cleared unless the argument is -3982.
        OpenGL.glFramebufferTexture3DEXT(framebufferTarget, framebufferAttachment, glTarget, 0, 0, 0);
        framebufferAttachment = -1;
        framebufferTarget = -1;
    }

    Texture3D2(GlRenderContext glToolkit, int format, int width, int height, int depth) {
        // The size passed up is the texel count, width × height × depth; 32879 is OpenGL's 3D
        // texture target.
        super(glToolkit, 32879, format, height * (width * depth), false);
        framebufferAttachment = -1;
        try {
            this.width = width;
            this.height = height;
            this.depth = depth;
            renderer.bindTexture(-5872, this);
            // Storage is allocated with null data, so its contents are undefined until written.
            // The upload format is derived from the internal format by GlFormats.getBaseFormat.
            OpenGL.glTexImage3Dub(glTarget, 0, this.format, this.width, this.height, this.depth, 0, GlFormats.getBaseFormat(this.format, 32), 5121, null, 0);
            setFiltering(true, 0);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "ffa.<init>(" + (glToolkit != null ? "{...}" : "null") + ',' + format + ',' + width + ',' + height + ',' + depth + ')');
        }
    }

    static {
        cache = TextureFormatA.createCache(3);
        loadStage = 0;
        scratchBuffer = new int[6];
    }

    static final void resetGameState(int seed) {
        // The stage stays 1 during the reset and is set to 2 only at the end.
        LoadState.stage = 1;
        if (ByteMapRenderer.counter == 15)
            GlFramebuffer.resetGameState(true);
        ModelVariant.reset(0);
        ClientConnection.connectionQueue.clear(-98);
        BaseTexture.loadCount = 0;
        ModelData3.cachedCount = 0;
        LocConfig.loadedCount = 0;
        ObjectDefinitionLoader.definitionCount = 0;
        ActionCounterA.actionCount = 0;
        BoundsMaxX.value = 0;
        AppletLauncher2.cycle = 0;
        // The seed is also passed on: XORed with 2 for EnvironmentSettings, and offset for later
        // calls (16383 + seed, 7 + seed, 85 + seed).
        OverlayEntry.resetValue = seed;
        BufferCache.bufferCount = 0;
        BitFlag.flagCount = 0;
        FrameCounters.frames = 0;
        MonthNameBase.sharedCount = 0;
        TickCounters.ticks = 0;
        StateReader.sharedCounter = 0;
        NpcIndexArray.count = 0;
        OverlayEntry.counter = 0;
        ConfigTable.primaryCount = 0;
        SortUtil.swapCount = 0;
        ResourceCache.sharedCounter = 0;
        RasterSurface.drawCount = 0;
        SceneObject.instanceCount = 0;
        SceneObjectRenderer.renderCount = 0;
        OverlayRenderer.pendingCount = 0;
        MaskedTextHolder.sharedId = 0;
        GlShaderProgram.shaderFlagsB = 0;
        CellNoiseGenerator.counter4 = 0;
        BaseLayout.layoutCount = 0;
        NodeIterator.pendingCount = 0;
        BaseTexture.drawCount = 0;
        InterfaceCache.interfaceCount = 0;
        FrameRenderer.frameCounter = 0;
        ObjectDefinitionLoader.requestCount = 0;
        ConnectionManager.sequenceA = 0;
        ViewJitter.ticks = 0;
        LineCollectorFactory.collectorCount = 0;
        ModelBuilder2.sharedCounter = 0;
        EffectSettings.resetCounter = 0;
        MoveSpeed.speedCount = 0;
        StatCounter2.statCount = 0;
        ColorValueTypes.typeCount = 0;
        ClanSettings.lastSeenTick = 0;
        SpriteHolderCE.spriteCount = 0;
        DebugState.debugCount = 0;
        ResourceCache4.tickCount = 0;
        ConfigTable.secondaryCount = 0;
        PlayerMaskHandler.maskCount = 0;
        EncodedRegion.decodeFlags = 0;
        IgnoreNamesCache.nameCount = 0;
        PixelSource.frameCount = 0;
        TriangleTest.counter = 0;
        Fonts.fontCount = 0;
        SpriteTransform.mode = 0;
        ProcessedRequest.instanceTally = 0;
        LoginCounter.attempts = 0;
        PowerOfTwoUtil.counter = 0;
        PlayerUpdateReader.staticCounter = 0;
        LoginSession.sessionCounter = 0;
        ZoneConfig.totalCount = 0;
        GLContextFactory.bufferIndex = 0;
        MapRegionLoader.mapCounter = 0;
        ServerAddressSelector.selectionCount = 0;
        ModelIndex.indexCount = 0;
        PackedColour.counter = 0;
        OpcodeTable.instanceCount = 0;
        OverlayEntry.flag = true;
        ScreenStageHolder.screenStageFlag = true;
        EnvironmentSettings.initGlobalState(seed ^ 2);
        for (int i = 0; i < CameraController.nameCache.length; i++)
            CameraController.nameCache[i] = null;
        ComponentUtil.active = false;
        StateCleaner.clear(110);
        // Math.random() returns a value in [0, 1), so the product truncates to 0..29 and the zoom
        // lands in -20..9. The lines below follow the same pattern and give -55..54, -60..59,
        // -50..49 and -40..39.
        ModelIndex.zoom = (int) (Math.random() * 30.0) - 20;
        FloatingText.spareCountE = (int) (Math.random() * 110.0) - 55;
        ShakeOffsets.offsetX = (int) (Math.random() * 120.0) - 60;
        // The yaw offset in -80..79 is masked to 14 bits, so negative values wrap to the top of
        // the range; for example, -1 becomes 16383.
        CameraAngleHolder.yaw = (int) (Math.random() * 160.0) - 80 & 0x3fff;
        SpriteEntry.spriteCount = (int) (Math.random() * 100.0) - 50;
        CameraDrift.driftX = (int) (Math.random() * 80.0) - 40;
        WidgetComponent.resetHoverState((byte) -60);
        // Clears 2048 player slots, so PlayerList.players must hold at least that many entries or
        // this throws.
        for (int i = 0; i < 2048; i++)
            PlayerList.players[i] = null;
        SyncState.flagCount = 0;
        RegionDataReset.resetCounter = 0;
        ObjectDefinition2.npcTable.clear(0);
        ClientConnection.connectionQueue.clear(-85);
        EventQueue.events.clear(0);
        HitmarkList.floatingTexts.reset(-107);
        SceneObject4.bufferCache.clear(0);
        Request.entries = new NodeDeque();
        SceneryLoader.nodes = new NodeDeque();
        SequenceTable.varStore.resetVarTimers(0);
        // The saved settings are written out before the unsaved ones are cleared below.
        TextureSet2.sendFlagUpdate(16383 + seed);
        RenderQueue.pendingCount = 0;
        PacketDecoder.cachedCount = 0;
        ShadowMapBuilder.spareCount = 0;
        TileOverlay.lastCode = 0;
        RenderTally.count = 0;
        TextureDefinition.frameCounter = 0;
        RotatedSprite.sharedCounter = 0;
        ShadeTables.unusedCounter = 0;
        ObjectCache2.flags = 0;
        CameraPosE.coordinate = 0;
        // Slots flagged in ImageCache.loadedFlags keep their value. The two arrays share indices.
        for (int i = 0; RouteFinder.scratchBuffer.length > i; i++) {
            if (!ImageCache.loadedFlags[i])
                RouteFinder.scratchBuffer[i] = -1;
        }
        if (LocationState.pendingIndex != -1)
            BaseState.release(LocationState.pendingIndex, -1);
        // Closes each interface in the buffer cache. When an entry fails isValid, the walk
        // restarts from the first entry, which is closed without a second check, and it stops if
        // the cache is empty. The cache is then replaced by a fresh BufferCache.
        IntValueDecoder visibilityfilter = (IntValueDecoder) ProjectileSpawner.bufferCache.first((byte) -124);
        while (visibilityfilter != null) {
            if (!visibilityfilter.isValid(108)) {
                visibilityfilter = (IntValueDecoder) ProjectileSpawner.bufferCache.first((byte) -90);
                if (visibilityfilter == null)
                    break;
            }
            InterfaceCloser.closeInterface(7 + seed, true, visibilityfilter, false);
            visibilityfilter = (IntValueDecoder) ProjectileSpawner.bufferCache.next((byte) -113);
        }
        LocationState.pendingIndex = -1;
        ProjectileSpawner.bufferCache = new BufferCache(8);
        RectArray.reset(800);
        InterfaceSelection.selected = null;
        for (int i = 0; i < 8; i++) {
            ActionQueue.playerOptions[i] = null;
            SliderWidget.sliderFlags[i] = false;
            SceneObjectDef.slotTypes[i] = -1;
        }
        TextureCacheLoader.reset(0);
        BinaryCodec.enabled = true;
        for (int i = 0; i < 100; i++)
            OverlayRegions.overlapFlags[i] = true;
        for (int i = 0; i < 6; i++)
            OverlayRenderer.slots[i] = new Bounds();
        // Clears 25 entries in each array, the length WidgetLayout.values is created with.
        for (int i = 0; i < 25; i++) {
            WidgetLayout.values[i] = 0;
            BoundsMaxX.values[i] = 0;
            StatLevels.baseLevels[i] = 0;
        }
        Bounds2.reset(-14933);
        InterfaceDrawer.enabled = true;
        // One 256-short array is shared by four holders, so a write through any of them is seen by
        // the others.
        short[] shorts = new short[256];
        ShadowMap.shortBuffer = shorts;
        Clan.shortsA = shorts;
        ShadeToolkit.shades = shorts;
        Fonts.shades = shorts;
        DisplayText.message = ItemStore.strings.get(LanguageState.language, 85 + seed);
        // Each mode setting is reapplied from its paired setting's current value.
        ClientHolder.settings.applyState(ClientHolder.settings.modeState, ClientHolder.settings.secondaryModeState.getMode((byte) -80), 7);
        ClientHolder.settings.applyState(ClientHolder.settings.toggleA, ClientHolder.settings.toggleB.getValue((byte) -80), 7);
        ActionPacket.interfaceCounter = 0;
        Sequencer.reset((byte) -44);
        CollisionMap.sendDisplayPacket(-9822);
        LoadState.stage = 2;
        DepthBuffer.timestamp = 0L;
        Selection.pendingSelection = null;
    }

    Texture3D2(GlRenderContext glToolkit, int format, int width, int height, int depth, byte[] pixels, int pixelFormat) {
        super(glToolkit, 32879, format, depth * width * height, false);
        framebufferAttachment = -1;

        try {
            this.width = width;
            this.height = height;
            this.depth = depth;
            renderer.bindTexture(-5872, this);
            // Unpack alignment (3317) is set to 1 during the upload so rows whose byte length is
            // not a multiple of 4 are read without padding. It is then set back to 4, the OpenGL
            // default.
            OpenGL.glPixelStorei(3317, 1);
            OpenGL.glTexImage3Dub(glTarget, 0, this.format, this.width, this.height, this.depth, 0, pixelFormat, 5121, pixels, 0);
            OpenGL.glPixelStorei(3317, 4);
            setFiltering(true, 0);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "ffa.<init>(" + (glToolkit != null ? "{...}" : "null") + ',' + format + ',' + width + ',' + height + ',' + depth + ',' + (pixels != null ? "{...}" : "null") + ',' + pixelFormat + ')');
        }
    }
}
