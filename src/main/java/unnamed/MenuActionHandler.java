/*
 * Turns a chosen menu entry into client actions, mostly outgoing packets. processMenuAction reads
 * the entry's action code from status, takes playerLimit and flags as the clicked x and y, and
 * takes dataValue as the target id. It then runs the branch for that code: walking, using stored
 * interface ids on a tile, player, npc or object, or a player, npc, object or ground-item option.
 * Most branches save the mouse position and an action type in shared statics, build a packet
 * through ComponentAnimation.newPacket with the connection's cipher, send it, and often start a
 * path toward the target.
 */
package unnamed;

/**
 * An AnimationSequence whose two overrides only store values (an intensity, or a width, height and
 * depth), plus static helpers for menu actions and interface values that share the cachedSprite
 * field.
 */
final class MenuActionHandler extends AnimationSequence {
    /**
     * Set to one fixed value by render whenever render's last argument is not 8.
     */
    static double baseAngle;
    /**
     * Set to null by clearCache, by applyEffect when idx1 is not 19089, and by processMenuAction
     * when z is not -52.
     */
    static IndexedSprite cachedSprite;
    static int counter;
    static float scaleFactor;

    @Override // unnamed.AnimationSequence
    final void applyEffect(int idx1, float x) {
        this.intensity = x;
        if (idx1 != 19089) {
            clearCache(90);
        }
    }

    /**
     * With guard equal to 0 this only drops the cachedSprite reference.
     */
    public static void clearCache(int guard) {
        // A nonzero guard recurses once with 0, so the field is nulled twice; the end state is the
        // same as with guard 0.
        if (guard != 0) {
            clearCache(0);
        }
        cachedSprite = null;
    }

    /**
     * Passes all six arguments unchanged to the AnimationSequence constructor.
     */
    MenuActionHandler(int magic, int width, int height, int border, int colour, float multiplier) {
        super(magic, width, height, border, colour, multiplier);
    }

    /**
     * A null entry, or an entry that is BaseRegionX.entries.head, does nothing. When z is -52,
     * every z-based argument below reduces to the constant that other branches pass literally: z +
     * 52 gives 0, z + 51 gives -1, and z ^ 0xffffffcc gives 0. Any other z also clears
     * cachedSprite. The values x and y are copied into RouteFinder.lastAngle and
     * CacheHolder.offset by most branches.
     */
    static final void processMenuAction(ServerListEntry entry, int x, int y, byte z) {
        try {
            if (entry != null && entry != BaseRegionX.entries.head) {
                if (z != -52) {
                    cachedSprite = null;
                }
                int clickX = entry.playerLimit;
                int clickY = entry.flags;
                int idx1 = entry.status;
                int id = (int) entry.dataValue;
                // Codes of 2000 and above fold onto the same actions, so a status of 2025 runs the
                // code 25 branch and 3009 runs the special-action code 1009.
                if (idx1 >= 2000) {
                    idx1 -= 2000;
                }
                // Keeps all 64 bits of dataValue, while id above holds only the low 32; the object
                // branches read the upper half from this copy.
                long objectAddress = entry.dataValue;
                if (idx1 == 48) {
                    // Code 48 looks up the interface child at the clicked x and y; z + 51 is -1
                    // when z is -52, the same first argument the code 46 branch passes.
                    InterfaceComponent child = NodeList.getInterfaceChild(z + 51, clickY, clickX);
                    if (child != null) {
                        RotationEffect.openInterface(-1);
                        InterfaceFlags clientFlags = client.getInterfaceFlags(child);
                        // Opens the child's interface from its flag data before its action text is
                        // read into the shared label.
                        WindowLayout.openInterface(clientFlags.extraFlags, clientFlags.getFlagIndex((byte) -120), -86, child);
                        ObjectDefinition6.sharedLabel = PathWalker.getActionText((byte) -54, child);
                        // getActionText can give null, so the label falls back to the literal
                        // "Null"; Actor.cachedName then takes child.someAction with a fixed markup
                        // string appended.
                        if (ObjectDefinition6.sharedLabel == null) {
                            ObjectDefinition6.sharedLabel = "Null";
                        }
                        Actor.cachedName = child.someAction + "<col=ffffff>";
                    }
                } else {
                    if (idx1 == 16) {
                        // When playerRights is above 0 and both key 82 and key 81 are held, the
                        // click teleports through logTeleport instead of walking. z + 52 is 0 when
                        // z is -52, as in the code 25 check.
                        if (IgnoreList.playerRights > 0 && InterfaceComponent.inputHandler.isKeyPressed(z + 52, 82) && InterfaceComponent.inputHandler.isKeyPressed(z + 52, 81)) {
                            // Both coordinates are region base plus local offset; subtracting
                            // -clickY equals adding clickY, so a base of 3200 and a clickY of 22
                            // give 3222.
                            TeleportHandler.logTeleport(BaseRegionX.baseRegionX + clickX, ItemDefLoader.baseRegionY - (-clickY), -25146, InterfaceState.localPlayer.plane);
                        } else {
                            // Records a walk click with action type 1, the mouse position and a
                            // zero angle before the packet is built.
                            Sequencer.actionType = 1;
                            StateReader.sharedCounter++;
                            CacheHolder.offset = y;
                            MinimapAngle.clickAngle = 0;
                            RouteFinder.lastAngle = x;
                            ActionPacket actionPacket = ComponentAnimation.newPacket(ArrayUtil.walkPacket, (byte) 31, ClientConnection.connection.cipher);
                            // Writes absolute x then absolute y; baseRegionX - (-clickX) is the
                            // same sum as baseRegionX + clickX.
                            actionPacket.buffer.addShortA(BaseRegionX.baseRegionX - (-clickX), (byte) -61);
                            actionPacket.buffer.addLEShort(clickY + ItemDefLoader.baseRegionY, -1);
                            ClientConnection.connection.send(true, actionPacket);
                        }
                    }
                    if (idx1 == 46) {
                        // Code 46 sends an interface action for the child at the clicked x and y,
                        // and only when that child exists.
                        InterfaceComponent child2 = NodeList.getInterfaceChild(-1, clickY, clickX);
                        if (child2 != null) {
                            RenderState2.sendInterfaceAction(false, child2);
                        }
                    }
                    // Code 25 takes the same teleport check as code 16, but builds its packet
                    // through ModelCache3.sendWalkPacket, which also receives id, and paths to the
                    // tile after sending.
                    if (idx1 == 25) {
                        if (IgnoreList.playerRights > 0 && InterfaceComponent.inputHandler.isKeyPressed(0, 82) && InterfaceComponent.inputHandler.isKeyPressed(0, 81)) {
                            TeleportHandler.logTeleport(BaseRegionX.baseRegionX + clickX, clickY + ItemDefLoader.baseRegionY, -25146, InterfaceState.localPlayer.plane);
                        } else {
                            ActionPacket sendWalkPacket = ModelCache3.sendWalkPacket(id, clickY, 548, clickX);
                            // An id of 1 appends a block of extra fields instead of recording the
                            // click state: constants, camera yaw, selectedIndex, zoom, and the
                            // local player's lastTick and sizeX. z ^ 0x15d4 is -5608 when z is
                            // -52, matching the neighbouring calls.
                            if (id == 1) {
                                sendWalkPacket.buffer.addByte(-1, -5608);
                                sendWalkPacket.buffer.addByte(-1, z ^ 0x15d4);
                                sendWalkPacket.buffer.addShort((int) CameraAngleHolder.yaw);
                                sendWalkPacket.buffer.addByte(57, -5608);
                                sendWalkPacket.buffer.addByte(SelectionState.selectedIndex, -5608);
                                sendWalkPacket.buffer.addByte(ModelIndex.zoom, -5608);
                                sendWalkPacket.buffer.addByte(89, -5608);
                                sendWalkPacket.buffer.addShort(InterfaceState.localPlayer.lastTick);
                                sendWalkPacket.buffer.addShort(InterfaceState.localPlayer.sizeX);
                                sendWalkPacket.buffer.addByte(63, -5608);
                            } else {
                                Sequencer.actionType = 1;
                                CacheHolder.offset = y;
                                MinimapAngle.clickAngle = 0;
                                RouteFinder.lastAngle = x;
                            }
                            ClientConnection.connection.send(true, sendWalkPacket);
                            // Starts a path to the clicked local tile once the packet is sent; the
                            // code 2 branch makes the same call.
                            PlayerMovementBase.tryPathToTarget(-4, 1, 0, 1, 0, 0, true, clickY, clickX);
                        }
                    }
                    // Code 5 sends sendInterfaceOnPlayer with the stored ids
                    // SoundSettings.lastLoadedId, TextureLoader4.lastSceneX and
                    // TextureLoader3.lastLoadedId, then 0 or 1 for key 82, then the local player's
                    // entityId. When z is -52, z ^ 0xffffffcc is 0 and z ^ 77 is -127.
                    if (idx1 == 5) {
                        CacheHolder.offset = y;
                        Sequencer.actionType = 2;
                        EffectSettings.resetCounter++;
                        MinimapAngle.clickAngle = 0;
                        RouteFinder.lastAngle = x;
                        ActionPacket actionPacket2 = ComponentAnimation.newPacket(GameConstants.sendInterfaceOnPlayer, (byte) 31, ClientConnection.connection.cipher);
                        actionPacket2.buffer.addInt2((byte) -62, SoundSettings.lastLoadedId);
                        actionPacket2.buffer.addShort(TextureLoader4.lastSceneX);
                        actionPacket2.buffer.addLEShortA(TextureLoader3.lastLoadedId, -125);
                        actionPacket2.buffer.addByteA((byte) -106, !InterfaceComponent.inputHandler.isKeyPressed(z ^ 0xffffffcc, 82) ? 0 : 1);
                        actionPacket2.buffer.addLEShortA(InterfaceState.localPlayer.entityId, z ^ 77);
                        ClientConnection.connection.send(true, actionPacket2);
                    }
                    // Player options share one send path. This chain picks the packet for codes 8,
                    // 58, 45, 9, 6, 53, 51, 4, 59 and 13, and a null result means the code is not
                    // a player option.
                    ModelCache2 sendPlayerOption = null;
                    if (idx1 == 8) {
                        sendPlayerOption = ByteMapRenderer.sendPlayerOption1;
                    } else if (idx1 == 58) {
                        sendPlayerOption = Request.sendPlayerOption2;
                    } else if (idx1 == 45) {
                        sendPlayerOption = PlayerOptionPackets.sendPlayerOption3;
                    } else if (idx1 == 9) {
                        sendPlayerOption = MoveSpeed.sendPlayerOption4;
                    } else if (idx1 == 6) {
                        sendPlayerOption = ResourceCache6.sendPlayerOption5;
                    } else if (idx1 == 53) {
                        sendPlayerOption = ParallelSorter.sendPlayerOption6;
                    } else if (idx1 == 51) {
                        sendPlayerOption = ComponentBase.sendPlayerOption7;
                    } else if (idx1 == 4) {
                        sendPlayerOption = StringValueTypes.sendPlayerOption8;
                    } else if (idx1 == 59) {
                        sendPlayerOption = PlayerActionPackets.sendPlayerAction59;
                    } else if (idx1 == 13) {
                        sendPlayerOption = InterfaceDrawer.modelCache;
                    }
                    if (sendPlayerOption != null) {
                        // id indexes the player array, and an empty slot sends nothing and starts
                        // no path.
                        PlayerEntity playerEntity = PlayerList.players[id];
                        if (playerEntity != null) {
                            MinimapAngle.clickAngle = 0;
                            MapRegionLoader.mapCounter++;
                            RouteFinder.lastAngle = x;
                            CacheHolder.offset = y;
                            Sequencer.actionType = 2;
                            ActionPacket actionPacket3 = ComponentAnimation.newPacket(sendPlayerOption, (byte) 31, ClientConnection.connection.cipher);
                            // Writes 0 or 1 for whether key 82 is held, then the player index.
                            actionPacket3.buffer.addByteS(Integer.MAX_VALUE, !InterfaceComponent.inputHandler.isKeyPressed(0, 82) ? 0 : 1);
                            actionPacket3.buffer.addLEShort(id, z + 51);
                            ClientConnection.connection.send(true, actionPacket3);
                            // Paths toward the player's first trail position; z ^ 0xffff96ce is
                            // 26882 when z is -52, the value passed literally for the other
                            // offset.
                            PlayerMovementBase.tryPathToTarget(-2, playerEntity.getOffset(z ^ 0xffff96ce), 0, playerEntity.getOffset(26882), 0, 0, true, playerEntity.trailX[0], playerEntity.trailY[0]);
                        }
                    }
                    // ~idx1 == -1005 is the same test as idx1 == 1004, so the codes handed to
                    // processSpecialAction are 1009, 1008, 1004, 1010 and 1002.
                    if (idx1 == 1009 || idx1 == 1008 || ~idx1 == -1005 || ~idx1 == -1011 || ~idx1 == -1003) {
                        SpecialActionHandler.processSpecialAction(clickX, idx1, 6934, id);
                    }
                    // Code 21 sends the same packet layout as code 5, but its last field is the
                    // clicked player's index instead of the local player's, and a path toward that
                    // player follows. z - 72 is -124 when z is -52.
                    if (idx1 == 21) {
                        PlayerEntity playerEntity2 = PlayerList.players[id];
                        if (playerEntity2 != null) {
                            RouteFinder.lastAngle = x;
                            CacheHolder.offset = y;
                            Sequencer.actionType = 2;
                            MinimapAngle.clickAngle = 0;
                            EffectSettings.resetCounter++;
                            ActionPacket actionPacket4 = ComponentAnimation.newPacket(GameConstants.sendInterfaceOnPlayer, (byte) 31, ClientConnection.connection.cipher);
                            actionPacket4.buffer.addInt2((byte) -62, SoundSettings.lastLoadedId);
                            actionPacket4.buffer.addShort(TextureLoader4.lastSceneX);
                            actionPacket4.buffer.addLEShortA(TextureLoader3.lastLoadedId, -122);
                            actionPacket4.buffer.addByteA((byte) -105, !InterfaceComponent.inputHandler.isKeyPressed(0, 82) ? 0 : 1);
                            actionPacket4.buffer.addLEShortA(id, z - 72);
                            ClientConnection.connection.send(true, actionPacket4);
                            PlayerMovementBase.tryPathToTarget(-2, playerEntity2.getOffset(26882), 0, playerEntity2.getOffset(z ^ 0xffff96ce), z + 52, 0, true, playerEntity2.trailX[0], playerEntity2.trailY[0]);
                        }
                    }
                    // Code 57 writes the stored interface ids, id, the absolute tile and the key
                    // 82 state, then calls updateSelection with the local tile. z ^ 51 is -1 when
                    // z is -52.
                    if (idx1 == 57) {
                        CacheHolder.offset = y;
                        RouteFinder.lastAngle = x;
                        PixelSource.frameCount++;
                        Sequencer.actionType = 2;
                        MinimapAngle.clickAngle = 0;
                        ActionPacket actionPacket5 = ComponentAnimation.newPacket(LoginState.modelCache, (byte) 31, ClientConnection.connection.cipher);
                        actionPacket5.buffer.addShort(TextureLoader3.lastLoadedId);
                        actionPacket5.buffer.addInt2((byte) -62, SoundSettings.lastLoadedId);
                        actionPacket5.buffer.addLEShort(id, z ^ 51);
                        actionPacket5.buffer.addShort(ItemDefLoader.baseRegionY + clickY);
                        actionPacket5.buffer.addLEShort(BaseRegionX.baseRegionX + clickX, -1);
                        actionPacket5.buffer.addByteC(InterfaceComponent.inputHandler.isKeyPressed(0, 82) ? 1 : 0, -49152);
                        actionPacket5.buffer.addLEShort(TextureLoader4.lastSceneX, -1);
                        ClientConnection.connection.send(true, actionPacket5);
                        ConfigTable.updateSelection(clickX, clickY, (byte) 124);
                    }
                    // Code 2 sends the stored interface ids with the absolute tile and then paths
                    // to the tile, like the walk codes.
                    if (idx1 == 2) {
                        Sequencer.actionType = 1;
                        MinimapAngle.clickAngle = 0;
                        RouteFinder.lastAngle = x;
                        InterfaceOnTileStats.useCount++;
                        CacheHolder.offset = y;
                        ActionPacket actionPacket6 = ComponentAnimation.newPacket(TileActionPackets.sendInterfaceOnTile, (byte) 31, ClientConnection.connection.cipher);
                        actionPacket6.buffer.addShortA(BaseRegionX.baseRegionX - (-clickX), (byte) -73);
                        actionPacket6.buffer.addShortA(TextureLoader4.lastSceneX, (byte) -120);
                        actionPacket6.buffer.addShort(TextureLoader3.lastLoadedId);
                        actionPacket6.buffer.addInt2((byte) -62, SoundSettings.lastLoadedId);
                        actionPacket6.buffer.addShort(clickY + ItemDefLoader.baseRegionY);
                        ClientConnection.connection.send(true, actionPacket6);
                        PlayerMovementBase.tryPathToTarget(-4, 1, 0, 1, 0, 0, true, clickY, clickX);
                    }
                    // Ground-item options: codes 18, 47, 15, 12, 49 and 1003 pick the packet, and
                    // null means none of them applies.
                    ModelCache2 groundItemOption = null;
                    if (idx1 == 18) {
                        groundItemOption = ActionQueue.sendGroundItemAction18;
                    } else if (idx1 == 47) {
                        groundItemOption = SpawnValueTypes.sendGroundItemAction47;
                    } else if (idx1 == 15) {
                        groundItemOption = ProjectionConstants.sendPickupItem;
                    } else if (idx1 == 12) {
                        groundItemOption = OpcodeTable.outgoingPacket;
                    } else if (idx1 == 49) {
                        groundItemOption = Projectile.modelCache;
                    } else if (idx1 == 1003) {
                        groundItemOption = VertexBuffer.outgoingPacket;
                    }
                    if (groundItemOption != null) {
                        Sequencer.actionType = 2;
                        SceneObject.instanceCount++;
                        MinimapAngle.clickAngle = 0;
                        RouteFinder.lastAngle = x;
                        CacheHolder.offset = y;
                        ActionPacket actionPacket7 = ComponentAnimation.newPacket(groundItemOption, (byte) 31, ClientConnection.connection.cipher);
                        actionPacket7.buffer.addShortA(clickX + BaseRegionX.baseRegionX, (byte) -94);
                        actionPacket7.buffer.addShortA(id, (byte) -127);
                        // Writes absolute x, id, the key 82 state and absolute y. z ^ 0x80000033
                        // is Integer.MAX_VALUE when z is -52, the value the player-option send
                        // passes literally.
                        actionPacket7.buffer.addByteS(z ^ 0x80000033, InterfaceComponent.inputHandler.isKeyPressed(0, 82) ? 1 : 0);
                        actionPacket7.buffer.addShort(ItemDefLoader.baseRegionY + clickY);
                        ClientConnection.connection.send(true, actionPacket7);
                        ConfigTable.updateSelection(clickX, clickY, (byte) -126);
                    }
                    if (idx1 == 30) {
                        // Code 30 looks the npc up by id in npcTable; a missing entry sends
                        // nothing and starts no path.
                        NpcHolder npcHolder = (NpcHolder) ObjectDefinition2.npcTable.getEntry(id, 114);
                        if (npcHolder != null) {
                            NpcActor npc = npcHolder.npc;
                            Sequencer.actionType = 2;
                            InterfaceOnNpcStats.useCount++;
                            MinimapAngle.clickAngle = 0;
                            RouteFinder.lastAngle = x;
                            CacheHolder.offset = y;
                            ActionPacket interfaceOnNpc = ComponentAnimation.newPacket(ArchiveLoader.sendInterfaceOnNPC, (byte) 31, ClientConnection.connection.cipher);
                            interfaceOnNpc.buffer.addShort(TextureLoader4.lastSceneX);
                            interfaceOnNpc.buffer.addLEShort(TextureLoader3.lastLoadedId, -1);
                            interfaceOnNpc.buffer.addByteA((byte) -109, InterfaceComponent.inputHandler.isKeyPressed(0, 82) ? 1 : 0);
                            interfaceOnNpc.buffer.addShortA(id, (byte) -115);
                            interfaceOnNpc.buffer.addInt2((byte) -62, SoundSettings.lastLoadedId);
                            ClientConnection.connection.send(true, interfaceOnNpc);
                            // Paths toward the npc's first trail position, passing the same offset
                            // value twice.
                            PlayerMovementBase.tryPathToTarget(-2, npc.getOffset(26882), 0, npc.getOffset(26882), 0, 0, true, npc.trailX[0], npc.trailY[0]);
                        }
                    }
                    // Codes 50 and 1012 forward the entry's name together with the clicked x, y
                    // and id.
                    if (idx1 == 50 || idx1 == 1012) {
                        ComponentUtil.sendInterfaceAction(clickY, entry.name, (byte) 75, clickX, id);
                    }
                    // Code 52 sends the stored interface ids with the object id and the absolute
                    // tile, then renders the location from the full 64-bit data.
                    if (idx1 == 52) {
                        RouteFinder.lastAngle = x;
                        MinimapAngle.clickAngle = 0;
                        OpcodeTable.instanceCount++;
                        Sequencer.actionType = 2;
                        CacheHolder.offset = y;
                        ActionPacket actionPacket9 = ComponentAnimation.newPacket(LongValueTypes.sendInterfaceOnObject, (byte) 31, ClientConnection.connection.cipher);
                        actionPacket9.buffer.addLEInt((byte) 86, SoundSettings.lastLoadedId);
                        actionPacket9.buffer.addShort(TextureLoader3.lastLoadedId);
                        actionPacket9.buffer.addShortA(clickX - (-BaseRegionX.baseRegionX), (byte) -118);
                        // z ^ 0xbfcc is -49152 when z is -52, the value the code 57 packet passes
                        // literally; z ^ 74 below gives -122.
                        actionPacket9.buffer.addByteC(!InterfaceComponent.inputHandler.isKeyPressed(0, 82) ? 0 : 1, z ^ 0xbfcc);
                        // the object id sits in the upper half of the entry's data
                        actionPacket9.buffer.addLEShort(0x7fffffff & ((int) (objectAddress >>> 32)), -1);
                        actionPacket9.buffer.addShort(TextureLoader4.lastSceneX);
                        actionPacket9.buffer.addLEShortA(clickY - (-ItemDefLoader.baseRegionY), z ^ 74);
                        ClientConnection.connection.send(true, actionPacket9);
                        LocationRenderer.renderLocation(clickX, clickY, 124, objectAddress);
                    }
                    // NPC options: codes 22, 19, 17, 10, 3 and 1011 pick the packet.
                    ModelCache2 npcOption = null;
                    if (idx1 == 22) {
                        npcOption = Request.sendNPCOption1;
                    } else if (idx1 == 19) {
                        npcOption = PacketConstants.modelCache;
                    } else if (idx1 == 17) {
                        npcOption = TeleportHandler.sendNPCOption2;
                    } else if (idx1 == 10) {
                        npcOption = EnvironmentTables.outgoingPacket;
                    } else if (idx1 == 3) {
                        npcOption = PacketBuffers.outgoingPacket;
                    } else if (idx1 == 1011) {
                        npcOption = BumpMapFilter.modelCache;
                    }
                    if (npcOption != null) {
                        // The npc must still be in npcTable, or nothing is sent and no path
                        // starts.
                        NpcHolder npcHolder = (NpcHolder) ObjectDefinition2.npcTable.getEntry(id, 105);
                        if (npcHolder != null) {
                            NpcCounter.staticCounter++;
                            NpcActor npc = npcHolder.npc;
                            MinimapAngle.clickAngle = 0;
                            Sequencer.actionType = 2;
                            CacheHolder.offset = y;
                            RouteFinder.lastAngle = x;
                            ActionPacket actionPacket8 = ComponentAnimation.newPacket(npcOption, (byte) 31, ClientConnection.connection.cipher);
                            actionPacket8.buffer.addByteA((byte) -124, !InterfaceComponent.inputHandler.isKeyPressed(0, 82) ? 0 : 1);
                            actionPacket8.buffer.addShortA(id, (byte) -81);
                            ClientConnection.connection.send(true, actionPacket8);
                            PlayerMovementBase.tryPathToTarget(-2, npc.getOffset(26882), 0, npc.getOffset(26882), 0, 0, true, npc.trailX[0], npc.trailY[0]);
                        }
                    }
                    // Code 60 (a component's continue option) acts only while no continue waits, so a
                    // second click sends nothing until an interface is opened or closed.
                    if (idx1 == 60 && LongValueTypes.pendingInterface == null) {
                        EntityMovement.sendWalkRequest(clickY, 52, clickX);
                        // If no child exists at the clicked x and y, the field stays null, so the
                        // guard above lets the next click through.
                        LongValueTypes.pendingInterface = NodeList.getInterfaceChild(-1, clickY, clickX);
                        LinkedQueue.setActiveInterface(true, LongValueTypes.pendingInterface);
                    }
                    // Object options: codes 44, 23, 20, 11, 1001 and 1007 pick the packet.
                    ModelCache2 objectOption = null;
                    if (idx1 == 44) {
                        objectOption = ObjectDefinitionLoader2.sendObjectOption1;
                    } else if (idx1 == 23) {
                        objectOption = RouteCheckC.sendObjectOption2;
                    } else if (idx1 == 20) {
                        objectOption = PairedValue.sendObjectOption3;
                    } else if (idx1 == 11) {
                        objectOption = GraphicsResource.outgoingPacket;
                    } else if (idx1 == 1001) {
                        objectOption = UiState2.outgoingPacket;
                    } else if (idx1 == 1007) {
                        objectOption = HashDigest.sendObjectOptionExamine;
                    }
                    if (objectOption != null) {
                        RouteFinder.lastAngle = x;
                        Sequencer.actionType = 2;
                        MinimapAngle.clickAngle = 0;
                        CacheHolder.offset = y;
                        ServerAddressSelector.selectCount++;
                        ActionPacket actionPacket10 = ComponentAnimation.newPacket(objectOption, (byte) 31, ClientConnection.connection.cipher);
                        actionPacket10.buffer.addByte(InterfaceComponent.inputHandler.isKeyPressed(z ^ 0xffffffcc, 82) ? 1 : 0, -5608);
                        // With a dataValue of (1234L << 32) | 5, this writes 1234, while id holds
                        // 5.
                        actionPacket10.buffer.addShort(0x7fffffff & ((int) (objectAddress >>> 32)));
                        actionPacket10.buffer.addLEShortA(ItemDefLoader.baseRegionY + clickY, -125);
                        actionPacket10.buffer.addLEShortA(BaseRegionX.baseRegionX + clickX, -122);
                        ClientConnection.connection.send(true, actionPacket10);
                        LocationRenderer.renderLocation(clickX, clickY, 107, objectAddress);
                    }
                    // Runs after the branches for every code except 48, whichever branch ran.
                    if (ComponentUtil.enabled) {
                        RotationEffect.openInterface(-1);
                    }
                    // A pending drag interface is made active only when RefreshCounter.lastCode is
                    // 0.
                    if (SpriteCache.component != null && RefreshCounter.lastCode == 0) {
                        LinkedQueue.setActiveInterface(true, SpriteCache.component);
                    }
                }
            }
            return;
        } catch (RuntimeException x2) {
            // Rethrows any runtime failure wrapped with a string that shows whether entry was
            // null, along with x, y and z.
            throw ExceptionWrapper.wrap(x2, "qv.B(" + (entry != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + ((int) z) + ')');
        }
    }

    /**
     * Stores the three dimensions. Any idx3 other than 8 also overwrites the static baseAngle,
     * which is shared by all instances.
     */
    @Override // unnamed.AnimationSequence
    final void render(int width, int height, int depth, int idx3) {
        this.height = height;
        if (idx3 != 8) {
            baseAngle = -0.8769202620089748;
        }
        this.width = width;
        this.depth = depth;
    }

    /**
     * Returns the child's int value at idx2, or -1 when the flag at idx2 is unset and there are no
     * option scripts (scriptArray26). It also returns -1 when slotIndices is null or too short.
     */
    static final int getInterfaceArrayValue(InterfaceComponent child, int idx2, int idx1) {
        try {
            if (!client.getInterfaceFlags(child).isFlagSetShifted(idx2, 1) && child.scriptArray26 == null) {
                return -1;
            }
            // Any idx1 other than -1 calls processMenuAction with a null entry, which returns at
            // once without acting.
            if (idx1 != -1) {
                processMenuAction(null, -34, 37, (byte) 50);
            }
            if (child.slotIndices == null || child.slotIndices.length <= idx2) {
                return -1;
            }
            return child.slotIndices[idx2];
        } catch (RuntimeException e) {
            // Builds the same style of argument string as processMenuAction before wrapping the
            // failure.
            StringBuilder sb = new StringBuilder(23);
            sb.append("qv.C(");
            sb.append(child != null ? "{...}" : "null");
            sb.append(',');
            sb.append(idx2);
            sb.append(',');
            sb.append(idx1);
            sb.append(')');
            throw ExceptionWrapper.wrap(e, sb.toString());
        }
    }
}
