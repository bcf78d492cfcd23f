/*
 * Runs one client tick. It first drains incoming data, then, while ByteMapRenderer.counter is 11,
 * encodes and sends a series of outgoing packets and advances camera, world loading and interface
 * state. It then applies interface changes queued as TimedEffect entries, dispatches component
 * events from three queues, nudges drift values and flushes the connection. Every packet comes
 * from ComponentAnimation.createPacket with the connection's cipher and leaves through
 * ClientConnection.connection.send. All state lives in static fields on other classes, so values
 * such as the last encoded pointer pair and the last timestamps persist from one tick to the next.
 * Step order matters.
 */
package unnamed;

import java.io.IOException;

/**
 * Holds only static tick logic; instances carry no state of their own.
 */
final class ClientTickHandler {

    /**
     * Ends by flushing WaveformGenerator.streamCodec with the byte argument 126; a code of 57344
     * goes straight to that flush.
     */
    final static void resetPacketState(int code) {
        if (code != 57344) {
            resetPacketState(24);
        }
        WaveformGenerator.streamCodec.flush((byte) 126);
    }

    static int pendingTicks;

    /**
     * The immediate flag is passed to sample.release and stored in OggDemuxer.loaded. Its negation
     * decides the flag for several send and markDirty calls (key inputs, camera, keep-alive,
     * hidden and position changes).
     */
    final static void processTick(boolean immediate) {
        // While lastStage is above 1, each tick copies TileOverlay.scale into nextId and lowers
        // lastStage by one, so the copy stops once lastStage reaches 1.
        if (TileRenderHelper.lastStage > 1) {
            MovementController.nextId = TileOverlay.scale;
            TileRenderHelper.lastStage--;
        }

        // A pending flush request is consumed here and turned into a disconnect, and nothing else
        // in the tick runs.
        if (ClientConnection.connection.flushPending) {
            ClientConnection.connection.flushPending = false;
            GameConstants.handleDisconnect((byte) 78);
        } else {
            if (!Buffer2.lobbyActive) {
                TextureDefinition3.clearCachedEntries(-123);
            }

            // Calls Selection.advance at most 100 times, stopping at the first false result; the
            // empty body is intended, since all the work happens in the loop condition.
            for (int i = 0; i < 100 && Selection.advance(ClientConnection.connection, -6685); i++) {
                ;
            }

            // Everything that follows runs only while ByteMapRenderer.counter equals 11.
            if (ByteMapRenderer.counter == 11) {
                // Sends one reflection-state packet per pass for as long as isAllReady(false)
                // returns true. The loop has no other bound.
                while (GeneralUtil.isAllReady(false)) {
                    // A zero byte is reserved as a length placeholder, and patchLength writes back the
                    // number of bytes written after it.
                    ActionPacket packet = ComponentAnimation.createPacket(EntityDefinition.modelCache, (byte) 31, ClientConnection.connection.cipher);
                    packet.buffer.addByte(0, -5608);
                    int bodyStart = packet.buffer.position;
                    SceneObject.writeReflectionState(0, packet.buffer);
                    packet.buffer.patchLength(14870, bodyStart);
                    ClientConnection.connection.send(true, packet);
                }

                // A pending selection whose ping value is still -1 is left in place, and nothing
                // is sent until a real value arrives. Once sent, the selection is cleared and a
                // new request is held back until 30000 past the current adjusted time.
                if (Selection.pendingSelection != null) {
                    // The complement test means pingMillis is not -1.
                    if (~Selection.pendingSelection.pingMillis != 0) {
                        ActionPacket packet = ComponentAnimation.createPacket(PlayerMovementBase.outgoingPacket, (byte) 31, ClientConnection.connection.cipher);
                        packet.buffer.addShort(Selection.pendingSelection.pingMillis);
                        ClientConnection.connection.send(true, packet);
                        Selection.pendingSelection = null;
                        DepthBuffer.retryDeadline = 30000L + ClientState3.getAdjustedTime(8);
                    }
                } else if (ScriptArgs.worker != null && ~ClientState3.getAdjustedTime(8) <= ~DepthBuffer.retryDeadline) {
                    Selection.pendingSelection = ScriptArgs.worker.requestPing
                            (AltTileGrid.loginServerInfo.address, (byte) 70);
                }

                // The pointer-sample block runs when a click node is waiting or when more than
                // 2000 has passed since the last encoded sample.
                DiagnosticUtils node = (DiagnosticUtils) ComponentBinder.registry.getFirst(-1001);
                if (node != null || ClientState3.getAdjustedTime(8) - 2000L > ViewSettings.lastPointerSampleTime) {
                    ActionPacket actionPacket = null;
                    int bodyStart = 0;

                    DiagnosticUtils sample = (DiagnosticUtils) FloatingText.pointerSamples.getFirst(-1001);
                    // Samples are read in list order. The loop stops once the packet body reaches
                    // 240 bytes, which bounds the size of one packet; the check is made before
                    // each sample, so the last entry may push it a few bytes past.
                    while (sample != null && (actionPacket == null || actionPacket.buffer.position - bodyStart < 240)) {

                        sample.release(immediate);
                        int dataB = sample.readShort(20335);
                        // ~dataB <= 0 holds exactly when dataB >= -1. Values from -1 up are kept
                        // and capped at 65534, and anything lower becomes -1, so dataB always
                        // lands in [-1, 65534].
                        if (~dataB <= 0) {
                            if (dataB > 65534) {
                                dataB = 65534;
                            }
                        } else dataB = -1;

                        int dataA = sample.computeValue(-125);
                        // Same range as dataB: dataA ends in [-1, 65534], with anything below -1
                        // mapped to -1.
                        if (dataA >= -1) {
                            if (dataA > 65534) {
                                dataA = 65534;
                            }
                        } else dataA = -1;

                        // Only entries whose values differ from the last encoded pair are written.
                        // Unchanged entries add nothing and do not move lastPointerSampleTime.
                        if (dataA != UpdateTracker.pendingIndex || dataB != LastCoordinates.lastValueB) {
                            if (actionPacket == null) {
                                // The packet and its length placeholder are created lazily on the
                                // first changed sample, so a tick where nothing changes sends no
                                // pointer packet.
                                actionPacket = ComponentAnimation.createPacket(RegionSetup.outgoingPacket, (byte) 31, ClientConnection.connection.cipher);

                                ++ModelIndex.sampleCount;
                                actionPacket.buffer.addByte(0, -5608);
                                bodyStart = actionPacket.buffer.position;
                            }

                            // The deltas are measured against the last written pair, and that pair
                            // is updated at once, so the next sample's deltas chain from this one.
                            int dataAdiff = -UpdateTracker.pendingIndex + dataA;
                            UpdateTracker.pendingIndex = dataA;
                            int dataBdiff = dataB + -LastCoordinates.lastValueB;
                            LastCoordinates.lastValueB = dataB;
                            // Elapsed time since the last written sample, in units of 20 with
                            // truncation: 130 elapsed gives 6.
                            int diff = (int) ((-ViewSettings.lastPointerSampleTime + sample.getTimestamp((byte) 56)) / 20L);

                            // Pick the shortest encoding that fits the time and value deltas
                            if (diff < 8 && ~dataAdiff <= 31 && dataAdiff <= 31 && ~dataBdiff <= 31 && ~dataBdiff >= -32) {

                                dataAdiff += 32;
                                dataBdiff += 32;
                                actionPacket.buffer.addShort(dataBdiff + ((diff << 12) - -(dataAdiff << 6)));
                            } else if (diff < 32 && ~dataAdiff <= 127 && dataAdiff <= 127 && dataBdiff >= -128 && dataBdiff <= 127) {
                                actionPacket.buffer.addByte(128 + diff, -5608);

                                dataAdiff += 128;
                                dataBdiff += 128;
                                actionPacket.buffer.addShort((dataAdiff << 8) - -dataBdiff);
                            } else if (diff >= 32) {
                                actionPacket.buffer.addShort(diff + 57344);
                                if (dataA == -1 || dataB == -1) {
                                    actionPacket.buffer.addInt(Integer.MIN_VALUE);
                                } else actionPacket.buffer.addInt(dataA | (dataB << 16));
                            } else {
                                // The fallback covers a gap under 32 with deltas too large for the
                                // compact forms. It writes byte 192 + diff (192 to 223), then the
                                // same absolute int. ~dataB == 0 means dataB == -1.
                                actionPacket.buffer.addByte(diff + 192, -5608);
                                if (dataA == -1 || ~dataB == 0) {
                                    actionPacket.buffer.addInt(Integer.MIN_VALUE);
                                } else actionPacket.buffer.addInt((dataB << 16) | dataA);
                            }

                            // The next sample's diff is measured from this sample's timestamp, so
                            // skipped, unchanged samples do not reset the clock.
                            ViewSettings.lastPointerSampleTime = sample.getTimestamp((byte) 56);

                        }

                        sample = (DiagnosticUtils) FloatingText.pointerSamples.next(60);

                    }

                    // The length is patched only after the last sample, so it covers all entries
                    // written after the placeholder byte.
                    if (actionPacket != null) {
                        actionPacket.buffer.patchLength(14870, bodyStart);
                        ClientConnection.connection.send(true, actionPacket);
                    }
                }

                if (node != null) {
                    // Time since the previous click, in units of 50, capped at 32767 so it fits in
                    // the low 15 bits of the short written below.
                    long timediff = (-AnimatedLocation.lastTimestamp + node.getTimestamp((byte) 56)) / 50L;
                    if (timediff > 32767L) {
                        timediff = 32767L;
                    }
                    AnimatedLocation.lastTimestamp = node.getTimestamp((byte) 56);
                    int dataB = node.readShort(20335);
                    // ~dataB < -65536 holds exactly when dataB > 65535, so dataB is clamped to [0,
                    // 65535]; unlike the samples above, -1 is not kept here.
                    if (dataB < 0) {
                        dataB = 0;
                    } else if (~dataB < -65536) {
                        dataB = 65535;
                    }
                    int dataA = node.computeValue(-127);
                    if (dataA >= 0) {
                        // Same clamp: dataA ends in [0, 65535].
                        if (~dataA < -65536) {
                            dataA = 65535;
                        }
                    } else dataA = 0;
                    // Bit 15 of the short is set when readInt(0) returns 2. Example: timediff 40
                    // with mode 1 writes 32768 | 40 = 32808.
                    int mode = node.readInt(0) == 2 ? 1 : 0;

                    ++MaskedTextHolder.sharedId;


                    ActionPacket actionPacket = ComponentAnimation.createPacket(Effect.sendClick, (byte) 31, ClientConnection.connection.cipher);
                    actionPacket.buffer.addShortA(mode << 15 | (int) timediff, (byte) -103);
                    // The int carries dataA in the low half and dataB in the high half.
                    actionPacket.buffer.addInt1(dataA | (dataB << 16), 252);
                    ClientConnection.connection.send(true, actionPacket);
                }

                if (ModelBuilder.counter > 0) {
                    ++GlShaderProgram.shaderFlagsB;
                    ActionPacket packet = ComponentAnimation.createPacket(ObjectDefinition.modelCache, (byte) 31, ClientConnection.connection.cipher);
                    // The count byte is counter*3 because each entry adds exactly three bytes: one
                    // flag byte and one time short.
                    packet.buffer.addByte(ModelBuilder.counter * 3, -5608);

                    for (int i = 0; ModelBuilder.counter > i; i++) {

                        ValueReader input = Crc64Key.readers[i];
                        // Each entry's delta is taken from the previous entry's time, since
                        // lastInputTime is moved forward inside the loop. It is in units of 50 and
                        // capped at 65535 to fit the unsigned short.
                        long timediff = (input.getLongAt(23820) - MinimapAngle.lastInputTime) / 50L;

                        if (timediff > 65535L) {
                            timediff = 65535L;
                        }

                        MinimapAngle.lastInputTime = input.getLongAt(23820);

                        packet.buffer.addByte(input.getIntFlag((byte) -9), -5608);
                        packet.buffer.addShort((int) timediff);

                    }

                    ClientConnection.connection.send(!immediate, packet);
                }

                // lastIndex acts as a countdown that drops by one per tick and stops at zero.
                if (SceneryLoader.lastIndex > 0) {
                    --SceneryLoader.lastIndex;
                }

                // A camera packet goes out only when requested and the countdown has expired. The
                // countdown then restarts at 20, so at most one such packet is sent per 20 ticks.
                if (InterfaceDrawer.enabled && SceneryLoader.lastIndex <= 0) {
                    SceneryLoader.lastIndex = 20;
                    InterfaceDrawer.enabled = false;
                    ++CameraPacketStats.sentCount;
                    ActionPacket packet = ComponentAnimation.createPacket(ResourceCache3.modelCache, (byte) 31, ClientConnection.connection.cipher);
                    // Both values are shifted right by 3, dividing by 8 with rounding toward
                    // negative infinity: a yaw of 1024 is sent as 128. The zoom goes out as a
                    // little-endian short.
                    packet.buffer.addLEShort((int) ClanMemberUpdate.zoomFloat >> 3, -1);
                    packet.buffer.addShort((int) CameraAngleHolder.yaw >> 3);
                    ClientConnection.connection.send(!immediate, packet);
                }

                // True only when the two flags differ, so a packet is sent only when the canvas's
                // keyboard focus changes.
                if (ScreenStageHolder.screenStageFlag == !DefinitionLoader.inputFocused) {
                    ScreenStageHolder.screenStageFlag = DefinitionLoader.inputFocused;
                    ++PackedColour.counter;
                    ActionPacket packet = ComponentAnimation.createPacket(UiState2.screenStageHandler, (byte) 31, ClientConnection.connection.cipher);
                    // Writes 1 when input is focused and 0 otherwise.
                    packet.buffer.addByte(!DefinitionLoader.inputFocused ? 0 : 1, -5608);
                    ClientConnection.connection.send(true, packet);
                }

                // Sent once. cachedFlag is set after the send, so the packet is not rebuilt on
                // later ticks.
                if (!GlTexture2D.cachedFlag) {
                    ++BitFlag.flagCount;
                    ActionPacket initPacket = ComponentAnimation.createPacket(PendingIndex.outgoingPacket, (byte) 31, ClientConnection.connection.cipher);
                    initPacket.buffer.addByte(0, -5608);
                    int initPos = initPacket.buffer.position;
                    // Copies the first position bytes of the settings buffer into the packet body,
                    // between the length placeholder and the patch below.
                    ByteBuffer updateBuffer = ClientHolder.settings.buildUpdatePacket((byte) -36);
                    initPacket.buffer.putBytes(0, updateBuffer.payload, 1840569632, updateBuffer.position);

                    initPacket.buffer.patchLength(14870, initPos);
                    ClientConnection.connection.send(true, initPacket);
                    GlTexture2D.cachedFlag = true;
                }

                // With tiles loaded, view mode 2 refreshes the font and view mode 3 applies camera
                // smoothing; other modes do nothing here.
                if (TextureSet.tiles != null) {
                    if (ResourceCache.viewMode != 2) {
                        if (ResourceCache.viewMode == 3) {
                            SceneObject4.updateCameraSmoothing((byte) 41);
                        }
                    } else {
                        FontRenderer.refreshFont((byte) -83);
                    }
                }


                // The turn speed halves each tick unless the dirty flag was set since the last tick, so
                // it decays toward zero. The flag is consumed here.
                CameraKeys.check();
                if (!CameraState.cameraDirtyA) {
                    Loader.angleSpeed /= 2.0F;
                } else {
                    CameraState.cameraDirtyA = false;
                }

                // Same decay for the movement speed: 8.0 becomes 4.0, then 2.0, on ticks where the
                // flag stays clear.
                if (!SceneLocation.cameraDirtyB) {
                    MoveSpeed.cameraSpeed /= 2.0F;
                } else {
                    SceneLocation.cameraDirtyB = false;
                }


                SpriteConfig.refreshCameraRegion((byte) 124);
                // Checked again because the calls above may have changed the counter.
                if (ByteMapRenderer.counter == 11) {
                    BumpMapFilter.loadRegion(-22472);
                    ScreenStageHolder.updateScreenStage(-109);
                    TerrainLightMap.updateSounds(true);

                    // The counter rises once per tick. This method only increments it, and the
                    // main tick body below runs only while it is at most 750.
                    ++ClientConnection.connection.stateFlag;
                    if (ClientConnection.connection.stateFlag <= 750) {

                        // frameCounter works as a small state machine. At 0 it refreshes all
                        // interfaces and clears layers. At 1 it waits for the cache group to load.
                        // At 2 it resets the node cursor. At 3 it processes timed nodes. The
                        // checks are separate ifs, so a single tick can move from 1 through 3.
                        if (EntityRenderer.frameCounter != 0) {
                            if (EntityRenderer.frameCounter == 1) {
                                if (ScriptSlot.loadCacheGroup(Cutscene.id, 0)) {
                                    ToneCurve.rebuildRegionFlags(611084184);
                                    EntityRenderer.frameCounter = 2;
                                }
                            }

                            // Stage 2 waits while the counter is 12. On leaving it, blinkTimer is
                            // recorded as the start time from which stage 3 measures elapsed
                            // ticks.
                            if (EntityRenderer.frameCounter == 2 && ByteMapRenderer.counter != 12) {
                                ListStore.store.clear(0);
                                SpriteIndexHolder.spriteIndex = 0;
                                EntityRenderer.frameCounter = 3;
                                HitmarkList.startTime = ResourceCache8.blinkTimer;
                                StateHolder.applyScreenScale((byte) 4);
                            }

                            if (EntityRenderer.frameCounter == 3) {

                                // Nodes run in array order from the saved cursor until one whose
                                // count is above the elapsed ticks. That node is not passed, so it
                                // is checked again next tick. Example: counts 0, 5, 5, 12 with 5
                                // elapsed process the first three and stop at index 3.
                                int timeDiff = ResourceCache8.blinkTimer - HitmarkList.startTime;
                                if (ArrayUtil.nodes.length > SpriteIndexHolder.spriteIndex) {
                                    do {
                                        BaseDefinition definition = ArrayUtil.nodes[SpriteIndexHolder.spriteIndex];
                                        if (timeDiff < definition.count) break;
                                        definition.process((byte) -112);
                                    } while (EntityRenderer.frameCounter == 3 && ~++SpriteIndexHolder.spriteIndex > ~ArrayUtil.nodes.length);
                                }

                                // process may change frameCounter, which ends the node loop early
                                // and also skips the player updates below.
                                if (EntityRenderer.frameCounter == 3) {

                                    for (int i = 0; BaseLayout.layouts.length > i; i++) {

                                        EntityEffect entityEffect = BaseLayout.layouts[i];
                                        if (entityEffect.started) {
                                            LocationGroupLoader.updatePlayerPosition
                                                    (true, -122, entityEffect.getEntity((byte) -99));
                                        }
                                    }

                                }

                            }
                        } else {
                            InterfaceRefresh.refreshAll(false);
                            RasterSurface.clearLayers(13016);
                        }

                        // After the stage work, queued changes are applied and visible actors
                        // updated. ResourceEntry.prepare runs once, guarded by WorldData.loaded.
                        ArchiveCache.applyQueuedChanges();

                        MultiTextureState.updateVisibleActors(0);
                        if (!WorldData.loaded) {
                            ResourceEntry.prepare(14);
                            WorldData.loaded = true;
                        }

                        // Only the first expireVarTimers call passes true.
                        for (int index = SequenceTable.varStore.expireVarTimers(-1, true); index != -1; index = SequenceTable.varStore.expireVarTimers(-1, false)) {
                            NpcCounter.applyCameraVar(index, false);
                            // Each expired index is also recorded in a 32-slot array chosen by
                            // bitAnd(31, counter), with the counter advancing per entry.
                            TileOverlay.queue[ClanMemberUpdate.bitAnd(31, ColorValueTypes.counter++)] = index;
                        }

                        // Drains every pending TimedEffect. The low byte picks the action, and the
                        // key identifies either a component for getChildInterface (as int) or an
                        // array index. Most component branches mark the component dirty only when
                        // a value actually changes. Opcode 6 handles the colour, and opcode 13 or
                        // any unhandled value does nothing.
                        for (TimedEffect timedEffect = EventSource.next(0); timedEffect != null; timedEffect = EventSource.next(0)) {

                            int opcode = timedEffect.getLowByte(24851);
                            long key = timedEffect.getKey((byte) 1);

                            if (opcode == 1) {
                                // Opcode 1 stores the value at index key, ORs that index's loaded
                                // flag into StaticCache.flagged and logs the key in a 32-slot
                                // array.
                                RouteFinder.scratchBuffer[(int) key] = timedEffect.ticksRemaining;
                                StaticCache.flagged |= ImageCache.loadedFlags[(int) key];
                                AnimatedLocation.tempSlots[ClanMemberUpdate.bitAnd(31, BitFlags.sharedValue++)] = (int) key;
                            } else if (opcode == 2) {
                                CameraController.nameCache[(int) key] = timedEffect.modifiedText;
                                ShakeOffsets.idsB[ClanMemberUpdate.bitAnd(31, Crc64Table.crcCounter++)] = (int) key;
                            } else if (opcode != 3) {
                                if (opcode == 4) {
                                    InterfaceComponent component = CameraController.getChildInterface((int) key, 25899);
                                    int value = timedEffect.ticksRemaining;
                                    int variant = timedEffect.variantIndex;
                                    int sequence = timedEffect.sequenceCount;
                                    // ~variant != ~targetId is the same test as variant !=
                                    // targetId.
                                    if (component.componentKind != value || ~variant != ~component.targetId || component.targetItemId != sequence) {
                                        component.targetId = variant;
                                        component.targetItemId = sequence;
                                        component.componentKind = value;
                                        LinkedQueue.markDirty(true, component);
                                    }
                                } else if (opcode == 5) {
                                    InterfaceComponent component = CameraController.getChildInterface((int) key, 25899);
                                    if (component.targetSprite != timedEffect.ticksRemaining) {
                                        // A value of -1 removes the animation controller. Any
                                        // other value reuses the existing controller, creating one
                                        // only if none exists.
                                        if (timedEffect.ticksRemaining != -1) {
                                            if (component.animationController == null) {
                                                component.animationController = new LoginHandler();
                                            }
                                            component.animationController.setSequenceSimple((byte) -127, timedEffect.ticksRemaining);
                                        } else {
                                            component.animationController = null;
                                        }
                                        component.targetSprite = timedEffect.ticksRemaining;
                                        LinkedQueue.markDirty(true, component);
                                    }
                                } else if (opcode != 6) {
                                    if (opcode != 7) {
                                        if (opcode == 8) {
                                            InterfaceComponent component = CameraController.getChildInterface((int) key, 25899);
                                            if (component.itemSpacingX != timedEffect.ticksRemaining || component.itemOffsetX != timedEffect.variantIndex || component.itemSpacingY != timedEffect.sequenceCount) {

                                                component.itemOffsetX = timedEffect.variantIndex;
                                                component.itemSpacingY = timedEffect.sequenceCount;
                                                component.itemSpacingX = timedEffect.ticksRemaining;
                                                // When a model animation is set, the Y spacing is
                                                // rescaled by 32 over alternateModelId, or else over
                                                // width when only that is positive, with integer
                                                // truncation. Example: 64 with alternateModelId 128
                                                // gives 16. With neither positive, the value is kept
                                                // as is.
                                                if (component.modelAnimationId != -1) {
                                                    if (component.alternateModelId > 0) {
                                                        component.itemSpacingY = component.itemSpacingY * 32 / component.alternateModelId;
                                                    } else if (component.width > 0) {
                                                        component.itemSpacingY = 32 * component.itemSpacingY / component.width;
                                                    }
                                                }
                                                LinkedQueue.markDirty(true, component);
                                            }
                                        } else if (opcode != 9) {
                                            if (opcode == 10) {
                                                InterfaceComponent component = CameraController.getChildInterface((int) key, 25899);
                                                if (component.textOffsetX != timedEffect.ticksRemaining || timedEffect.variantIndex != component.sortMode || timedEffect.sequenceCount != component.itemSizeX) {
                                                    component.textOffsetX = timedEffect.ticksRemaining;
                                                    component.sortMode = timedEffect.variantIndex;
                                                    component.itemSizeX = timedEffect.sequenceCount;
                                                    LinkedQueue.markDirty(true, component);
                                                }
                                            } else if (opcode == 11) {
                                                InterfaceComponent component = CameraController.getChildInterface((int) key, 25899);
                                                // Opcode 11 writes the same two values into both the
                                                // position and contentType/groupSize fields, resets
                                                // both modes to 0, and marks the component dirty
                                                // unconditionally.
                                                component.contentType = component.xPosition = timedEffect.ticksRemaining;
                                                component.groupSize = component.yPosition = timedEffect.variantIndex;
                                                component.xMode = component.yMode = 0;
                                                LinkedQueue.markDirty(!immediate, component);
                                            } else if (opcode == 12) {
                                                InterfaceComponent entry = CameraController.getChildInterface((int) key, 25899);
                                                int value = timedEffect.ticksRemaining;
                                                // Only type 0 components take a scroll offset. The
                                                // cap at scrollHeight - modelYawOffset comes first
                                                // and the floor at 0 second, so if that cap is
                                                // negative the result is 0. Example: height 300, yaw
                                                // offset 100 and value 250 give 200.
                                                if (entry != null && entry.type == 0) {
                                                    if (value > entry.scrollHeight - entry.modelYawOffset)
                                                        value = -entry.modelYawOffset + entry.scrollHeight;

                                                    if (value < 0) value = 0;

                                                    if (value != entry.scrollOffset) {
                                                        entry.scrollOffset = value;
                                                        LinkedQueue.markDirty(true, entry);
                                                    }
                                                }
                                            } else if (opcode != 14) {
                                                if (opcode == 15) {
                                                    // Opcode 15 ignores the key and only stores two
                                                    // values plus a flag for later handling.
                                                    InterfaceRefresh.pendingSecondary = timedEffect.variantIndex;
                                                    ClientConnection.pendingPrimary = timedEffect.ticksRemaining;
                                                    RectCount.pendingUpdate = true;
                                                } else if (opcode == 16) {
                                                    CameraController.getChildInterface((int) key, 25899).fontId = timedEffect.ticksRemaining;
                                                } else if (opcode == 20) {
                                                    CameraController.getChildInterface((int) key, 25899).flippedVertically = timedEffect.ticksRemaining == 1;
                                                } else if (opcode == 21) {
                                                    CameraController.getChildInterface((int) key, 25899).flippedHorizontally = timedEffect.ticksRemaining == 1;
                                                } else if (opcode == 17) {
                                                    CameraController.getChildInterface((int) key, 25899).linkedVarIndex = timedEffect.ticksRemaining;
                                                } else if (opcode == 18) {
                                                    // Java masks a long shift count to its low six bits,
                                                    // so this shift is by 32 and passes the key's upper
                                                    // 32 bits, while the component lookup uses the lower
                                                    // 32.
                                                    CameraController.getChildInterface((int) key, 25899).setRetexture
                                                            ((int) (key >> 1964208160),
                                                                    (short) timedEffect.variantIndex,
                                                                    (short) timedEffect.ticksRemaining,
                                                                    124);
                                                } else if (opcode == 19) {
                                                    // The shift count here also reduces to 32, so the
                                                    // upper half of the key is passed.
                                                    CameraController.getChildInterface((int) key, 25899).setRecolor((int) (key >> 1413006752), (short) timedEffect.ticksRemaining, -16767, (short) timedEffect.variantIndex);
                                                }
                                            } else {
                                                CameraController.getChildInterface((int) key, 25899).defaultSprite = timedEffect.ticksRemaining;
                                            }
                                        } else {
                                            InterfaceComponent entry = CameraController.getChildInterface((int) key, 25899);
                                            // Opcode 9 updates the animation id and drag threshold
                                            // together when either differs.
                                            if (entry.modelAnimationId != timedEffect.ticksRemaining || timedEffect.variantIndex != entry.dragThreshold) {
                                                entry.dragThreshold = timedEffect.variantIndex;
                                                entry.modelAnimationId = timedEffect.ticksRemaining;
                                                LinkedQueue.markDirty(true, entry);
                                            }
                                        }
                                    } else {
                                        InterfaceComponent entry = CameraController.getChildInterface((int) key, 25899);
                                        boolean hidden = timedEffect.ticksRemaining == 1;
                                        // Comparing the negated flags as ints amounts to hidden !=
                                        // entry.hidden.
                                        if ((!hidden ? 1 : 0) != (!entry.hidden ? 1 : 0)) {
                                            entry.hidden = hidden;
                                            LinkedQueue.markDirty(!immediate, entry);
                                        }
                                    }
                                } else {
                                    // rgb15 holds three 5-bit channels. Each one is moved to the
                                    // top of its byte: bits 10 to 14 go to bit 19, bits 5 to 9 to
                                    // bit 11, and bits 0 to 4 to bit 3. Example: 0x7FFF gives
                                    // 0xF80000 + 0xF800 + 0xF8 = 0xF8F8F8.
                                    int rgb15 = timedEffect.ticksRemaining;
                                    // Expand 15-bit RGB to 24-bit RGB
                                    int fontColor = -(-((0x1f & rgb15 >> 5) << 11) + -((rgb15 & 0x1f) << 3)) + ((rgb15 >> 10 & 0x1f) << 19);
                                    InterfaceComponent component = CameraController.getChildInterface((int) key, 25899);
                                    if (component.fontColor != fontColor) {
                                        component.fontColor = fontColor;
                                        LinkedQueue.markDirty(true, component);
                                    }
                                }
                            } else {
                                InterfaceComponent entry = CameraController.getChildInterface((int) key, 25899);
                                // Opcode 3 compares text with equals on the new text, so
                                // modifiedText must not be null.
                                if (!timedEffect.modifiedText.equals(entry.text)) {
                                    entry.text = timedEffect.modifiedText;
                                    LinkedQueue.markDirty(true, entry);
                                }
                            }
                        }

                        // The complement test means the click flag is shown. Its cycle grows by 20
                        // per tick, and the flag is dropped once it reaches 400.
                        if (~Sequencer.actionType != -1) {
                            MinimapAngle.clickAngle += 20;
                            if (MinimapAngle.clickAngle >= 400) {
                                Sequencer.actionType = 0;
                            }
                        }

                        // blinkTimer rises once per tick and is the clock for the stage 3 elapsed
                        // time above.
                        ++ResourceCache8.blinkTimer;
                        // A held component is counted per tick. When lastCode reaches 15 it is
                        // marked dirty and released.
                        if (SpriteCache.component != null) {
                            ++RefreshCounter.lastCode;
                            if (RefreshCounter.lastCode >= 15) {
                                LinkedQueue.markDirty(!immediate, SpriteCache.component);
                                SpriteCache.component = null;
                            }
                        }

                        // Drag and drop targets are cleared each tick before the event dispatch
                        // below, which may set them again.
                        ItemValueHelper.dropTarget = null;
                        ObjectDefinition5.draggedInterface = null;
                        AdFlag.dragEnabled = false;
                        OggDemuxer.loaded = immediate;
                        InterfaceState.setInterfaceTarget(37, null, -1, -1);
                        if (!ComponentUtil.enabled) {
                            ResourceCache5.pendingCount = -1;
                        }

                        MinimapRenderer.drawMinimap(117);
                        ++TileOverlay.scale;

                        if (MinimapRenderer.minimapDirty) {
                            ++Effect.sentCount;
                            ActionPacket packet = ComponentAnimation.createPacket(RenderContext2.outgoingPacket, (byte) 31, ClientConnection.connection.cipher);
                            // Packs three values into one int at bit offsets 0, 14 and 28.
                            // Example: 5, 3 and 1 give 5 + 49152 + 268435456 = 268484613. The
                            // fields overlap if either lower value reaches 16384.
                            packet.buffer.addInt(ResourceCache3.packetCounter | PlayerState.stateIndex << 14 | CharDecoder.pendingState << 28);
                            ClientConnection.connection.send(true, packet);
                            MinimapRenderer.minimapDirty = false;
                        }

                        // Dispatch queued component events, skipping components no longer attached to their parent
                        for (; ; ) {
                            // The three queues are drained in turn, each fully before the next.
                            // The innermost loop ends the method with return, so the first two
                            // queues are not revisited this tick, and events added to them during
                            // later dispatches wait for the next tick.
                            MapDataLoader queued = (MapDataLoader) Projectile.nodeDeque.removeLast(1000);
                            if (queued == null) {
                                for (; ; ) {
                                    MapDataLoader queuedB = (MapDataLoader) ModelBuilder.nodeCache.removeLast(1000);
                                    if (queuedB == null) {
                                        for (; ; ) {
                                            MapDataLoader queuedC = (MapDataLoader) SpriteCache.sharedQueue.removeLast(1000);
                                            if (queuedC == null) {
                                                // When no interface is being dragged after dispatch,
                                                // the reset flag is cleared.
                                                if (ObjectDefinition5.draggedInterface == null) {
                                                    SpriteTransform.resetFlag = 0;
                                                }

                                                if (ClientState3.draggedWidget != null) {
                                                    PlayerMovementBase.processDragInput((byte) 19);
                                                }

                                                if (IgnoreList.playerRights > 0) {
                                                    // Both key checks must pass, and a nonzero scroll
                                                    // count is needed. The new plane is the current
                                                    // plane minus the scroll steps, clamped to 0 through
                                                    // 3. Example: plane 1 with -2 steps gives 3. The
                                                    // coordinates passed are base plus the first
                                                    // waypoint.
                                                    if (InterfaceComponent.inputHandler.isKeyPressed(0, 82) && InterfaceComponent.inputHandler.isKeyPressed(0, 81)) {
                                                        if (FrameStats.scrollSteps != 0) {
                                                            int plane = -FrameStats.scrollSteps + InterfaceState.localPlayer.plane;
                                                            if (plane < 0) {
                                                                plane = 0;
                                                            } else if (plane > 3) {
                                                                plane = 3;
                                                            }
                                                            TeleportHandler.logTeleport(BaseRegionX.baseRegionX - -InterfaceState.localPlayer.waypointX[0], ItemDefLoader.baseRegionY + InterfaceState.localPlayer.waypointY[0], -25146, plane);
                                                        }
                                                    }
                                                }
                                                ConnectionManager.processInput(false);

                                                for (int i = 0; i < 5; i++) {
                                                    ResourceCache8.offsets[i]++;
                                                }

                                                // A flag update goes out when something is flagged
                                                // and more than 60000 has passed since
                                                // lastFriendSync.
                                                if (StaticCache.flagged && -60000L + ClientState3.getAdjustedTime(8) > ProgramShaderState.lastFriendSync) {
                                                    TextureSet2.sendFlagUpdate(-90);
                                                }

                                                for (Friend friend = (Friend) FriendQueue.changes.getFirst(false); friend != null; friend = (Friend) FriendQueue.changes.getNext((byte) 100)) {
                                                    // Entries leave only when the current time divided
                                                    // by 1000 exceeds their timestamp by more than 5. A
                                                    // positive worldId and a zero worldId each add a
                                                    // different chat message. A negative worldId adds
                                                    // none but is still unlinked.
                                                    if (-5L + ClientState3.getAdjustedTime(8) / 1000L > friend.timestamp) {
                                                        if (friend.worldId > 0) {
                                                            ChatLog.addMessage(5, "", "", friend.username + ItemStore.messagesA.getString(LanguageState.language, -58), "", -1, 0);
                                                        }

                                                        if (friend.worldId == 0) {
                                                            ChatLog.addMessage(5, "", "", friend.username + ItemStore.messagesB.getString(LanguageState.language, 52), "", -1, 0);
                                                        }
                                                        friend.unlink((byte) 0);
                                                    }
                                                }

                                                // Periodically nudge the drift offsets at random, reversing direction at the bounds
                                                ++IdleCounter.value;
                                                // ~value < -501 holds exactly when value > 500, so
                                                // the random nudge happens once every 501 ticks.
                                                // Bits 0, 1 and 2 of a random 0 to 7 each
                                                // independently choose which of three values move by
                                                // their current step.
                                                if (~IdleCounter.value < -501) {
                                                    IdleCounter.value = 0;
                                                    int i = (int) (Math.random() * 8.0D);
                                                    if ((2 & i) == 2) {
                                                        FloatingText.spareCountE += TextureFormatA.deltaA;
                                                    }
                                                    if ((4 & i) == 4) {
                                                        CameraDrift.driftX += LoginSession.sessionCounter;
                                                    }
                                                    if ((i & 1) == 1) {
                                                        SpriteEntry.spriteCount += AppletLauncher.launchVersion;
                                                    }
                                                }

                                                // Each step flips sign only at its bounds: the
                                                // sprite count at ±50 with step ±2, spareCountE at
                                                // ±55 with step ±2. The value therefore swings back
                                                // and forth between them.
                                                if (SpriteEntry.spriteCount < -50) {
                                                    AppletLauncher.launchVersion = 2;
                                                }

                                                if (FloatingText.spareCountE < -55) {
                                                    TextureFormatA.deltaA = 2;
                                                }

                                                if (SpriteEntry.spriteCount > 50) {
                                                    AppletLauncher.launchVersion = -2;
                                                }

                                                if (FloatingText.spareCountE > 55) {
                                                    TextureFormatA.deltaA = -2;
                                                }

                                                // The X drift steps by ±1 and turns at ±40.
                                                if (CameraDrift.driftX < -40) {
                                                    LoginSession.sessionCounter = 1;
                                                }

                                                if (CameraDrift.driftX > 40) {
                                                    LoginSession.sessionCounter = -1;
                                                }

                                                ++FileCache.driftTicks;
                                                // A second, independent cycle of 501 ticks nudges
                                                // offsetX and zoom, using bits 0 and 1 of its own
                                                // random number.
                                                if (FileCache.driftTicks > 500) {
                                                    FileCache.driftTicks = 0;
                                                    int i = (int) (8.0D * Math.random());
                                                    if ((1 & i) == 1) {
                                                        ShakeOffsets.offsetX += EnvironmentSettings.renderLayer;
                                                    }
                                                    if ((2 & i) == 2) {
                                                        ModelIndex.zoom += ClipEndX.delta;
                                                    }
                                                }

                                                // offsetX reverses at ±60, and zoom uses the
                                                // uneven bounds -20 and 10.
                                                if (ShakeOffsets.offsetX < -60) {
                                                    EnvironmentSettings.renderLayer = 2;
                                                }

                                                if (ModelIndex.zoom < -20) {
                                                    ClipEndX.delta = 1;
                                                }

                                                if (ShakeOffsets.offsetX > 60) {
                                                    EnvironmentSettings.renderLayer = -2;
                                                }

                                                if (ModelIndex.zoom > 10) {
                                                    ClipEndX.delta = -1;
                                                }

                                                // writeOffset is only incremented in this method. On
                                                // any tick where it is above 50, a packet with no
                                                // body goes out.
                                                ++ClientConnection.connection.writeOffset;
                                                if (ClientConnection.connection.writeOffset > 50) {
                                                    ++ColorValueTypes.count;
                                                    ActionPacket keepAlivePacket = ComponentAnimation.createPacket(RasterSurface.outgoingPacket, (byte) 31, ClientConnection.connection.cipher);
                                                    ClientConnection.connection.send(!immediate, keepAlivePacket);
                                                }

                                                // Queued interface updates are refreshed once and
                                                // the flag cleared.
                                                if (FileRegistry.updatedInterfaceCounter) {
                                                    InterfaceRefresh.refreshUpdate(4);
                                                    FileRegistry.updatedInterfaceCounter = false;
                                                }


                                                try {
                                                    // Buffered packets are flushed at the end of the
                                                    // tick. A failed write is treated as a disconnect.
                                                    ClientConnection.connection.flushOutput(false);
                                                } catch (IOException ex) {
                                                    GameConstants.handleDisconnect((byte) 78);
                                                }

                                                return;
                                            }

                                            InterfaceComponent component = queuedC.component;
                                            // A component with a cacheKey of 0 or more is
                                            // dispatched only if its parent still holds it at that
                                            // child index. Otherwise the entry is dropped and the
                                            // next one is taken.
                                            if (component.cacheKey >= 0) {
                                                InterfaceComponent parent = CameraController.getChildInterface(component.parentHash, 25899);
                                                if (parent == null || parent.children == null || parent.children.length <= component.cacheKey || parent.children[component.cacheKey] != component) {
                                                    continue;
                                                }
                                            }

                                            ActionDispatcher.dispatch(queuedC);
                                        }
                                    }

                                    InterfaceComponent component = queuedB.component;
                                    if (component.cacheKey >= 0) {
                                        InterfaceComponent parent = CameraController.getChildInterface(component.parentHash, 25899);
                                        if (parent == null || parent.children == null || parent.children.length <= component.cacheKey || parent.children[component.cacheKey] != component) {
                                            continue;
                                        }
                                    }

                                    ActionDispatcher.dispatch(queuedB);
                                }
                            }

                            InterfaceComponent component = queued.component;
                            if (component.cacheKey >= 0) {
                                InterfaceComponent parent = CameraController.getChildInterface(component.parentHash, 25899);
                                if (parent == null || parent.children == null || component.cacheKey >= parent.children.length || component != parent.children[component.cacheKey]) {
                                    continue;
                                }
                            }

                            ActionDispatcher.dispatch(queued);
                        }
                    }

                    // Reached only when stateFlag is above 750, since every path through the main
                    // body returns earlier.
                    GameConstants.handleDisconnect((byte) 78);
                }
            }
        }
    }

    /**
     * Always throws, so converting an instance to a string fails.
     */
    @Override
    public final String toString() {
        throw new IllegalStateException();
    }

    /**
     * Public no-argument constructor; an instance holds nothing, as all state is static.
     */
    public ClientTickHandler() {}
}
