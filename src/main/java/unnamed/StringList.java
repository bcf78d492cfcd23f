/*
 * Keeps a growable String array in which lastIndex marks the highest written slot. add writes past
 * that slot; setAt grows the array through grow and computeCapacity, by a multiplier or by a fixed
 * step. toString and toArray read slots 0 to lastIndex. renderWorld draws one frame of the 3D
 * world view: it fills the viewport black when there is no scene, positions the camera, applies
 * per-frame shake, renders the scene and overlays, then restores the camera values it changed.
 */
package unnamed;

final class StringList
{
    /**
     * True multiplies capacity by growStep; false adds growStep.
     */
    private boolean doubling;
    private int growStep;
    /**
     * Highest written index, -1 when empty.
     */
    private int lastIndex;
    /** The scene's far clip (ObjectCache2.applyClipRegion), in world units: the 25 tiles that the scene reaches. */
    static int spareCounter = 25 << 9; // not in the code: chosen
    private String[] items;
    static TextAlignment alignment = new TextAlignment();
    
    /**
     * Example: an empty list (lastIndex -1) writes at index 0; null values are stored as they are.
     */
    final void add(final int check, final String value) {
        try {
            this.setAt(value, 1 + this.lastIndex, true);
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "ck.G(" + check + ',' + ((value != null) ? "{...}" : "null") + ')');
        }
    }
    
    static final void renderWorld(final int x, final int check, final boolean skipSpotAnimations, final int y, final int height, final int width) {
        // -16777216 is opaque black in ARGB, queued over the whole viewport.
        if (TextureSet.tiles == null) {
            BaseDefinition.renderer.queueAlpha(-16777216, height, x, y, true, width);
        }
        else {
            int skipScene;
            // On frame counter 0 the scene is skipped when lastTick lies outside 0 to
            // baseMode*512-1 or sizeX lies outside 0 to height*512-1. Otherwise
            // Timer.redrawRequested decides.
            if (EntityRenderer.frameCounter == 0) {
                if (InterfaceState.localPlayer.lastTick < 0 || AsyncArchiveLoader.baseMode * 512 <= InterfaceState.localPlayer.lastTick || InterfaceState.localPlayer.sizeX < 0 || MapHeight.height * 512 <= InterfaceState.localPlayer.sizeX) {
                    skipScene = 1;
                }
                else {
                    skipScene = 0;
                }
            }
            else if (!Timer.redrawRequested) {
                skipScene = 1;
            }
            else {
                skipScene = 0;
            }
            if (skipScene != 0) {
                BaseDefinition.renderer.queueAlpha(-16777216, height, x, y, true, width);
            }
            else {
                // Counts drawn frames; its low byte later serves as the scene cycle.
                ++OffsetX.counter;
                // Example: with offset 1 nothing is subtracted, so lastTick 5120 >> 9 gives tile
                // 10. When both tiles match the cached slots, the slots reset to -1.
                if (InterfaceState.localPlayer != null && (InterfaceState.localPlayer.lastTick - (InterfaceState.localPlayer.getOffset(26882) * 256 - 256) >> 9 == FriendNameUtils.cachedFriendSlot && InterfaceState.localPlayer.sizeX + -(256 * (-1 + InterfaceState.localPlayer.getOffset(26882))) >> 9 == RenderFlags.lastSlot)) {
                    RenderFlags.lastSlot = -1;
                    FriendNameUtils.cachedFriendSlot = -1;
                    FileStore.resetEntity(0);
                }
                RasterSurface.reset(-2);
                // True skips the spot animation and tile graphics updates.
                if (!skipSpotAnimations) {
                    ClientSettings.updateSpotAnimations(-32707);
                    SceneLocation.updateTileGraphics();
                }
                ObjectDefinition5.adjustViewport(x, height, width, -100, true, y);
                // Viewport values are read after adjustViewport so they match it.
                final int offsetY = EntityEffect.unusedCounter;
                final int offsetX = OcclusionTiming.offsetX;
                Loader.lastWorld = Loader.currentWorld;
                final int tileWidth = TileMap.tileWidth;
                final int spareCountD = MaskedTextHolder.spareCountD;
                // not in the code: chosen: view mode 5 has mode 1's camera (WorldReset.resetScene moves both alike)
                if (ResourceCache.viewMode == 1 || ResourceCache.viewMode == 5) {
                    // Zoom is clamped to at least minZoom >> 8 and, while shake slot 4 is active,
                    // to at least shakeAmount[4]+128. Example distance: zoom 256 gives (3*32+600)
                    // << 2 = 2784.
                    int zoom = (int)ClanMemberUpdate.zoomFloat;
                    if (zoom < ProjectionConstants.minZoom >> 8) {
                        zoom = ProjectionConstants.minZoom >> 8;
                    }
                    if (ClientState2.shakeActive[4] && zoom < ArchiveEntry.shakeAmount[4] + 128) {
                        zoom = ArchiveEntry.shakeAmount[4] - -128;
                    }
                    // Adding drift and masking with 0x3FFF wraps the yaw into 0 to 16383.
                    final int yaw = (int)CameraAngleHolder.yaw + CameraDrift.driftX & 0x3FFF;
                    ImageCache.updateCameraOffset(WidgetRenderCache.getTileValue(125, ObjectDefinition2.definitionCount, InterfaceState.localPlayer.sizeX, InterfaceState.localPlayer.lastTick) - 200, 0, LoginStateMachine.latestWorldId, ClanMemberUpdate.flags, yaw, 3 * (zoom >> 3) + 600 << 2, spareCountD, zoom);
                }
                else if (ResourceCache.viewMode == 4) {
                    // Mode 4 uses the same zoom rules but no yaw drift and other tile coordinates;
                    // check+8867 is 0 when check is -8867.
                    int zoom = (int)ClanMemberUpdate.zoomFloat;
                    if (ProjectionConstants.minZoom >> 8 > zoom) {
                        zoom = ProjectionConstants.minZoom >> 8;
                    }
                    if (ClientState2.shakeActive[4] && zoom < 128 + ArchiveEntry.shakeAmount[4]) {
                        zoom = 128 + ArchiveEntry.shakeAmount[4];
                    }
                    final int yaw = (int)CameraAngleHolder.yaw & 0x3FFF;
                    ImageCache.updateCameraOffset(-200 + WidgetRenderCache.getTileValue(97, ObjectDefinition2.definitionCount, ShadowMapBuilder.spareCountB, StringSetting.originX), check + 8867, LoginStateMachine.latestWorldId, ClanMemberUpdate.flags, yaw, 3 * (zoom >> 3) + 600 << 2, spareCountD, zoom);
                }
                // These five values are saved because shake and clamping change them for this
                // frame only; they are restored after drawing.
                int savedCounter2 = CameraState.counter2;
                int savedArchiveOffset = ArchiveHolder.archiveOffset;
                int savedInstanceCount = ObjectCache2.instanceCount;
                int savedLastCounter = CounterWithFlag.lastCounter;
                int savedCameraYaw = ClientConnection.cameraYaw;
                // apply camera shake to each of the five camera components
                for (int i = 0; i < 5; ++i) {
                    if (ClientState2.shakeActive[i]) {
                        // Random part lies in [-intensity, intensity+1) plus a sine wave scaled by
                        // shakeAmount, truncated toward zero. Example: intensity 2 gives a random
                        // part of -2 up to just under 3.
                        final int shake = (int)(-OutgoingFrame.shakeIntensity[i] + Math.random() * (1 + OutgoingFrame.shakeIntensity[i] * 2) + Math.sin(ResourceCache8.offsets[i] / 100.0 * ResourceCache8.shakeFreq[i]) * ArchiveEntry.shakeAmount[i]);
                        if (i == 2) {
                            // Components 0, 1 and 2 are scaled by 4, component 3 wraps to 14 bits,
                            // and component 4 is held between 1024 and 3072.
                            ObjectCache2.instanceCount += shake << 2;
                        }
                        if (i == 4) {
                            CounterWithFlag.lastCounter += shake;
                            if (CounterWithFlag.lastCounter >= 1024) {
                                if (CounterWithFlag.lastCounter > 3072) {
                                    CounterWithFlag.lastCounter = 3072;
                                }
                            }
                            else {
                                CounterWithFlag.lastCounter = 1024;
                            }
                        }
                        if (i == 3) {
                            ClientConnection.cameraYaw = (ClientConnection.cameraYaw + shake & 0x3FFF);
                        }
                        if (i == 0) {
                            CameraState.counter2 += shake << 2;
                        }
                        if (i == 1) {
                            ArchiveHolder.archiveOffset += shake << 2;
                        }
                    }
                }
                // Keeps the camera inside the same bounds as the skip test; example: baseMode 104
                // caps counter2 at 53247.
                if (CameraState.counter2 < 0) {
                    CameraState.counter2 = 0;
                }
                if (-1 + (AsyncArchiveLoader.baseMode << 9) < CameraState.counter2) {
                    CameraState.counter2 = -1 + (AsyncArchiveLoader.baseMode << 9);
                }
                if (ObjectCache2.instanceCount < 0) {
                    ObjectCache2.instanceCount = 0;
                }
                if (ObjectCache2.instanceCount > (MapHeight.height << 9) - 1) {
                    ObjectCache2.instanceCount = (MapHeight.height << 9) - 1;
                }
                PathWalker.stepPath(-1600578327);
                BaseDefinition.renderer.clearRect(offsetX, offsetY, offsetX + tileWidth, offsetY + spareCountD);
                // Paired with applyClipRegion(true, false) at the end of the frame.
                ObjectCache2.applyClipRegion(true, true);
                final int bufferCount = BufferPool.bufferCount;
                // Angles are negated and masked; example: yaw 100 becomes 16284.
                GraphicsQuality.target.drawRect(CameraState.counter2, ArchiveHolder.archiveOffset, ObjectCache2.instanceCount, -CounterWithFlag.lastCounter & 0x3FFF, -ClientConnection.cameraYaw & 0x3FFF, 0x3FFF & -MenuActionHandler.counter);
                BaseDefinition.renderer.bindFrameBuffer(GraphicsQuality.target);
                BaseDefinition.renderer.setDepthRange(offsetX + tileWidth / 2, offsetY - -(spareCountD / 2), InterfaceComponent.nextLoadId << 1, InterfaceComponent.nextLoadId << 1);
                // sharedFlag picks the render path here and again below.
                if (!PendingTask.sharedFlag) {
                    if (RenderBase2Sub.overlay != null) {
                        BaseDefinition.renderer.setScale(1.0f);
                        BaseDefinition.renderer.setLighting(16777215, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
                        RenderBase2Sub.overlay.drawWithParent(spareCountD, offsetX, CounterWithFlag.lastCounter, BaseDefinition.renderer, MenuActionHandler.counter, true, RouteFinder.regionCounterB << 3, offsetY, tileWidth, ClientConnection.cameraYaw, bufferCount, (byte)13, false);
                    }
                    else {
                        BaseDefinition.renderer.setShading(bufferCount);
                        BaseDefinition.renderer.endFrame();
                    }
                }
                else {
                    SceneObject2.setTargetX(BufferPool.bufferCount, 262144);
                    // dirtyFlag is set when the world index changed since the previous frame.
                    if (Loader.lastWorld != SceneNode.currentIndex) {
                        ArrayAllocator.dirtyFlag = true;
                    }
                    SceneNode.currentIndex = Loader.lastWorld;
                    BaseDefinition.renderer.setShading(bufferCount);
                    BaseDefinition.renderer.endFrame();
                }
                TextureBuilder.sync((byte)116);
                IntValueDecoder.drawOverlay(offsetY - -(spareCountD / 2), -1, InterfaceComponent.nextLoadId << 1, InterfaceComponent.nextLoadId << 1, offsetX - -(tileWidth / 2));
                TextureDefinition.assignStaticCoords(CameraState.counter2, ArchiveHolder.archiveOffset, ObjectCache2.instanceCount, -MenuActionHandler.counter & 0x3FFF, -CounterWithFlag.lastCounter & 0x3FFF, (byte) - 90, -ClientConnection.cameraYaw & 0x3FFF);
                BumpMapFilter.loadRegion(-22472);
                byte cycle;
                // Cycle is 1 unless the map mode setting is 2; then it is the frame count's low
                // byte, so 300 becomes 44.
                if (ClientHolder.settings.mapModeSetting.getValue((byte) - 80) != 2) {
                    cycle = 1;
                }
                else {
                    cycle = (byte)OffsetX.counter;
                }
                if (!PendingTask.sharedFlag) {
                    // Plane is passed plus one, and tile coordinates are positions shifted right
                    // by 9.
                    SceneRenderer2.renderScene(ResourceCache8.blinkTimer, CameraState.counter2, ArchiveHolder.archiveOffset, ObjectCache2.instanceCount, MapFlagStore.flags, ModelSlot.highs, ClipEndYBound.lows, SettingsState.counts, SceneFlags.seconds, BoundsHolder.firsts, InterfaceState.localPlayer.plane - -1, cycle, InterfaceState.localPlayer.lastTick >> 9, InterfaceState.localPlayer.sizeX >> 9, ClientHolder.settings.cameraController.getValue((byte) - 80) == 0, true, PlayerList.flag ? Loader.lastWorld : -1, 0, false);
                }
                else {
                    SceneRotation.drawScene(-CounterWithFlag.lastCounter & 0x3FFF, 0x3FFF & -MenuActionHandler.counter, -ClientConnection.cameraYaw & 0x3FFF, (byte)89);
                    SceneNode.renderScene(ModelSlot.highs, SettingsState.counts, ClipEndYBound.lows, ObjectCache2.instanceCount, SceneFlags.seconds, InterfaceState.localPlayer.sizeX >> 9, ResourceCache8.blinkTimer, BoundsHolder.firsts, ClientHolder.settings.cameraController.getValue((byte) - 80) == 0, MapFlagStore.flags, true, InterfaceState.localPlayer.lastTick >> 9, 1 + InterfaceState.localPlayer.plane, cycle, ArchiveHolder.archiveOffset, Loader.lastWorld, 1223, CameraState.counter2);
                }
                if (check != -8867) {
                    // The result is discarded.
                    scaleByBlock(96, 86);
                }
                TextureBuilder.sync((byte)127);
                // Floating text, entity overlays, hitmarks and the minimap flag draw only when the
                // counter is 11.
                if (ByteMapRenderer.counter == 11) {
                    FloatingTextRenderer.drawFloatingTexts(tileWidth, offsetX, 256, spareCountD, offsetY, 256, -117);
                    KeyInputHandler.drawEntityOverlays(256, offsetY, offsetX, spareCountD, 15, tileWidth, 256);
                    LocationGroupLoader.drawHitmarks(spareCountD, 256, tileWidth, (byte) - 94, 256, offsetX, offsetY);
                    ObjectDefinition4.drawMinimapFlag(offsetX, spareCountD, offsetY, -8, tileWidth);
                }
                SceneReset.flushEntities();
                // Restores the saved camera values so the shake does not build up across frames.
                ClientConnection.cameraYaw = savedCameraYaw;
                CameraState.counter2 = savedCounter2;
                SceneFlags.flag = false;
                ObjectCache2.instanceCount = savedInstanceCount;
                ArchiveHolder.archiveOffset = savedArchiveOffset;
                CounterWithFlag.lastCounter = savedLastCounter;
                // Dirty clears once no urgent requests remain; while still set, the viewport is
                // blacked out with a loading message.
                if (BinaryCodec.dirty && ProcessedRequest.connections.countUrgentRequests(false) == 0) {
                    BinaryCodec.dirty = false;
                }
                if (BinaryCodec.dirty) {
                    BaseDefinition.renderer.queueAlpha(-16777216, spareCountD, offsetX, offsetY, true, tileWidth);
                    LoadingScreen.drawMessage(PlayerMaskHandler.lineFont, 1, false, ShadowRenderer.fontData, ItemStore.fontF.format(LanguageState.language, -101), BaseDefinition.renderer);
                }
                ObjectCache2.applyClipRegion(true, false);
            }
        }
    }
    
    /**
     * Example: items "a" and null print "[a, null]"; an empty list prints "[]".
     */
    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; this.lastIndex >= i; ++i) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(this.items[i]);
        }
        sb.append("]");
        return sb.toString();
    }
    
    public static void releaseBuffers(final int check) {
        // A check of -24 or above first renders one frame with fixed arguments.
        if (check >= -24) {
            renderWorld(105, -44, true, -127, 77, 39);
        }
        StringList.alignment = null;
    }
    
    /**
     * Quiet false calls toString and drops the result. lastIndex only rises, and slots skipped by
     * a larger index stay null.
     */
    private final void setAt(final String value, final int index, final boolean quiet) {
        try {
            if (!quiet) {
                this.toString();
            }
            if (index > this.lastIndex) {
                this.lastIndex = index;
            }
            if (this.items.length <= index) {
                this.grow(-100, index);
            }
            this.items[index] = value;
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "ck.H(" + ((value != null) ? "{...}" : "null") + ',' + index + ',' + quiet + ')');
        }
    }
    
    /**
     * A check other than -69 returns -78 unchanged. Example: doubling with growStep 2 from length
     * 0 for index 5 goes 1, 2, 4, 8; adding 10 from length 0 gives 10.
     */
    private final int computeCapacity(final int index, final byte check) {
        int capacity = this.items.length;
        if (check != -69) {
            return -78;
        }
        while (index >= capacity) {
            if (this.doubling) {
                if (capacity == 0) {
                    capacity = 1;
                }
                else {
                    capacity *= this.growStep;
                }
            }
            else {
                capacity += this.growStep;
            }
        }
        return capacity;
    }
    
    /**
     * Length is lastIndex+1, so an empty list yields a zero-length array; a check other than 6504
     * also calls toString.
     */
    final String[] toArray(final int check) {
        final String[] array = new String[1 + this.lastIndex];
        if (check != 6504) {
            this.toString();
        }
        ArrayCopy.copy(this.items, 0, array, 0, this.lastIndex - -1);
        return array;
    }
    
    /**
     * Unsigned shift by 7: 300 gives 2, and -1 gives 33554431; a check below 34 returns 115.
     */
    static final int scaleByBlock(final int value, final int check) {
        if (check < 34) {
            return 115;
        }
        return value >>> 7;
    }
    
    private final void grow(final int unused, final int minIndex) {
        // The old items are copied into the front of the larger array.
        final String[] items = new String[this.computeCapacity(minIndex, (byte) - 69)];
        ArrayCopy.copy(this.items, 0, items, 0, this.items.length);
        this.items = items;
    }
    
    StringList(final int growStep, final boolean doubling) {
        // Starts with a zero-length array, so the first write always grows it.
        this.items = new String[0];
        this.lastIndex = -1;
        this.doubling = false;
        this.growStep = growStep;
        this.doubling = doubling;
    }
}
