/*
 * Holds a doubly linked node and static scene helpers. renderScene draws the 3D view into a cached
 * picture: for a small camera move it shifts the picture and redraws only exposed strips, when the
 * view leaves the picture it redraws everything from the new camera, and with guard 1223 it ends
 * with a final pass. Scroll offsets, base camera and viewports carry between calls in static
 * fields of other classes, and Fonts.renderMode picks the branch, mode 1 also keeping a wrapped
 * grid of tiles. addToTileGrid links an entity into every tile it covers, reusing pooled nodes.
 */
package unnamed;

class SceneNode extends BaseData
{
    public SceneNode()
    {
    }

    /**
     * Splices the node out by joining its neighbours, then clears its own links so unlinkIfLinked
     * reports it as free; a node with no previous is left alone. A non-zero check first runs
     * resetFlags(true).
     */
    final void unlink(int check)
    {
        if(check != 0)
            resetFlags(true);
        if(previous != null)
        {
            previous.next = next;
            // Relies on next being non-null whenever previous is; a half-linked node would throw
            // here.
            next.previous = previous;
            next = null;
            previous = null;
        }
    }

    /**
     * Reports whether the node is linked, judged by previous alone, and changes no links; when
     * linked, a check of -100 or more also runs resetFlags(false).
     */
    final boolean unlinkIfLinked(byte check)
    {
        if(previous == null)
            return false;
        if(check >= -100)
            resetFlags(false);
        return true;
    }

    static final void renderScene(int firstInts[], int secondInts[], int thirdInts[], int cameraX, int fourthInts[], int firstValue, int secondValue, int fifthInts[], boolean firstFlag, byte byteGrid[][][], boolean secondFlag, 
            int thirdValue, int fourthValue, byte byteValue, int cameraY, int zoom, int guard, int cameraZ)
    {
        try
        {
            // Mode -1 draws nothing and leaves all state untouched.
            if(Fonts.renderMode == -1)
                return;
            int viewport[] = RenderContext.context.getViewport();
            int viewportX = viewport[0];
            int viewportY = viewport[1];
            int viewportWidth = viewport[2];
            int viewportHeight = viewport[3];
            int scaledWidth = viewportWidth;
            int scaledHeight = viewportHeight;
            // Mode 1 scales the viewport by viewWidth over offsetCounter; with 512 over 256, a 100
            // by 80 viewport becomes 200 by 160.
            if(Fonts.renderMode == 1)
            {
                scaledHeight = (int)((double)ScreenConfig.viewWidth * (double)viewportHeight / (double)RenderQueue.offsetCounter);
                scaledWidth = (int)((double)ScreenConfig.viewWidth * (double)viewportWidth / (double)RenderQueue.offsetCounter);
            }
            // A pending full redraw skips the scroll attempt, and the flag block below redraws
            // everything.
            if(!ArrayAllocator.flushPending)
            {
                if(Fonts.renderMode == 1)
                    TheoraVideoDecoder.drawSprites(-70);
                // Camera movement since the base position that the last full redraw stored into
                // these three fields.
                int deltaZ = -RasterPool.poolCount + cameraZ;
                int deltaY = cameraY - ToggleSetting2.pendingCount4;
                int deltaX = -IgnoreNamesCache.lastX + cameraX;
                // The movement goes through the view matrix terms and is scaled by the scaled
                // viewport size over zoom into pixel offsets, plus a depth term used for the
                // rotation.
                int projectedX = (int)((double)(deltaX * PlayerEntity.m20 + (FallbackRenderer.m01 * deltaY + RenderResult.m02 * deltaZ)) * (double)scaledWidth / (double)zoom);
                int projectedY = (int)((double)(LocationRenderer.m10 * deltaY + deltaZ * ViewMatrix.m11 + deltaX * ObjectDefinition5.m21) * (double)scaledHeight / (double)zoom);
                double depth = PacketDecoder.m00 * (double)deltaX + (DefinitionCache.dummyValue * (double)deltaZ + (double)deltaY * AnimationController.sharedScale);
                // The rectangle, LevelControl.lastLevel wide and ScreenConfig.viewWidth tall, sits
                // at the projected offset minus the scroll already applied to the picture.
                int left = projectedX + (NoiseEffect.pendingCount + -DefinitionCache2.lastIndex);
                int top = projectedY + SoundSynthesizer.gapSize - ByteBuffer.scrollY;
                int right = left + LevelControl.lastLevel;
                int bottom = top - -ScreenConfig.viewWidth;
                // ~top <= -1 means top >= 0 and ~bottom >= ~offsetCounter means bottom <=
                // offsetCounter, so this branch takes a rectangle wholly inside the sharedCount by
                // offsetCounter picture, and mode 2 always; nothing scrolls, only the new position
                // is kept.
                if(left >= 0 && ~top <= -1 && TextureDefinition4.sharedCount >= right && ~bottom >= ~RenderQueue.offsetCounter || Fonts.renderMode == 2)
                {
                    if(Fonts.renderMode == 2)
                        SocketStream.scratchDouble = -depth;
                    GraphicsQuality.lastMode = left;
                    Applet2.viewY = top;
                } else
                if(right > 0 && ~bottom < -1 && left < TextureDefinition4.sharedCount && top < RenderQueue.offsetCounter)
                {
                    int offsetX = left + -NoiseEffect.pendingCount;
                    int offsetY = top - SoundSynthesizer.gapSize;
                    int shiftX = 0;
                    int shiftY = 0;
                    int tileShiftX = 0;
                    int tileShiftY = 0;
                    double rotationShift = 0.0D;
                    // Mode 0 shifts by the full pixel offset. Mode 1 shifts by whole tiles,
                    // dividing toward zero: with 64-pixel tiles an offset of 150 gives 2 tiles, a
                    // 128 shift and 22 pixels left over, and -150 gives -2 and -128.
                    if(Fonts.renderMode == 0)
                    {
                        shiftX = offsetX;
                        shiftY = offsetY;
                        rotationShift = depth + (double)SocketStream.scratchDouble;
                    } else
                    if(Fonts.renderMode == 1)
                    {
                        tileShiftX = offsetX / Texture1D.bufferCount;
                        tileShiftY = offsetY / TileSet.tileHeight;
                        shiftY = TileSet.tileHeight * tileShiftY;
                        shiftX = tileShiftX * Texture1D.bufferCount;
                        // Scales the depth sum by how much of the offset the shift covers, (offset
                        // · shift) / |offset|²; offset (150, 0) with shift (128, 0) keeps 128/150
                        // of it.
                        rotationShift = ((double)(offsetX * shiftX - -(offsetY * shiftY)) * (depth + (double)SocketStream.scratchDouble)) / (double)(offsetY * offsetY + offsetX * offsetX);
                    }
                    rotationShift = -rotationShift;
                    int dirtyRowStart = 0;
                    int dirtyRowCount = 0;
                    int dirtyColumnStart = 0;
                    int dirtyBandStart = 0;
                    int dirtyColumnCount = 0;
                    int columnStripX;
                    int clipX;
                    int clipWidth;
                    int columnStripWidth;
                    // A negative shift exposes a column strip at the left, a positive one at the
                    // right; with sharedCount 512 and shiftX 128 the kept clip runs from x 0 to
                    // 384 and the strip starts at 384, 128 wide. In mode 1 the dirty tile columns
                    // are the first -tileShiftX or the last tileShiftX.
                    if(shiftX < 0)
                    {
                        columnStripX = 0;
                        clipX = -shiftX;
                        clipWidth = TextureDefinition4.sharedCount + shiftX;
                        columnStripWidth = clipX;
                        if(Fonts.renderMode == 1)
                        {
                            dirtyColumnCount = -tileShiftX;
                            dirtyColumnStart = 0;
                        }
                    } else
                    {
                        clipWidth = TextureDefinition4.sharedCount + -shiftX;
                        clipX = 0;
                        columnStripX = clipWidth;
                        if(Fonts.renderMode == 1)
                        {
                            dirtyColumnCount = tileShiftX;
                            dirtyColumnStart = TileSet.tileWidth - tileShiftX;
                        }
                        columnStripWidth = shiftX;
                    }
                    int dirtyBandCount = 0;
                    int clipHeight;
                    int clipY;
                    int rowStripHeight;
                    int columnStripY;
                    int rowStripY;
                    int columnStripHeight;
                    // Rows work the same way, and the column strip takes only the rows outside the
                    // row strip, so the corner is drawn once. In mode 1 the dirty rows are the
                    // last tileShiftY (or first -tileShiftY) rows, and the band holds the other
                    // rows, where only the dirty columns need redrawing.
                    if(shiftY >= 0)
                    {
                        clipHeight = -shiftY + RenderQueue.offsetCounter;
                        clipY = 0;
                        if(Fonts.renderMode == 1)
                        {
                            dirtyBandStart = 0;
                            dirtyRowCount = tileShiftY;
                            dirtyRowStart = -tileShiftY + ToggleSetting2.lastIndex;
                            dirtyBandCount = dirtyRowStart;
                        }
                        rowStripHeight = shiftY;
                        columnStripY = 0;
                        rowStripY = clipHeight;
                        columnStripHeight = clipHeight;
                    } else
                    {
                        clipHeight = RenderQueue.offsetCounter + shiftY;
                        clipY = -shiftY;
                        rowStripY = 0;
                        rowStripHeight = clipY;
                        columnStripHeight = clipHeight;
                        if(Fonts.renderMode == 1)
                        {
                            dirtyRowCount = -tileShiftY;
                            dirtyRowStart = 0;
                            dirtyBandStart = dirtyRowCount;
                            dirtyBandCount = ToggleSetting2.lastIndex - -tileShiftY;
                        }
                        columnStripY = rowStripHeight;
                    }
                    // shift every queued area and recycle the groups that end up entirely off screen
                    LinkedQueue queue = SceneObjectData.sceneBuffer.sceneQueue;
                    for(PlayerSettings settings = (PlayerSettings)queue.getFirst(guard ^ 0x4c7); settings != null; settings = (PlayerSettings)queue.getNext(0))
                    {
                        CapsuleHitArea areas[] = settings.hitAreas;
                        boolean offScreen = true;
                        for(int index = 0; index < areas.length; index++)
                        {
                            CapsuleHitArea area = areas[index];
                            // Every area is shifted even after its group is found visible, since
                            // the flag only gates the test, not the shift.
                            int endX = area.endX -= shiftX;
                            int endY = area.endY -= shiftY;
                            int startY = area.startY += -shiftY;
                            int radius = area.radius;
                            int startX = area.startX += -shiftX;
                            // An area is visible when its capsule's bounding box, the span of its
                            // two ends widened by radius on each side, overlaps 0..sharedCount by
                            // 0..offsetCounter.
                            if(offScreen && -radius + (startX >= endX ? endX : startX) <= TextureDefinition4.sharedCount && RenderQueue.offsetCounter >= (startY < endY ? startY : endY) - radius && (startX >= endX ? startX : endX) + radius >= 0 && (endY <= startY ? startY : endY) - -radius >= 0)
                                offScreen = false;
                        }

                        // A group with no visible area leaves the queue and goes back to the pool;
                        // -201 keeps recycleNode from clearing the static caches.
                        if(offScreen)
                        {
                            settings.unlink(false);
                            Crc64Key.recycleNode(settings, -201);
                        }
                    }

                    if(Fonts.renderMode == 0)
                        RenderContext.context.setCamera(SmoothValue.regionListener);
                    // The old picture moves by the shift and is clipped to its kept part before
                    // the strips are drawn.
                    RenderContext.context.translate(-shiftX, -shiftY);
                    RenderContext.context.setClipRotation(clipX, clipY, clipWidth, clipHeight, rotationShift);
                    ShadowMapBuilder.drawOverlay((byte)-20, rotationShift + (double)SocketStream.scratchDouble);
                    MenuActionHandler.baseAngle = rotationShift + (double)SocketStream.scratchDouble;
                    // Viewport origins use the scroll from before this shift (added at the stores
                    // below) minus the shift itself; mode 1 leaves out the pendingCount and
                    // gapSize margins.
                    if(Fonts.renderMode == 1)
                    {
                        SortUtil.sceneHeight = scaledHeight;
                        StatCounter2.drawX = -shiftX + viewportX + -DefinitionCache2.lastIndex;
                        ObjectDefinitionLoader2.lastStatus = scaledWidth;
                        NpcActor.pendingState = viewportY + -ByteBuffer.scrollY - shiftY;
                        RenderContext.context.setViewport(StatCounter2.drawX, NpcActor.pendingState, ObjectDefinitionLoader2.lastStatus, SortUtil.sceneHeight);
                    } else
                    {
                        NpcActor.pendingState = -shiftY + (viewportY - -SoundSynthesizer.gapSize) + -ByteBuffer.scrollY;
                        ObjectDefinitionLoader2.lastStatus = scaledWidth;
                        StatCounter2.drawX = -DefinitionCache2.lastIndex + (viewportX + NoiseEffect.pendingCount) - shiftX;
                        SortUtil.sceneHeight = scaledHeight;
                        RenderContext.context.setViewport(StatCounter2.drawX, NpcActor.pendingState, ObjectDefinitionLoader2.lastStatus, SortUtil.sceneHeight);
                    }
                    SpawnValueTypes.applyState(SceneObjectData.sceneBuffer);
                    // Each strip is drawn under its own scissor and only when it has extent; a
                    // purely horizontal shift skips the row strip.
                    if(rowStripHeight > 0)
                    {
                        RenderContext.context.setScissorRect(0, rowStripY, TextureDefinition4.sharedCount, rowStripHeight + rowStripY);
                        RenderContext.context.beginPass();
                        RenderContext.context.useBuffer(StringHashUtils.counter);
                        SceneRenderer2.renderScene(secondValue, cameraZ, cameraY, cameraX, byteGrid, firstInts, thirdInts, secondInts, fourthInts, fifthInts, fourthValue, byteValue, thirdValue, firstValue, firstFlag, secondFlag, zoom, 1, false);
                    }
                    if(columnStripWidth > 0)
                    {
                        RenderContext.context.setScissorRect(columnStripX, columnStripY, columnStripX + columnStripWidth, columnStripY - -columnStripHeight);
                        RenderContext.context.beginPass();
                        RenderContext.context.useBuffer(StringHashUtils.counter);
                        SceneRenderer2.renderScene(secondValue, cameraZ, cameraY, cameraX, byteGrid, firstInts, thirdInts, secondInts, fourthInts, fifthInts, fourthValue, byteValue, thirdValue, firstValue, firstFlag, secondFlag, zoom, 1, false);
                    }
                    RenderContext.context.endPass();
                    SpawnValueTypes.restoreState();
                    if(Fonts.renderMode == 0)
                        RenderContext.context.restoreState();
                    // The shift joins the running scroll, then the rectangle position is
                    // recomputed from it; in mode 0 the shift equals the offset, so lastMode lands
                    // back on NoiseEffect.pendingCount and viewY on gapSize.
                    DefinitionCache2.lastIndex += shiftX;
                    ByteBuffer.scrollY += shiftY;
                    SocketStream.scratchDouble += rotationShift;
                    GraphicsQuality.lastMode = -DefinitionCache2.lastIndex + NoiseEffect.pendingCount + projectedX;
                    Applet2.viewY = SoundSynthesizer.gapSize + projectedY - ByteBuffer.scrollY;
                    if(Fonts.renderMode == 1)
                    {
                        // The tile origin moves by the tile shift; each grid cell then takes the
                        // tile at its wrapped index, dirty when in the dirty rows or the band's
                        // dirty columns. ~row > ~x means row < x; with tileWidth 8 and tileShiftX
                        // 2 the dirty columns are 6 and 7.
                        ObjectDefinition.animationDelay += tileShiftY;
                        ScrollState.scrollTileX += tileShiftX;
                        for(int row = 0; row < ToggleSetting2.lastIndex; row++)
                        {
                            int rowBase = ComponentAnimation.wrapIndex(5827, row + ObjectDefinition.animationDelay, ToggleSetting2.lastIndex) * TileSet.tileWidth;
                            for(int column = 0; column < TileSet.tileWidth; column++)
                            {
                                int tileIndex = rowBase + ComponentAnimation.wrapIndex(5827, ScrollState.scrollTileX + column, TileSet.tileWidth);
                                boolean dirty = row >= dirtyRowStart && ~row > ~(dirtyRowStart - -dirtyRowCount) || row >= dirtyBandStart && ~row > ~(dirtyBandStart - -dirtyBandCount) && column >= dirtyColumnStart && column < dirtyColumnCount + dirtyColumnStart;
                                VertexBuffer.regionListeners[tileIndex].setBounds(column * Texture1D.bufferCount, row * TileSet.tileHeight, Texture1D.bufferCount, TileSet.tileHeight, 0, 0, dirty, true);
                            }

                        }

                    }
                } else
                {
                    // No overlap at all, so the picture cannot be reused.
                    ArrayAllocator.flushPending = true;
                }
            }
            // Full redraw: the scroll resets to zero and the camera arguments become the new base,
            // so the next frame's deltas start here. The flag clears only after the draw, so a
            // thrown exception leaves it set and the next call redraws again.
            if(ArrayAllocator.flushPending)
            {
                DefinitionCache2.lastIndex = 0;
                GraphicsQuality.lastMode = NoiseEffect.pendingCount;
                RasterPool.poolCount = cameraZ;
                ToggleSetting2.pendingCount4 = cameraY;
                IgnoreNamesCache.lastX = cameraX;
                SocketStream.scratchDouble = 0.0D;
                ByteBuffer.scrollY = 0;
                Applet2.viewY = SoundSynthesizer.gapSize;
                if(Fonts.renderMode == 0)
                    RenderContext.context.setCamera(SmoothValue.regionListener);
                RenderContext.context.endPass();
                RenderContext.context.beginPass();
                RenderContext.context.useBuffer(StringHashUtils.counter);
                RenderBuffer.transform.drawRect(RasterPool.poolCount, ToggleSetting2.pendingCount4, IgnoreNamesCache.lastX, SceneObjectData.lastIndex, ReplyIndex.lastSound, WorldData.worldId);
                RenderContext.context.setTransformMatrix(RenderBuffer.transform);
                if(Fonts.renderMode == 1)
                {
                    StatCounter2.drawX = viewportX;
                    NpcActor.pendingState = viewportY;
                    SortUtil.sceneHeight = scaledHeight;
                    ObjectDefinitionLoader2.lastStatus = scaledWidth;
                    RenderContext.context.setViewport(StatCounter2.drawX, NpcActor.pendingState, ObjectDefinitionLoader2.lastStatus, SortUtil.sceneHeight);
                } else
                {
                    SortUtil.sceneHeight = scaledHeight;
                    ObjectDefinitionLoader2.lastStatus = scaledWidth;
                    StatCounter2.drawX = NoiseEffect.pendingCount + viewportX;
                    NpcActor.pendingState = SoundSynthesizer.gapSize + viewportY;
                    RenderContext.context.setViewport(StatCounter2.drawX, NpcActor.pendingState, ObjectDefinitionLoader2.lastStatus, SortUtil.sceneHeight);
                }
                MenuActionHandler.baseAngle = 0.0D;
                SceneObjectData.sceneBuffer.drainPending(4730);
                SpawnValueTypes.applyState(SceneObjectData.sceneBuffer);
                SceneRenderer2.renderScene(secondValue, cameraZ, cameraY, cameraX, byteGrid, firstInts, thirdInts, secondInts, fourthInts, fifthInts, fourthValue, byteValue, thirdValue, firstValue, firstFlag, secondFlag, zoom, 1, false);
                SpawnValueTypes.restoreState();
                ArrayAllocator.flushPending = false;
                if(Fonts.renderMode == 0)
                    RenderContext.context.restoreState();
                // Mode 1 marks every tile as holding its part of the fresh picture.
                if(Fonts.renderMode == 1)
                    captureTiles(0);
            }
            // Mode 0 clips to the rectangle at its current position.
            if(Fonts.renderMode == 0)
                SmoothValue.regionListener.setClip(GraphicsQuality.lastMode, Applet2.viewY, LevelControl.lastLevel, ScreenConfig.viewWidth, 0, 0, true, true);
            // The final pass runs only for guard 1223; any other guard returns after the picture
            // update.
            if(guard == 1223)
            {
                IntValueDecoder.renderCount++;
                ShadowMapBuilder.drawOverlay((byte)64, SocketStream.scratchDouble);
                CollisionMap.snapshotRotation = SocketStream.scratchDouble;
                if(Fonts.renderMode == 0 || Fonts.renderMode == 2)
                {
                    if(Fonts.renderMode == 2)
                    {
                        RenderContext.context.useBuffer(StringHashUtils.counter);
                        RenderContext.context.beginPass();
                    }
                    InterfaceFlags.cacheCounter = viewportX + NoiseEffect.pendingCount + (-DefinitionCache2.lastIndex - GraphicsQuality.lastMode);
                    SmoothValue.sharedCounter = scaledHeight;
                    ObjectDefinition3.instanceCount = -Applet2.viewY + (viewportY + (SoundSynthesizer.gapSize - ByteBuffer.scrollY));
                    LightTable.drawWidth = scaledWidth;
                    RenderContext.context.setViewport(InterfaceFlags.cacheCounter, ObjectDefinition3.instanceCount, LightTable.drawWidth, SmoothValue.sharedCounter);
                } else
                if(Fonts.renderMode == 1)
                {
                    ObjectDefinition3.instanceCount = -ByteBuffer.scrollY + viewportY;
                    LightTable.drawWidth = scaledWidth;
                    SmoothValue.sharedCounter = scaledHeight;
                    InterfaceFlags.cacheCounter = -DefinitionCache2.lastIndex + viewportX;
                    RenderContext.context.setViewport(InterfaceFlags.cacheCounter, ObjectDefinition3.instanceCount, LightTable.drawWidth, SmoothValue.sharedCounter);
                    // Mode 1 also scissors to the rectangle.
                    RenderContext.context.setScissorRect(GraphicsQuality.lastMode, Applet2.viewY, GraphicsQuality.lastMode + LevelControl.lastLevel, Applet2.viewY + ScreenConfig.viewWidth);
                }
                // Mode 2 passes 0 and the other modes 2; only mode 1 passes true.
                SceneRenderer2.renderScene(secondValue, cameraZ, cameraY, cameraX, byteGrid, firstInts, thirdInts, secondInts, fourthInts, fifthInts, fourthValue, byteValue, thirdValue, firstValue, firstFlag, secondFlag, zoom, Fonts.renderMode == 2 ? 0 : 2, Fonts.renderMode == 1);
                RenderContext.context.endPass();
                // Restores the viewport read at entry.
                RenderContext.context.setViewport(viewportX, viewportY, viewportWidth, viewportHeight);
            }
            return;
        }
        catch(RuntimeException exception)
        {
            throw ExceptionWrapper.wrap(exception, "mu.L(" + (firstInts != null ? "{...}" : "null") + ',' + (secondInts != null ? "{...}" : "null") + ',' + (thirdInts != null ? "{...}" : "null") + ',' + cameraX + ',' + (fourthInts != null ? "{...}" : "null") + ',' + firstValue + ',' + secondValue + ',' + (fifthInts != null ? "{...}" : "null") + ',' + firstFlag + ',' + (byteGrid != null ? "{...}" : "null") + ',' + secondFlag + ',' + thirdValue + ',' + fourthValue + ',' + byteValue + ',' + cameraY + ',' + zoom + ',' + guard + ',' + cameraZ + ')');
        }
    }

    static final void resetState(int first, int second, int third, int fourth, int fifth, boolean enabled, int seventh, int eighth, int ninth)
    {
        // A false enabled also sets staticTimer to -34; only third, seventh, enabled, first and
        // second reach renderViewport.
        if(!enabled)
            staticTimer = -34L;
        SceneObject4.renderViewport(false, third, seventh, enabled, first, second, 0);
    }

    /**
     * After a full redraw in mode 1, every tile of the ring takes its part of the new picture, as
     * the dirty tiles do after a strip redraw.
     */
    static final void captureTiles(int guard)
    {
        for(int row = 0; row < ToggleSetting2.lastIndex; row++)
        {
            int rowBase = ComponentAnimation.wrapIndex(5827, row + ObjectDefinition.animationDelay, ToggleSetting2.lastIndex) * TileSet.tileWidth;
            for(int column = 0; column < TileSet.tileWidth; column++)
            {
                int tileIndex = rowBase + ComponentAnimation.wrapIndex(5827, ScrollState.scrollTileX + column, TileSet.tileWidth);
                VertexBuffer.regionListeners[tileIndex].setBounds(column * Texture1D.bufferCount, row * TileSet.tileHeight, Texture1D.bufferCount, TileSet.tileHeight, 0, 0, true, true);
            }
        }
    }

    static final void resetFlags(boolean nested)
    {
        // With nested false the method calls itself once with true, so resetCaches runs twice and
        // pending is cleared at both levels.
        ClientState.resetCaches(-1);
        if(!nested)
            resetFlags(true);
        PendingTask.pending = false;
    }

    /**
     * Links the entity into the node list of every tile of its rectangle on its plane, then into
     * the scene's lists. Returns false, adding nothing, when a tile of the rectangle lies outside
     * the grid or cannot be made.
     */
    static final boolean addToTileGrid(TerrainEntity entity, boolean dynamic) {
        MinimapIcon[][] plane = TextureSet.tiles[entity.plane];
        // All tiles are checked before any is linked, so a failure leaves no partial links; the ||
        // chain stops before indexing a column or calling getTile out of range. An empty rectangle
        // (minX > maxX) skips both loops and still returns true after SceneEntity3.addToTileGrid.
        for (int x = entity.minX; x <= entity.maxX; x++) {
            for (int y = entity.minY; y <= entity.maxY; y++) {
                if (x < 0 || y < 0 || x >= plane.length || y >= plane[x].length
                        || ModelBuilder.getTile(entity.plane, x, y) == null)
                    return false;
            }
        }
        for (int x = entity.minX; x <= entity.maxX; x++) {
            for (int y = entity.minY; y <= entity.maxY; y++) {
                MinimapIcon tile = plane[x][y];
                // Nodes come from the free list PoolNode.recycle fills, when it holds any.
                PoolNode node = ViewportClip.poolNode;
                if (node != null) {
                    // Pops the head of the free list and keeps PoolState.count in step with it.
                    ViewportClip.poolNode = node.next;
                    PoolState.count--;
                } else {
                    node = new PoolNode();
                }
                node.entity = entity;
                // Pushes the node onto the front of the tile's list, so later entities come first.
                node.next = tile.poolNode;
                tile.poolNode = node;
            }
        }
        SceneEntity3.addToTileGrid(entity, dynamic);
        return true;
    }

    long storedTime;
    SceneNode previous;
    static int tradeSetting = 0;
    SceneNode next;
    static long staticTimer = 0L;
    static int currentIndex = -1;
}
