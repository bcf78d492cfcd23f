/*
 * Decodes an object definition from an opcode stream and holds static routines that share
 * client-wide state. decodeOpcodes reads opcodes until a 0 terminator and passes each one to
 * decodeOpcode, which fills the matching fields. updateModes is called afterwards to turn the -1
 * "unset" markers into concrete modes. drawMinimapFlag draws the destination flag on the minimap.
 * shiftRegion rebases every NPC, player, effect and camera value when the map region moves.
 * flushClients periodically sends an encoded packet on each connection.
 */
package unnamed;

import java.io.IOException;

final class ObjectDefinition4 {
    /**
     * Set by opcode 9. Left at -1 it means unset, and updateModes later picks 2 or 0.
     */
    int ambientMode;
    static IncomingPacketHandler readString = new IncomingPacketHandler(99, -2);
    int sizeX;
    /** The file id this definition was decoded from. */
    int sizeY;
    boolean flag15 = false;
    int solidityFlag;
    int mapIconId;
    int wallHeight;
    boolean flipped;
    /**
     * Per-group brightness from opcode 19. The first use fills one 255 per group.
     */
    int[] brightness;
    int[] frameDurations;
    /**
     * Set by opcode 10. Uses the same -1 "unset" rule as ambientMode.
     */
    int cullMode;
    static IncomingPacketHandler packet = new IncomingPacketHandler(68, -1);
    int varpId;
    /**
     * Filled by opcode 3. It has 256 entries so that any unsigned byte is a valid index. Its
     * presence also decides the default modes in updateModes.
     */
    boolean[] indexFlags;
    boolean flag18;
    int animationId;
    /**
     * Full 32-bit values from opcode 12: each has the first short as the low half and the second
     * short as the high half.
     */
    int[] secondaryFrameIds;
    /**
     * Per-group scale from opcode 20, defaulting to 256 for every group. It is sized by
     * groupIndices, like scaleX.
     */
    int[] scaleY;
    int[] scaleX;
    int[] frameIds;
    /**
     * One row per group from opcode 13. A row read with length 0 stays null, so callers must allow
     * null rows.
     */
    int[][] groupIndices;

    /**
     * The sprite index comes from clickAngle/100, offset by 4 when actionType is 2. For example,
     * clickAngle 250 picks sprite 2 for type 1 and sprite 6 for type 2. The sprite's top-left
     * corner sits 8 pixels left of and above the flag point, and fillTileColors is given that same
     * sprite rectangle. Any other actionType draws nothing but still updates the region flag.
     */
    static final void drawMinimapFlag(int reservedA, int reservedB, int reservedC, int check, int reservedD) {
        int flagX = CacheHolder.offset;
        int flagY = RouteFinder.lastAngle;
        if (check != -8) {
            packet = null;
        }

        // When the flag is on, extra offsets from two other classes move the flag point.
        if (SceneFlags2.enabled) {
            flagX += ResourceCache6.computeFlag(13771);
            flagY += CubeMapTexture.getTextureLimit((byte) 75);
        }

        GraphicsBase sprite;
        if (Sequencer.actionType == 1) {
            sprite = Box.sprites[MinimapAngle.clickAngle / 100];
            sprite.fillPixelSimple(-8 + flagX, flagY - 8);
            // With check at its expected -8, check + 8 is 0, which matches the literal 0 passed
            // for type 2.
            NodeCursor.fillTileColors(flagY - 8, flagX - 8 + sprite.getWidth(), check + 8, flagX - 8, flagY + (-8 - -sprite.getHeight()));
        }

        if (Sequencer.actionType == 2) {
            sprite = Box.sprites[MinimapAngle.clickAngle / 100 + 4];
            sprite.fillPixelSimple(flagX - 8, flagY - 8);
            NodeCursor.fillTileColors(-8 + flagY, flagX - 8 - -sprite.getWidth(), 0, -8 + flagX, flagY - 8 - -sprite.getHeight());
        }

        LightingSampler.updateRegionFlag(0);
    }

    /**
     * Each of the two modes is resolved only when it is still -1. Example: with indexFlags set by
     * opcode 3 and neither mode decoded, both become 2; with no opcode 3 both become 0. Values
     * decoded by opcodes 9 and 10 are kept as they are.
     */
    final void updateModes(byte check) {
        if (check != -3) {
            this.updateModes((byte)122);
        }

        // ~x == 0 holds exactly when x is -1.
        if (~this.ambientMode == 0) {
            if (this.indexFlags != null) {
                this.ambientMode = 2;
            } else {
                this.ambientMode = 0;
            }
        }

        if (~this.cullMode == 0) {
            if (this.indexFlags != null) {
                this.cullMode = 2;
            } else {
                this.cullMode = 0;
            }
        }

    }

    /**
     * Opcodes are read one unsigned byte at a time until a 0 byte ends the definition. When
     * enabled is false, nothing is read from the buffer.
     */
    final void decodeOpcodes(boolean enabled, ByteBuffer buffer) {
        try {
            if (enabled) {
                int opcode;
                while ((opcode = buffer.readUnsignedByte(-41)) != 0) {
                    this.decodeOpcode(opcode, (byte) 1, buffer);
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ik.F(" + enabled + ',' + (buffer != null?"{...}":"null") + ')');
        }
    }

    public static void releaseStatics(int reserved) {
        readString = null;
        packet = null;
    }

    /**
     * Opcodes are dispatched through nested tests. Opcodes 4, 16 and 17, and any above 20, match
     * no branch, so they read no bytes and set nothing. Every other opcode reads a fixed or
     * counted payload right after the opcode byte.
     */
    private final void decodeOpcode(int opcode, byte check, ByteBuffer buffer) {
        try {
            if (check != 1) {
                this.animationId = 103;
            }

            int count;
            int index;
            int length;
            int j;
            // Opcode 1 is handled in the final else branch below. Opcode 2 is handled in the else
            // just above it.
            if (opcode != 1) {
                if (opcode != 2) {
                    if (opcode == 3) {
                        this.indexFlags = new boolean[256];

                        // A byte count of indices follows. A repeated index just sets the same
                        // flag to true again.
                        count = buffer.readUnsignedByte(-82);
                        for (index = 0; index < count; ++index) {
                            this.indexFlags[buffer.readUnsignedByte(-101)] = true;
                        }
                    } else if (opcode != 5) {
                        if (opcode == 6) {
                            // With check 1, check ^ 0xffffdbc7 is -9274, the same argument that
                            // the other short reads pass literally.
                            this.varpId = buffer.readUnsignedShort(check ^ 0xffffdbc7);
                        } else if (opcode == 7) {
                            this.mapIconId = buffer.readUnsignedShort(-9274);
                        } else if (opcode == 8) {
                            this.wallHeight = buffer.readUnsignedByte(-90);
                        } else if (opcode != 9) {
                            if (opcode != 10) {
                                if (opcode != 11) {
                                    if (opcode == 12) {
                                        // Reads count low shorts, then count high shorts, and
                                        // joins each pair. Example: a low half of 1 and a high
                                        // half of 2 give (2 << 16) + 1 = 131073.
                                        count = buffer.readUnsignedByte(-47);

                                        this.secondaryFrameIds = new int[count];
                                        for (index = 0; count > index; ++index) {
                                            this.secondaryFrameIds[index] = buffer.readUnsignedShort(ActorVisual.xorInts(check, -9273));
                                        }

                                        for (index = 0; count > index; ++index) {
                                            this.secondaryFrameIds[index] = (buffer.readUnsignedShort(-9274) << 16) - -this.secondaryFrameIds[index];
                                        }
                                    } else if (opcode == 13) {
                                        count = buffer.readUnsignedShort(-9274);

                                        // The group count is an unsigned short, so there can be up
                                        // to 65535 groups.
                                        this.groupIndices = new int[count][];
                                        for (index = 0; index < count; ++index) {
                                            length = buffer.readUnsignedByte(-31);

                                            if (length > 0) {
                                                this.groupIndices[index] = new int[length];

                                                // The first index of a row is read as a 24-bit
                                                // value. The rest of the row is read as 16-bit
                                                // values.
                                                this.groupIndices[index][0] = buffer.readUnsignedTriByte(true);
                                                for (j = 1; j < length; ++j) {
                                                    this.groupIndices[index][j] = buffer.readUnsignedShort(-9274);
                                                }
                                            }
                                        }
                                    } else if (opcode == 14) {
                                        this.flipped = true;
                                    } else if (opcode == 15) {
                                        this.flag15 = true;
                                    } else if (opcode != 16) {
                                        if (opcode == 18) {
                                            this.flag18 = true;
                                        } else if (opcode != 19) {
                                            if (opcode == 20) {
                                                // Both arrays are sized from groupIndices, so opcode
                                                // 13 must come earlier in the stream. Otherwise the
                                                // length access throws, and the exception is wrapped
                                                // at the catch below.
                                                if (this.scaleX == null || this.scaleY == null) {
                                                    this.scaleX = new int[this.groupIndices.length];
                                                    this.scaleY = new int[this.groupIndices.length];

                                                    for (index = 0; index < this.groupIndices.length; ++index) {
                                                        this.scaleX[index] = 256;
                                                        this.scaleY[index] = 256;
                                                    }
                                                }

                                                // The group index is one unsigned byte and must be
                                                // below the group count. Each opcode 20 overwrites
                                                // just that one group's two scales.
                                                index = buffer.readUnsignedByte(-119);

                                                this.scaleX[index] = buffer.readUnsignedShort(-9274);
                                                this.scaleY[index] = buffer.readUnsignedShort(check - 9275);
                                            }
                                        } else {
                                            if (this.brightness == null) {
                                                this.brightness = new int[this.groupIndices.length];

                                                for (index = 0; this.groupIndices.length > index; ++index) {
                                                    this.brightness[index] = 255;
                                                }
                                            }

                                            // As with opcode 20, an index byte picks the group,
                                            // then one byte sets its brightness, from 0 to 255.
                                            index = buffer.readUnsignedByte(-96);

                                            this.brightness[index] = buffer.readUnsignedByte(-13);
                                        }
                                    }
                                } else {
                                    this.solidityFlag = buffer.readUnsignedByte(-109);
                                }
                            } else {
                                this.cullMode = buffer.readUnsignedByte(-65);
                            }
                        } else {
                            this.ambientMode = buffer.readUnsignedByte(-44);
                        }
                    } else {
                        this.sizeX = buffer.readUnsignedByte(-13);
                    }
                } else {
                    this.animationId = buffer.readUnsignedShort(-9274);
                }
            } else {
                // Reads count from a short, then count shorts into frameDurations. frameIds is built
                // low halves first and then high halves, in the same layout as opcode 12.
                count = buffer.readUnsignedShort(check - 9275);

                // frameDurations and frameIds share the one count read above.
                this.frameDurations = new int[count];
                for (index = 0; count > index; ++index) {
                    this.frameDurations[index] = buffer.readUnsignedShort(-9274);
                }

                this.frameIds = new int[count];
                for (index = 0; index < count; ++index) {
                    this.frameIds[index] = buffer.readUnsignedShort(-9274);
                }

                for (index = 0; count > index; ++index) {
                    this.frameIds[index] = (buffer.readUnsignedShort(-9274) << 16) + this.frameIds[index];
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ik.A(" + opcode + ',' + check + ',' + (buffer != null?"{...}":"null") + ')');
        }
    }

    /**
     * When the region changes, the scene is rebuilt and every entity is rebased onto the new map
     * origin. Unless skipShift is set, tile-based values move by the tile delta and world-unit
     * values move by 512 times it. Mode 12 shifts NPCs and the camera without removing anything.
     * Other modes remove NPCs, effects and texts that end up outside the map.
     */
    static final void shiftRegion(boolean skipShift, int regionX, int mode, boolean force, int regionY) {
        // A frame counter that has reached 4 is reset along with the pending mode before the
        // change test.
        if (EntityRenderer.frameCounter == 4) {
            Sequencer.pendingMode = -1;
            EntityRenderer.frameCounter = 0;
        }

        // && binds tighter than ||, so the flagState test only qualifies the sleepTimer
        // comparison. A forced call or a changed region always rebuilds. The ~a != ~b tests are
        // the same as a != b.
        if (force || ~regionX != ~RegionCoords.regionX || ActionQueue.regionY != regionY || ~PlayerSettings.sleepTimer != ~ObjectDefinition2.definitionCount && ClientHolder.settings.flagState.getValue((byte) -80) != 1) {
            ActionQueue.regionY = regionY;
            RegionCoords.regionX = regionX;
            PlayerSettings.sleepTimer = ObjectDefinition2.definitionCount;
            // While flagState is 1, the stored timer is forced to 0 instead of the definition
            // count.
            if (ClientHolder.settings.flagState.getValue((byte) -80) == 1) {
                PlayerSettings.sleepTimer = 0;
            }

            Refresher.refresh(mode, true);
            LoadingScreen.drawMessage(PlayerMaskHandler.lineFont, 1, true, ShadowRenderer.fontData, ItemStore.store.lookup(LanguageState.language, -119), BaseDefinition.renderer);
            // The scene is laid out anew for the map size the region packet set, with the renderer in use.
            TextAlignment.initScene(BaseDefinition.renderer, ResourceCache4.memory.processorCount, 9, 4, AsyncArchiveLoader.baseMode, MapHeight.height, RenderDistance.distance, true, BaseDefinition.renderer.getCount() > 0);

            int oldBaseX = BaseRegionX.baseRegionX;
            int oldBaseY = ItemDefLoader.baseRegionY;

            // The new base is 8 times the region minus baseMode/16. Example: regionX 400 and
            // baseMode 104 give (400 - 6) * 8 = 3152. The old bases are kept above so the shift
            // delta can be worked out.
            BaseRegionX.baseRegionX = (RegionCoords.regionX - (AsyncArchiveLoader.baseMode >> 4)) * 8;
            ItemDefLoader.baseRegionY = 8 * (-(MapHeight.height >> 4) + ActionQueue.regionY);

            TextureFormatA.mapScene = SceneRenderer.findEntityAt(RegionCoords.regionX * 8, ActionQueue.regionY * 8);
            ResourceCache3.pending = null;
            int index;
            // When skipShift is true, only the scene rebuild above happens, and no entity or
            // camera value is rebased.
            if (!skipShift) {
                // Deltas are in tiles, and world coordinates move 512 per tile. Throughout this
                // method sizeX (z) follows deltaY and lastTick (x) follows deltaX.
                int deltaX = BaseRegionX.baseRegionX - oldBaseX;
                int deltaY = -oldBaseY + ItemDefLoader.baseRegionY;
                // In mode 12 every NPC is moved but none is checked against the map bounds or
                // removed.
                if (mode == 12) {
                    for (index = 0; index < RegionDataReset.resetCounter; ++index) {
                        NpcHolder holder = DefinitionDecoder.holders[index];
                        if (holder != null) {
                            NpcActor npc = holder.npc;

                            for (int j = 0; npc.waypointX.length > j; ++j) {
                                npc.waypointX[j] -= deltaX;
                                npc.waypointY[j] -= deltaY;
                            }

                            npc.sizeX -= 512 * deltaY;
                            npc.lastTick -= deltaX * 512;
                        }
                    }
                } else {
                    SyncState.flagCount = 0;
                    int removed = 0;
                    // The largest in-map world coordinate on each axis. Example: baseMode 104
                    // gives 103 * 512 = 52736.
                    int maxX = (-1 + AsyncArchiveLoader.baseMode) * 512;
                    int maxY = -512 + MapHeight.height * 512;

                    for (int npcIndex = 0; npcIndex < RegionDataReset.resetCounter; ++npcIndex) {
                        NpcHolder holder = DefinitionDecoder.holders[npcIndex];
                        if (holder != null) {
                            NpcActor npc = holder.npc;

                            npc.sizeX -= deltaY * 512;
                            npc.lastTick -= deltaX * 512;
                            // ~maxX <= ~lastTick means lastTick <= maxX, so the NPC's position
                            // must lie inside 0..maxX and 0..maxY.
                            if (npc.lastTick >= 0 && ~maxX <= ~npc.lastTick && npc.sizeX >= 0 && npc.sizeX <= maxY) {
                                boolean inBounds = true;

                                for (int j = 0; npc.waypointX.length > j; ++j) {
                                    npc.waypointX[j] -= deltaX;
                                    npc.waypointY[j] -= deltaY;
                                    // ~baseMode >= ~waypointX[j] means waypointX[j] >= baseMode.
                                    // Any waypoint off the map marks the NPC for removal, although
                                    // all waypoints are still shifted.
                                    if (npc.waypointX[j] < 0 || ~AsyncArchiveLoader.baseMode >= ~npc.waypointX[j] || npc.waypointY[j] < 0 || npc.waypointY[j] >= MapHeight.height) {
                                        inBounds = false;
                                    }
                                }

                                if (inBounds) {
                                    // Kept NPC indices are packed from the start of npcIndices,
                                    // and flagCount ends as their number.
                                    NpcIndexArray.npcIndices[SyncState.flagCount++] = npc.index;
                                } else {
                                    // Removed NPCs lose their definition and their holder is
                                    // unlinked. removed records that the holder array must be
                                    // rebuilt.
                                    npc.setNpcDefinition(-430, null);
                                    removed = 1;
                                    holder.unlink(false);
                                }
                            } else {
                                npc.setNpcDefinition(-430, null);
                                holder.unlink(false);
                                removed = 1;
                            }
                        }
                    }

                    // After any removal, the count and holder array are reloaded from npcTable, so
                    // unlinked holders drop out of later loops.
                    if (removed != 0) {
                        RegionDataReset.resetCounter = ObjectDefinition2.npcTable.size(0);
                        ObjectDefinition2.npcTable.fill(DefinitionDecoder.holders, (byte) 112);
                    }
                }

                int j;
                // All 2048 player slots are shifted with no bounds check, so players are never
                // removed here.
                for (index = 0; index < 2048; ++index) {
                    PlayerEntity player = PlayerList.players[index];
                    if (player != null) {
                        for (j = 0; j < player.waypointX.length; ++j) {
                            player.waypointX[j] -= deltaX;
                            player.waypointY[j] -= deltaY;
                        }

                        player.sizeX -= deltaY * 512;
                        player.lastTick -= deltaX * 512;
                    }
                }

                RenderState[] renderStates = ClientState3.renderStates;

                // Render states are shifted in world units: timeLeft by the Y delta and minY by
                // the X delta.
                for (j = 0; j < renderStates.length; ++j) {
                    RenderState state = renderStates[j];
                    if (state != null) {
                        state.timeLeft -= 512 * deltaY;
                        state.minY -= deltaX * 512;
                    }
                }

                for (LineCollectorFactory effect = (LineCollectorFactory) Request.entries.getFirst(-1001); effect != null; effect = (LineCollectorFactory) Request.entries.next(116)) {
                    effect.y -= deltaY;
                    effect.x -= deltaX;
                    // Effects that leave the map are disposed unless the region's build mode is 4.
                    // skipShift is always false inside this branch, so both loops dispose with
                    // false.
                    if (SceneObject2.updateCounter != 4 && (effect.x < 0 || effect.y < 0 || effect.x >= AsyncArchiveLoader.baseMode || ~MapHeight.height >= ~effect.y)) {
                        effect.dispose(skipShift);
                    }
                }

                for (LineCollectorFactory effect = (LineCollectorFactory) EffectListB.effectsB.getFirst(-1001); effect != null; effect = (LineCollectorFactory) EffectListB.effectsB.next((byte) 97)) {
                    effect.y -= deltaY;
                    effect.x -= deltaX;
                    if (SceneObject2.updateCounter != 4 && (effect.x < 0 || effect.y < 0 || effect.x >= AsyncArchiveLoader.baseMode || effect.y >= MapHeight.height)) {
                        effect.dispose(false);
                    }
                }

                if (SceneObject2.updateCounter != 4) {
                    for (FloatingTextRenderer text = (FloatingTextRenderer) SceneObject4.bufferCache.getFirst((byte) -92); text != null; text = (FloatingTextRenderer) SceneObject4.bufferCache.getNext((byte) -92)) {
                        // key packs x in the low 14 bits and y in the 14 bits above
                        int localX = (int) (text.key & 16383L) - BaseRegionX.baseRegionX;
                        // >> binds tighter than &, and Java uses only the low six bits of a long
                        // shift count, so this is (key >> 14) & 16383.
                        j = (int) (16383L & text.key >> 273931790) - ItemDefLoader.baseRegionY;
                        // Text keys are absolute tile coordinates, so they are compared against
                        // the new base. ~height >= ~j means j >= height, and any text outside the
                        // map is detached.
                        if (localX < 0 || j < 0 || AsyncArchiveLoader.baseMode <= localX || ~MapHeight.height >= ~j) {
                            text.detach(false);
                        }
                    }
                }

                // A slot value of 0 is left alone. Otherwise it and lastSlot move by the tile
                // delta.
                if (FriendNameUtils.cachedFriendSlot != 0) {
                    FriendNameUtils.cachedFriendSlot -= deltaX;
                    RenderFlags.lastSlot -= deltaY;
                }
                
                MaterialSettings.resetBuffers(126);
                
                // In mode 12 with viewMode 4, camera values move in world units. With any other
                // view mode the camera is reset to mode 1 and two indices to -1.
                if (mode == 12) {
                    if (ResourceCache.viewMode == 4) {
                        LoginStateMachine.latestWorldId -= deltaX * 512;
                        ClanMemberUpdate.flags -= deltaY * 512;
                        StringSetting.originX -= 512 * deltaX;
                        ShadowMapBuilder.spareCountB -= 512 * deltaY;
                    } else {
                        ResourceCache.viewMode = 1;
                        ViewportNode.sharedIndex = -1;
                        TerrainDecoder.instanceCount = -1;
                    }
                } else {
                    // Some camera values here are in world units (times 512) and others in tiles.
                    // A shift larger than the map in either axis resets Bounds2 as well.
                    ObjectCache2.instanceCount -= deltaY * 512;
                    PacketDecoder.cachedCount -= deltaY;
                    CameraState.counter2 -= deltaX * 512;
                    RotatedSprite.sharedCounter -= deltaX;
                    CameraPosE.coordinate -= deltaY;
                    RenderQueue.pendingCount -= deltaX;
                    if (Math.abs(deltaX) > AsyncArchiveLoader.baseMode || Math.abs(deltaY) > MapHeight.height) {
                        Bounds2.reset(-14933);
                    }
                }

                // After a shift, several queues and pools are cleared and every vertex buffer is
                // ticked.
                Sequencer.clearState((byte) -56);
                Box.setTargetIndex(-1);
                EventQueue.pool.clear(0);
                ClientConnection.connectionQueue.clear(-77);
                HitmarkList.floatingTexts.reset(-113);
                VertexBuffer.tickAll((byte) -62);
            }
        }
    }

    /**
     * Nothing is sent unless ScriptSlot.isSpecialCode returns true for the current counter.
     */
    static final void flushClients(boolean force, byte check) {
        TextureBuilder.sync((byte) 113);

        if (ScriptSlot.isSpecialCode(ByteMapRenderer.counter, false)) {
            PacketHandler[] connections = ClientConnection.connections;

            int index;
            PacketHandler handler;
            // Each handler's writeOffset counts calls. A handler sends once the count reaches 50,
            // or on any call when force is set, and the count then returns to 0. Example: without
            // force, a handler at 49 reaches 50 on this call, sends and resets.
            for (index = 0; connections.length > index; ++index) {
                handler = connections[index];
                ++handler.writeOffset;
                if (handler.writeOffset < 50 && !force) {
                    // This handler waits for a later call, while later handlers are still counted
                    // and the closing sync still runs.
                    continue;
                }
                handler.writeOffset = 0;

                // A closed handler or one without a stream still has its counter reset, but
                // nothing is sent.
                if (!handler.closed && handler.stream != null) {
                    ++PacketCounter.sentPackets;
                    handler.send(true, ComponentAnimation.encode(TileShift.outgoingPacket, (byte) 31, handler.cipher));

                    try {
                        handler.flushOutput(false);
                    } catch (IOException e) {
                        handler.closed = true;
                    }
                }
            }

            TextureBuilder.sync((byte) 123);

        }
    }

    /**
     * ambientMode and cullMode start at -1 so that updateModes can tell they were not decoded. The
     * other fields get the values used when their opcodes are absent.
     */
    public ObjectDefinition4() {
        this.ambientMode = -1;
        this.sizeX = 5;
        this.mapIconId = -1;
        this.flag18 = false;
        this.cullMode = -1;
        this.solidityFlag = 2;
        this.wallHeight = 99;
        this.flipped = false;
        this.animationId = -1;
        this.varpId = -1;
    }
}
