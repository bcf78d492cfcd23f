/*
 * A PixelSource that fills rows with a periodic pattern, configured through readFrom opcodes for
 * mode, shape and scale. getMonochromeOutput derives each column's phase from lookup tables,
 * either as a linear offset or as a radial distance, wraps it to 0..4095 and shapes it as cosine,
 * triangle or raw ramp. The static addSceneObject builds a SceneEntity2 for a map object, an NPC
 * or a player and files it in one of three shared collections. The static openInterface leaves
 * target mode.
 */
package unnamed;

final class RotationEffect extends PixelSource {

    /**
     * 0 gives a linear phase; any other value uses the radial distance from the row's centre.
     */
    private int mode = 0;
    /**
     * 0 selects cosine, 2 triangle, and any other value the raw wrapped phase.
     */
    private int shape = 0;
    static int lastIndex = -1;
    /**
     * Multiplies the phase, so larger values repeat the pattern more often across a row.
     */
    private int scale = 1;

    @Override
    final void setOutputFlag(int guard) {
        EncodedRegion.buildSinCosTables(false);
        if (guard == 4) return;
        openInterface(-1);
    }

    /**
     * Registers an object, NPC or player as a scene entity.
     */
    static final void addSceneObject(PlayerEntity player, int rotation, int sizeY, int tileX, byte flags, int tileY,
                                     NpcActor npc, ObjectDefinition objectDef) {
        try {
            SceneEntity2 sceneEntity = new SceneEntity2();
            // Tile coordinates are shifted left by 9, i.e. multiplied by 512, so tileX 3 becomes
            // 1536.
            sceneEntity.stepZ = tileX << 9;
            sceneEntity.sizeY = sizeY;
            sceneEntity.stepY = tileY << 9;

            if (objectDef != null) {
                // Handle map objects
                sceneEntity.objectDefinition = objectDef;

                int sizeX = objectDef.tileWidth;
                int sizeZ = objectDef.interactionType;

                // Rotations 1 and 3 swap the footprint dimensions. For example, tileWidth 2 and
                // interactionType 1 give sizeX 1 and sizeZ 2.
                if (rotation == 1 || rotation == 3) {
                    sizeX = objectDef.interactionType;
                    sizeZ = objectDef.tileWidth;
                }

                // extraValue and stepX mark the far edge as tile plus size, scaled by 512; tileX 3
                // with sizeX 2 gives 2560.
                sceneEntity.extraValue = (sizeX + tileX) << 9;
                sceneEntity.flipped = objectDef.mirrored;
                sceneEntity.baseRotation = objectDef.shadowStrength;
                sceneEntity.stepX = (sizeZ + tileY) << 9;

                sceneEntity.scaleY = objectDef.sizeY;
                sceneEntity.animationIds = objectDef.animationFrames;
                sceneEntity.animationId = objectDef.animationId;
                sceneEntity.shadowed = objectDef.shadowed;
                sceneEntity.overrideCount = objectDef.animationStart;
                sceneEntity.modelHeight = objectDef.animationOffset;
                sceneEntity.yawRate = objectDef.animationLoop << 9;
                sceneEntity.heightOffset = objectDef.mapFloor << 9;
                sceneEntity.scaleX = objectDef.sizeX;

                if (objectDef.morphIds != null) {
                    sceneEntity.dynamic = true;
                    sceneEntity.updateAppearance(256);
                }

                if (sceneEntity.animationIds != null) {
                    // When overrideCount exceeds modelHeight, the result is a random start from
                    // modelHeight up to overrideCount - 1, since the cast truncates.
                    sceneEntity.sizeX = (int) ((sceneEntity.overrideCount - sceneEntity.modelHeight) * Math.random())
                            + sceneEntity.modelHeight;
                }

                // Objects go to the front of the timestamp cache, NPCs to the end of
                // SceneryLoader.nodes, and players into PendingTask.entities under their index.
                TimestampCacheHolder.timestampCache.addFirst((byte) -112, sceneEntity);
            } else if (npc != null) {
                // Handle NPCs
                sceneEntity.npc = npc;
                ObjectDefinition5 npcDef = npc.npcDefinition;

                // A resolved multi-loc marks the entity dynamic. If resolution yields null, the
                // size and appearance fields stay unset, but the entity is still added.
                if (npcDef.multiLocIds != null) {
                    sceneEntity.dynamic = true;
                    npcDef = npcDef.resolveMultiLoc(SequenceTable.varStore, -109);
                }

                if (npcDef != null) {
                    sceneEntity.stepX = (npcDef.size + tileY) << 9;
                    // tileX - -size is tileX + size, matching the object case.
                    sceneEntity.extraValue = (tileX - -npcDef.size) << 9;
                    sceneEntity.animationId = GlBuffer.getNpcSequence(npc, -1);

                    sceneEntity.scaleX = npcDef.scaleX;
                    sceneEntity.yawRate = npcDef.interactType << 9;
                    sceneEntity.heightOffset = npcDef.mapIconStyle << 9;
                    sceneEntity.baseRotation = npcDef.soundPitch;
                    sceneEntity.scaleY = npcDef.scaleY;
                    sceneEntity.flipped = npcDef.hasOcclusion;
                }

                SceneryLoader.nodes.addLast(sceneEntity, (byte) 67);
            } else if (player != null) {
                // Handle players
                sceneEntity.player = player;
                sceneEntity.extraValue = (tileX - -player.getOffset(26882)) << 9;
                sceneEntity.stepX = (player.getOffset(26882) + tileY) << 9;
                sceneEntity.animationId = MaskedTextHolder.resolveFrameValue(player, -1);

                sceneEntity.flipped = player.flipped;
                // Players always use 0x100 (256) on both scale axes and a zero height offset.
                sceneEntity.scaleY = 0x100;
                sceneEntity.heightOffset = 0;
                sceneEntity.scaleX = 0x100;
                sceneEntity.yawRate = player.yawRate << 9;
                sceneEntity.baseRotation = player.baseRotation;

                PendingTask.entities.put(21, player.index, sceneEntity);
            }
            if (flags < 74) lastIndex = 94;
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "fs.A(" + (player != null ? "{...}" : "null") + ',' + rotation + ','
                    + sizeY + ',' + tileX + ',' + flags + ',' + tileY + ',' + (npc != null ? "{...}" : "null") + ','
                    + (objectDef != null ? "{...}" : "null") + ')');
        }
    }

    public RotationEffect() {
        super(0, true);
    }

    /**
     * Fills the output row with a waveform chosen by the shape setting.
     */
    @Override
    final int[] getMonochromeOutput(byte guard, int row) {
        int[] values = this.imageCache.getImagePixels(row, true);

        // Values are recomputed only when the cache reports needsResolve; otherwise the row is
        // returned as cached.
        if (this.imageCache.needsResolve) {
            int centreValue = TextureRowTable.lookupValues[row];
            // Shift binds looser than addition, so this is (centreValue - 2048) >> 1; centreValue
            // 3072 gives 512.
            int midpoint = -2048 + centreValue >> 1;

            for (int index = 0; ResourceLoader.sizeLimit > index; index++) {
                int label;
                int adjustedValue;
                label = HitmarkList.angles[index];
                adjustedValue = label - 2048 >> 1;
                // The radial branch takes sqrt(a² + m²) in 12-bit fixed point, then scales by
                // scale and pi. For example, a 768 and m 1024 give 1638400 >> 12 = 400,
                // sqrt(400/4096) * 4096 = 1280, and with scale 1, 1280 * pi truncates to 4021.
                if (this.mode != 0) adjustedValue = (int) (3.141592653589793 * (
                        (int) (4096.0 * Math.sqrt((adjustedValue * adjustedValue - -(midpoint * midpoint) >> 12)
                                / 4096.0F)) * this.scale));
                else adjustedValue = (label + -centreValue) * this.scale;
                // Subtracting the bits above 0xfff keeps only the low 12 bits, wrapping any value,
                // negatives included, into 0..4095; -1 becomes 4095.
                adjustedValue -= adjustedValue & ~0xfff;

                int resultValue;
                // The phase's top eight bits index one of 256 cosTable entries, and (4096 + entry)
                // >> 1 follows; an entry of 0 gives 2048.
                if (this.shape == 0) resultValue = 4096 + NativeHandle.cosTable[0xff & adjustedValue >> 4] >> 1;
                else if (this.shape == 2) {
                    adjustedValue -= 2048;
                    if (adjustedValue < 0) adjustedValue = -adjustedValue;

                    // The triangle peaks mid-phase: phase 0 gives 0, phase 2048 gives 4096, and
                    // phase 3072 gives 2048.
                    resultValue = -adjustedValue + 2048 << 1;
                } else resultValue = adjustedValue;

                values[index] = resultValue;
            }
        }

        if (guard != -3) this.scale = 44;
        return values;
    }

    /*
     * Opcode handling:
     * 0 → mode
     * 1 → shape
     * 3 → scale
     */
    @Override
    final void readFrom(int opcode, ByteBuffer buffer, int variant) {
        try {
            int op = opcode;
            // Opcode 2 and any other opcode read nothing from the buffer.
            if (op != 0) if (op != 1) {
                if (op == 3) this.scale = buffer.readUnsignedByte(-23);
            } else this.shape = buffer.readUnsignedByte(-88);
            else this.mode = buffer.readUnsignedByte(-13);
            if (variant != 1) this.scale = -22;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "fs.D(" + opcode + ',' + (buffer != null ? "{...}" : "null") + ',' + variant + ')');
        }
    }

    /**
     * Leaves target mode, if it is on: runs the target component's scripts and clears the target
     * that WindowLayout.openInterface set.
     */
    static final void openInterface(int sceneX) {
        // The flag, pending count and lastSceneX are reset even when no component is found;
        // scripts run only for a component with scriptArgs.
        if (ComponentUtil.enabled) {
            InterfaceComponent component = NodeList.getInterfaceChild(-1, SoundSettings.lastLoadedId, TextureLoader3.lastLoadedId);

            if (component != null && component.scriptArgs != null) {
                MapDataLoader loader = new MapDataLoader();
                loader.objects = component.scriptArgs;
                loader.component = component;
                ActionDispatcher.dispatch(loader);
            }

            ComponentUtil.enabled = false;
            ResourceCache5.pendingCount = -1;
            TextureLoader4.lastSceneX = sceneX;

            if (component != null) LinkedQueue.markDirty(true, component);
        }
    }
}
