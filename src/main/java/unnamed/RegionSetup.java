/*
 * Reads region and scene setup values from a buffer and applies them to shared globals, and
 * decodes NPC update blocks. A RegionSetup reads six unsigned shorts after the base definition,
 * and process copies them into static scene and camera fields and sets the states of two loader
 * slots. readNPCMasks goes through the NPC indexes queued in SpriteWidget.updateNpcIndexes. For
 * each one it reads a variable-length flag mask and then each flagged block from the connection's
 * inbound buffer, in a fixed order the sender must match. processNpcUpdates makes sure the
 * progress bar exists, can reset it, and can then decode the masks.
 */
package unnamed;

final class RegionSetup extends BaseDefinition {
    /**
     * Copied to KeyInputHandler.overlayCount by process.
     */
    private int flags;
    /**
     * Copied to TerrainRenderer.frameCounter by process.
     */
    private int plane;
    private int anchorY;
    private int anchorX;

    /**
     * releaseResources sets this to 2 when its guard is at least -69.
     */
    static  int pendingState = 0;

    /**
     * Must be a valid index into AsyncArchiveLoader.slots; process gives this slot state 0 and
     * slotIndexB's slot state 1.
     */
    private int slotIndexA;
    private int slotIndexB;

    static Archive archive;
    static ModelCache2 outgoingPacket = new ModelCache2(78, -1);

    @Override
    final void process(byte guard) {
        AsyncArchiveLoader.slots[slotIndexA].setState(0, (byte) 70);
        AsyncArchiveLoader.slots[slotIndexB].setState(1, (byte) 70);
        TerrainRenderer.frameCounter = plane;
        CameraPositionPath.currentTextureId = 0;
        if (guard > -77) {
            anchorY = 18;
        }
        ResourceCache.viewMode = 3;
        CameraTargetPath.lastIndex = 1;
        FormatUtil.anchorY = anchorY;
        DateFormatter.counter = anchorX;
        PixelSource.resetFlag = 0;
        KeyInputHandler.overlayCount = flags;
        SceneObject4.updateCameraSmoothing((byte) 51);
        MemberNameInfo.ready = true;
    }

    /**
     * Field order in the stream is slotIndexA, slotIndexB, anchorX, anchorY, plane, flags, read
     * after the base fields. A runtime failure is rethrown wrapped, with a context string that
     * only says whether the buffer was null.
     */
    RegionSetup(ByteBuffer buffer) {
        super(buffer);
        try {
            slotIndexA = buffer.readUnsignedShort(-9274);
            slotIndexB = buffer.readUnsignedShort(-9274);
            anchorX = buffer.readUnsignedShort(-9274);
            anchorY = buffer.readUnsignedShort(-9274);
            plane = buffer.readUnsignedShort(-9274);
            flags = buffer.readUnsignedShort(-9274);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "lf.<init>(" + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Both static references become null, so later users of archive or outgoingPacket must handle
     * that.
     */
    public static void releaseResources(int guard) {
        archive = null;
        outgoingPacket = null;
        if (guard >= -69) {
            pendingState = 2;
        }
    }

    /**
     * Blocks are read in source order, not in bit order, so reordering the checks below breaks
     * decoding for every following NPC.
     */
    static final void readNPCMasks(int guard) {
        PacketDecoder buffer = ClientConnection.channel.inBuffer;
        for (int index = 0; index < NpcCounter.updateNpcCount; index++) {
            int npcInfoKey = SpriteWidget.updateNpcIndexes[index];
            NpcActor currentActor = ((NpcHolder) ObjectDefinition2.npcTable.get(npcInfoKey, -90)).npc;
            int updateFlags = buffer.readUnsignedByte(-53);
            // Bit 0x8 of the first byte announces a second byte for bits 8–15, and bit 0x200 of
            // that byte announces a third byte for bits 16–23. For example, bytes 0x08 and 0x02
            // give 0x208, and a third byte is then read.
            if ((updateFlags & 0x8) != 0) {
                updateFlags += buffer.readUnsignedByte(-127) << 8;
            }
            if ((updateFlags & 0x200) != 0) {
                updateFlags += buffer.readUnsignedByte(-62) << 16;
            }
            if ((updateFlags & 0x1) != 0) {
                // Four animation ids are read, each 65535 becoming -1, followed by one extra byte
                // passed with them.
                int[] animIds = new int[4];
                for (int k = 0; k < 4; k++) {
                    animIds[k] = buffer.readUnsignedLEShort(1709987808);
                    if (animIds[k] == 65535) {
                        animIds[k] = -1;
                    }
                }
                ObjectDefinition.animate(-117, true, currentActor, animIds,
                        buffer.readUnsignedByteS(0));
            }
            if ((updateFlags & 0x40) != 0) {
                int spotId = buffer.readUnsignedLEShort(1709987808);
                if (spotId == 65535) {
                    spotId = -1;
                }
                int delay = buffer.readLEInt(65536);
                int pd = buffer.readUnsignedByteA((byte) 88);
                // The low 3 bits go to tb and bits 3–6 to ps, with 15 mapped to -1; e.g. pd 0x2D
                // gives tb 5 and ps 5.
                int tb = 7 & pd;
                int ps = (pd >> 3 & 0xf);
                if (ps == 15) {
                    ps = -1;
                }
                currentActor.showGraphics(ps, -1, spotId, 0, tb, delay, (0xc5 & pd) >> 7 == 1);
            }
            if ((updateFlags & 0x4) != 0) {
                currentActor.mortalDirection = buffer.readUnsignedShortA((byte) 107);
                // This is a test for 65535, which maps to -1.
                if (~currentActor.mortalDirection == -65536) {
                    currentActor.mortalDirection = -1;
                }
            }
            if ((updateFlags & 0x20) != 0) {
                // Each hit starts with a smart value: 32767 means four more smarts (value, type,
                // damageType, bofv) follow; 32766 means no type and a value of -1; any other value
                // is followed by one type smart. Every hit then ends with another smart and a
                // byte.
                int hitCount = buffer.readUnsignedByteS(0);
                if (hitCount > 0) {
                    for (int ns = 0; ns < hitCount; ns++) {
                        int damageType = -1;
                        int type = -1;
                        int value = buffer.readSmart(false);
                        int bofv = -1;
                        if (~value == -32768) {
                            value = buffer.readSmart(false);
                            type = buffer.readSmart(false);
                            damageType = buffer.readSmart(false);
                            bofv = buffer.readSmart(false);
                        } else if (value != 32766) {
                            type = buffer.readSmart(false);
                        } else {
                            value = -1;
                        }
                        int fov = buffer.readSmart(false);
                        int gfv = buffer.readUnsignedByteA((byte) -104);
                        currentActor.assignSlot(1775, ResourceCache8.blinkTimer, bofv,
                                gfv, type, damageType, value, fov);
                    }
                }
            }
            if ((updateFlags & 0x80) != 0) {
                currentActor.showOverheadText(0, 0, -1, buffer.readString((byte) 122));
            }
            // Counts come from the actor's current definition, so the sender must use the same
            // model, recolor and retexture lengths.
            if ((updateFlags & 0x20000) != 0) {
                // Recolor values follow the recolor count and retexture values the retexture count.
                int modelCount = currentActor.npcDefinition.modelIds.length;
                int recolorCount = 0;
                if (currentActor.npcDefinition.recolorFrom != null) {
                    recolorCount = currentActor.npcDefinition.recolorFrom.length;
                }
                int retextureCount = 0;
                if (currentActor.npcDefinition.retextureFrom != null) {
                    retextureCount = currentActor.npcDefinition.retextureFrom.length;
                }
                int parts = buffer.readUnsignedByte(-22);
                // Bit 0 set means the block holds only the parts byte; bits 1, 2 and 3 each add
                // model ids, recolors or retextures in that order.
                if ((parts & 0x1) != 1) {
                    int[] ids = null;
                    if ((parts & 0x2) == 2) {
                        ids = new int[modelCount];
                        for (int j = 0; modelCount > j; j++) {
                            ids[j] = buffer.readUnsignedLEShort(1709987808);
                        }
                    }
                    short[] recolorValues = null;
                    if ((0x4 & parts) == 4) {
                        recolorValues = new short[recolorCount];
                        for (int j = 0; j < recolorCount; j++) {
                            recolorValues[j] = (short) buffer.readUnsignedLEShort(1709987808);
                        }
                    }
                    short[] retextureValues = null;
                    if ((0x8 & parts) == 8) {
                        retextureValues = new short[retextureCount];
                        for (int j = 0; retextureCount > j; j++) {
                            retextureValues[j] = (short) buffer.readUnsignedShort(-9274);
                        }
                    }
                    // the shift amount masks to 32: counter in the high word, npc index in the low word
                    long key = (long) npcInfoKey | (long) currentActor.sizeX2++ << -1740941792;
                    new StatCounter(key, ids, recolorValues, retextureValues);
                }
            }
            // Same part layout as block 0x20000, but sized by multiLocIds and read with other
            // encodings; bit 0 here clears statCounter instead of skipping.
            if ((0x1000 & updateFlags) != 0) {
                int transformCount = currentActor.npcDefinition.multiLocIds.length;
                int recolorCount = 0;
                if (currentActor.npcDefinition.recolorFrom != null) {
                    recolorCount = currentActor.npcDefinition.recolorFrom.length;
                }
                int retextureCount = 0;
                if (currentActor.npcDefinition.retextureFrom != null) {
                    retextureCount = currentActor.npcDefinition.retextureFrom.length;
                }
                int parts = buffer.readUnsignedByteC(81);
                if ((parts & 1) == 1) {
                    currentActor.statCounter = null;
                } else {
                    int[] ids = null;
                    if ((parts & 2) == 2) {
                        ids = new int[transformCount];
                        for (int j = 0; j < transformCount; j++) {
                            ids[j] = buffer.readUnsignedShortA((byte) 107);
                        }
                    }
                    short[] recolorValues = null;
                    if ((0x4 & parts) == 4) {
                        recolorValues = new short[recolorCount];
                        for (int j = 0; recolorCount > j; j++) {
                            recolorValues[j] = (short) buffer.readUnsignedShort(-9274);
                        }
                    }
                    short[] retextureValues = null;
                    if ((parts & 8) == 8) {
                        retextureValues = new short[retextureCount];
                        for (int j = 0; j < retextureCount; j++) {
                            retextureValues[j] = (short) buffer.readUnsignedLEShortA(true);
                        }
                    }
                    // the shift amount masks to 32: counter in the high word, npc index in the low word
                    long key = (long) npcInfoKey | (long) currentActor.sizeY2++ << -1429982176;
                    currentActor.statCounter = new StatCounter(key, ids, recolorValues, retextureValues);
                }
            }
            if ((updateFlags & 0x10000) != 0) {
                currentActor.name = buffer.readString((byte) 121);
                // An empty name, or one equal to the definition's name, falls back to the
                // definition's name.
                if ("".equals(currentActor.name) || currentActor.name.equals(currentActor.npcDefinition.name)) {
                    currentActor.name = currentActor.npcDefinition.name;
                }
            }
            if ((updateFlags & 0x40000) != 0) {
                currentActor.combatLevel = buffer.readUnsignedLEShort(1709987808);
                // 65535 falls back to the definition's combat level.
                if (currentActor.combatLevel == 65535) {
                    currentActor.combatLevel = currentActor.npcDefinition.combatLevel;
                }
            }
            if ((updateFlags & 0x400) != 0) {
                int bofv = buffer.readUnsignedByteS(0);
                int[] ids = new int[bofv];
                int[] values = new int[bofv];
                for (int j = 0; bofv > j; j++) {
                    int packed = buffer.readUnsignedShort(-9274);
                    // This is a test for packed & 0xC000 equal to 0xC000; only then is a second
                    // short read and combined with the first shifted up 16 bits, e.g. 0xC123
                    // becomes 0xC1230000 before combining.
                    if (~(packed & 0xc000) != -49153) {
                        ids[j] = packed;
                    } else {
                        ids[j] = BitOps.combine(packed << 16,
                                buffer.readUnsignedLEShortA(true));
                    }
                    values[j] = buffer.readUnsignedShortA((byte) 107);
                }
                currentActor.setSlotValues(ids, values, -815450002);
            }
            if ((0x10 & updateFlags) != 0) {
                currentActor.lastRenderSlot = buffer.readUnsignedShort(-9274);
                currentActor.lastEmoteId = buffer.readUnsignedLEShortA(true);
            }
            if ((0x100 & updateFlags) != 0) {
                // Each entry reads an icon (65535 becomes -1), a slot byte and a value short, and
                // the three parallel arrays are applied together.
                int bofv = buffer.readUnsignedByteA((byte) 46);
                int[] icons = new int[bofv];
                int[] slots = new int[bofv];
                int[] values = new int[bofv];
                for (int j = 0; j < bofv; j++) {
                    int icon = buffer.readUnsignedLEShortA(true);
                    if (icon == 65535) {
                        icon = -1;
                    }
                    icons[j] = icon;
                    slots[j] = buffer.readUnsignedByteA((byte) -12);
                    values[j] = buffer.readUnsignedLEShortA(true);
                }
                PlayerMaskHandler.applyFrames(slots, -2, icons, values, currentActor);
            }
            // A graphics block shown in slot 2, with its own byte orders and masks; a spot id of
            // 65535 and a ps of 15 both become -1.
            if ((0x100000 & updateFlags) != 0) {
                int spotid = buffer.readUnsignedLEShortA(true);
                int delay = buffer.readInt(0);
                if (spotid == 65535) {
                    spotid = -1;
                }
                int pd = buffer.readUnsignedByteS(0);
                int tb = pd & 0x7;
                int ps = (pd & 0x7a) >> 3;
                if (ps == 15) {
                    ps = -1;
                }
                currentActor.showGraphics(ps, -1, spotid, 2, tb, delay, (pd & 0xcb) >> 7 == 1);
            }
            if ((updateFlags & 0x2) != 0) {
                // The sound of a dynamic definition is cleared before the switch. After the new
                // definition by id is applied, its size and speed are taken over, and a dynamic
                // one is added to the scene at path index 0.
                if (currentActor.npcDefinition.isDynamic(-6113)) {
                    ClanMemberUpdate.clearNpcSound(88, currentActor);
                }
                currentActor.setNpcDefinition(-430,
                        SceneLocation.definitionLoader.getDefinition(buffer.readUnsignedShort(-9274), (byte) 70));
                currentActor.setFlagValue((byte) -102, currentActor.npcDefinition.size);
                // The shift is a multiply by 8, so turn rate 32 gives 256.
                currentActor.speed = currentActor.npcDefinition.walkRadius << 3;
                if (currentActor.npcDefinition.isDynamic(-6113)) {
                    RotationEffect.addSceneObject(null, 0, currentActor.plane,
                            currentActor.pathX[0],
                            (byte) 90, currentActor.pathY[0], currentActor, null);
                }
            }

            // Four signed deltas, then two shorts turned into absolute cycles by adding
            // blinkTimer.
            if ((updateFlags & 16384) != 0) {
                currentActor.deltaMinX = buffer.readByteA(128);
                currentActor.deltaMinY = buffer.readByteC(0);
                currentActor.deltaMaxX = buffer.readByte((byte) -65);
                currentActor.deltaMaxY = (byte) buffer.readUnsignedByteC(81);
                currentActor.startCycle = ResourceCache8.blinkTimer + buffer.readUnsignedShort(-9274);
                currentActor.endCycle = ResourceCache8.blinkTimer - -buffer.readUnsignedLEShort(1709987808);
            }
            // A graphics block for slot 3 with a big-endian spot id and its own delay encoding.
            if ((0x80000 & updateFlags) != 0) {
                int spotid = buffer.readUnsignedShort(-9274);
                int delay = buffer.readInt2((byte) 89);
                if (spotid == 65535) {
                    spotid = -1;
                }
                int pd = buffer.readUnsignedByte(-32);
                int tb = 7 & pd;
                int ps = (pd & 0x7b) >> 3;
                if (ps == 15) {
                    ps = -1;
                }
                currentActor.showGraphics(ps, -1, spotid, 3, tb, delay, (pd >> 7 & 0x1) == 1);
            }
            // Offsets are relative to the actor's current tile and times to blinkTimer, e.g.
            // pathX[0] 50 with a start byte of -3 gives moveStartX 47; pathLength is reset to 0 as
            // movement state 1 begins.
            if ((updateFlags & 0x2000) != 0) {
                currentActor.moveStartX = buffer.readByte((byte) -90);
                currentActor.moveStartY = buffer.readByteA(128);
                currentActor.moveEndX = buffer.readByteS(-126);
                currentActor.moveEndY = buffer.readByteS(95);
                currentActor.pathTime = buffer.readUnsignedLEShortA(true) - -ResourceCache8.blinkTimer;
                currentActor.pathIndex = buffer.readUnsignedShort(-9274) - -ResourceCache8.blinkTimer;
                currentActor.pathSpeed = buffer.readUnsignedByteC(76);
                currentActor.moveState = 1;
                currentActor.moveStartY += currentActor.pathY[0];
                currentActor.pathLength = 0;
                currentActor.moveStartX += currentActor.pathX[0];
                currentActor.moveEndY += currentActor.pathY[0];
                currentActor.moveEndX += currentActor.pathX[0];
            }
            if ((0x8000 & updateFlags) != 0) {
                // Bit 15 sets useAltSprites and the low 15 bits give healthMax. For example, 0x8010
                // with blinkTimer 500 and healthBarStart 4 gives healthMax 16 and healthBarEnd 520.
                int playerHit = buffer.readUnsignedLEShort(1709987808);
                currentActor.healthBarStart = buffer.readUnsignedByteS(0);
                currentActor.healthCycle = buffer.readUnsignedByteA((byte) 117);
                currentActor.useAltSprites = (-32768 & playerHit) != 0;
                currentActor.healthMax = 32767 & playerHit;
                currentActor.healthBarEnd = ResourceCache8.blinkTimer - (-currentActor.healthMax - currentActor.healthBarStart);
            }
            // A graphics block for slot 1; ~spotid == -65536 is a test for 65535.
            if ((0x800 & updateFlags) != 0) {
                int spotid = buffer.readUnsignedLEShort(1709987808);
                int delay = buffer.readInt(0);
                if (~spotid == -65536) {
                    spotid = -1;
                }
                int pd = buffer.readUnsignedByteA((byte) -117);
                int tb = pd & 0x7;
                int ps = (0x79 & pd) >> 3;
                if (ps == 15) {
                    ps = -1;
                }
                currentActor.showGraphics(ps, -1, spotid, 1, tb, delay, (1 & pd >> 7) == 1);
            }
        }
    }

    /**
     * The progress bar is reset only after the null check has called the factory, and mask
     * decoding reads straight from the shared inbound buffer.
     */
    static final void processNpcUpdates(boolean reset, boolean readMasks) {
        if (LocConfig.progressBar == null) {
            ProgressBarFactory.create((byte) -56);
        }
        if (reset) {
            LocConfig.progressBar.reset(-30892);
        }
        if (readMasks) {
            readNPCMasks(-64);
        }
    }



}
