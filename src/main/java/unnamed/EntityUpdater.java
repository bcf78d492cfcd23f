/*
 * Holds one entity's type, flags, position, height and rotation, with type and flags read from a
 * ByteBuffer. It pushes that state into ResourceQueue either with its stored flags or with flags
 * the caller gives. Static helpers set viewport clip values, resolve an interface's parent and, in
 * updateActors, refresh the sound state of scene entries. updateActors walks three lists in turn:
 * timestamp-cache entries, NPC entries and player entries. Each entry ends with updateSoundEffect,
 * so the fields set just before that call are what it sees.
 */
package unnamed;

final class EntityUpdater {
    /**
     * Position fields are written by setEntityPosition and re-sent by applyEntityPosition; they
     * stay zero until the first set.
     */
    int entityX;
    int entityY;
    int entityHeight;
    private int entityFlags;
    static IncomingPacketHandler readRunEnergy = new IncomingPacketHandler(144, 1);
    int entityType;
    int entityRotation;

    /**
     * maxY and clipMaxX are always written, but counter and tileValue only when z is true, so
     * false keeps their earlier values.
     */
    static final void setViewport(int viewX, boolean z, int counter, int tileValue, int maxY) {
        BoundsMaxY.maxY = maxY;
        ClientHolder.clipMaxX = viewX;
        if (z) {
            IntArrayPair.counter = counter;
            TileConstants.clipBottom = tileValue;
        }
    }

    final void setEntityPosition(int x, int rotation, int y, byte mode, int height) {
        // The entry is pushed with the flags read at construction before the fields are updated,
        // so a later applyEntityPosition re-sends this same position.
        ResourceQueue.addOrUpdateEntry(
                TextureLoader2.entityTypeSlots[entityType],
                entityType,
                (byte) -124,
                rotation,
                height,
                entityFlags,
                y,
                x
        );
        entityY = y;
        entityX = x;
        entityRotation = rotation;
        entityHeight = height;
    }

    public static void clearRunEnergy(byte mode) {
        readRunEnergy = null;
        if (mode != 72) {
            readRunEnergy = null;
        }
    }

    static final void updateActors(int regionX, int regionY, int plane, int flags, int mask) {
        // Any mask other than -1 first sets the viewport to fixed values.
        if (mask != -1) setViewport(74, true, -24, -122, 32);

        // Timestamp-cache entries go straight to updateSoundEffect with no state change here.
        for (SceneEntity2 entry = (SceneEntity2) TimestampCacheHolder.timestampCache.getFirst(-1001); entry != null; entry = (SceneEntity2) TimestampCacheHolder.timestampCache.next((byte) 83)) {
            ClanMemberUpdate.updateSoundEffect(mask ^ 0xffffdfff, plane, regionX, regionY, entry, flags);
        }

        for (SceneEntity2 entry = (SceneEntity2) SceneryLoader.nodes.getFirst(mask ^ 0x3e8); entry != null; entry = (SceneEntity2) SceneryLoader.nodes.next((byte) 89)) {
            // 0: no sequence or hidden, 2: first sequence group, 3: second sequence group, otherwise 1
            int type = 1;
            // The current sequence is compared with eight definition fields: a match among the
            // first four gives 2, among the last four gives 3, and no match stays 1. A sequence of
            // -1 or a hidden NPC gives 0. The first group is tested first, so a sequence equal to
            // both scale and plane gives 2.
            EntityDefinition entityDef = entry.npc.getDefinition(16383);
            int sequenceId = entry.npc.animController.getSequenceId(false);
            if (sequenceId != -1 && !entry.npc.hidden) {
                if (entityDef.contrastBoost != sequenceId && entityDef.scale != sequenceId && entityDef.renderPriority != sequenceId && entityDef.ambientTint != sequenceId) {
                    // ~sequenceId == ~entityDef.headIcon is plain equality of the two values.
                    if (entityDef.plane == sequenceId || ~sequenceId == ~entityDef.headIcon || entityDef.sizeY == sequenceId || sequenceId == entityDef.mapIcon) {
                        type = 3;
                    }
                } else {
                    type = 2;
                }
            } else {
                type = 0;
            }

            // offsetX holds the type from the last pass, so the sound logic below only runs when
            // the type changed.
            if (entry.offsetX != type) {
                int npcSequence = GlBuffer.getNpcSequence(entry.npc, -1);
                ObjectDefinition5 npcDefinition = entry.npc.npcDefinition;
                // A definition with multiLocIds is resolved against varStore; the result may be
                // null, which is handled together with a -1 sequence.
                if (npcDefinition.multiLocIds != null) {
                    npcDefinition = npcDefinition.resolveMultiLoc(SequenceTable.varStore, -120);
                }

                // With no definition or no sequence, the entry is cleared (animationId -1, flipped
                // false) and the new type is recorded at once.
                if (npcDefinition == null || npcSequence == -1) {
                    entry.animationId = -1;
                    entry.offsetX = type;
                    entry.flipped = false;
                } else if (npcSequence == entry.animationId && entry.flipped != !npcDefinition.hasOcclusion) {
                    entry.baseRotation = npcDefinition.soundPitch;
                    entry.offsetX = type;
                } else {
                    int changed = 0;

                    // A playing sound is wound down: baseRotation drops by 512 per pass and the
                    // sound stops once it reaches zero. Example: 1200 takes three passes (688,
                    // 176, -336). Until then offsetX keeps the old type, so this branch repeats on
                    // the next pass.
                    if (entry.sound == null) {
                        changed = 1;
                    } else {
                        entry.baseRotation -= 512;
                        if (entry.baseRotation <= 0) {
                            LineCollectorFactory.soundMixer.stopSound(entry.sound);
                            changed = 1;
                            entry.sound = null;
                        }
                    }

                    // The new type, animation and flipped state are committed only once no sound
                    // is playing, and loader and sample are dropped with the old sound.
                    if (changed != 0) {
                        entry.baseRotation = npcDefinition.soundPitch;
                        entry.offsetX = type;
                        entry.soundLoader = null;
                        entry.soundSample = null;
                        entry.animationId = npcSequence;
                        entry.flipped = npcDefinition.hasOcclusion;
                    }
                }
            }

            // Each step pair holds a base value and the same value plus getOffset shifted left by
            // 8. Example: lastTick 10 with offset 3 gives extraValue 10 + 768 = 778.
            entry.stepZ = entry.npc.lastTick;
            entry.extraValue = entry.npc.lastTick + (entry.npc.getOffset(26882) << 8);
            entry.stepY = entry.npc.sizeX;
            entry.stepX = entry.npc.sizeX + (entry.npc.getOffset(26882) << 8);

            ClanMemberUpdate.updateSoundEffect(8192, plane, regionX, regionY, entry, flags);
        }

        // Players use the same classification, but take the sequence from MaskedTextHolder and
        // copy flipped and baseRotation from the player instead of a definition.
        for (SceneEntity2 entry = (SceneEntity2) PendingTask.entities.getFirst((byte) -103); entry != null; entry = (SceneEntity2) PendingTask.entities.getNext((byte) -108)) {
            int type = 1;
            EntityDefinition entityDef = entry.player.getDefinition(16383);
            int sequenceId = entry.player.animController.getSequenceId(false);
            if (~sequenceId != 0 && !entry.player.hidden) {
                if (sequenceId == entityDef.contrastBoost || entityDef.scale == sequenceId || entityDef.renderPriority == sequenceId || entityDef.ambientTint == sequenceId) {
                    type = 2;
                } else if (sequenceId == entityDef.plane || ~sequenceId == ~entityDef.headIcon || entityDef.sizeY == sequenceId || entityDef.mapIcon == sequenceId) {
                    type = 3;
                }
            } else {
                type = 0;
            }

            if (entry.offsetX != type) {
                // The frame comes from MaskedTextHolder, and there is no definition lookup that
                // could be null.
                int npcSequence = MaskedTextHolder.resolveFrameValue(entry.player, -1);
                // entry.player.flipped != !entry.flipped means the two flags are equal.
                if (npcSequence == entry.animationId && entry.player.flipped != !entry.flipped) {
                    entry.baseRotation = entry.player.baseRotation;
                    entry.offsetX = type;
                } else {
                    int changed = 0;
                    if (entry.sound != null) {
                        entry.baseRotation -= 512;
                        if (entry.baseRotation <= 0) {
                            LineCollectorFactory.soundMixer.stopSound(entry.sound);
                            changed = 1;
                            entry.sound = null;
                        }
                    } else {
                        changed = 1;
                    }

                    if (changed != 0) {
                        entry.offsetX = type;
                        entry.soundLoader = null;
                        entry.soundSample = null;
                        entry.flipped = entry.player.flipped;
                        entry.animationId = npcSequence;
                        entry.baseRotation = entry.player.baseRotation;
                    }
                }
            }

            entry.stepZ = entry.player.lastTick;
            // x - -y is x + y, so this matches the NPC loop's arithmetic.
            entry.extraValue = entry.player.lastTick - -(entry.player.getOffset(26882) << 8);
            entry.stepY = entry.player.sizeX;
            entry.stepX = entry.player.sizeX - -(entry.player.getOffset(mask ^ 0xffff96fd) << 8);

            ClanMemberUpdate.updateSoundEffect(8192, plane, regionX, regionY, entry, flags);
        }
    }

    /**
     * Any flags other than 512 yield null. Otherwise findRootInterface wins and component.parent is the
     * fallback.
     */
    static final InterfaceComponent resolveInterface(int flags, InterfaceComponent component) {
        try {
            if (flags != 512) {
                return null;
            }

            InterfaceComponent parent = TileInfo.findRootInterface(component, (byte) -72);
            if (parent == null) {
                parent = component.parent;
            }

            return parent;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "oca.F(" + flags + ',' + (component != null ? "{...}" : "null") + ')');
        }
    }

    final void applyEntityPosition(int flags) {
        // The stored position is re-sent with the caller's flags in place of entityFlags.
        ResourceQueue.addOrUpdateEntry(
                TextureLoader2.entityTypeSlots[entityType],
                entityType,
                (byte) -117,
                entityRotation,
                entityHeight,
                flags,
                entityY,
                entityX
        );
    }

    EntityUpdater(ByteBuffer buffer) {
        try {
            // Flags are read before the type byte; both consume the buffer in order. The unsigned
            // type (0 to 255) later indexes entityTypeSlots.
            entityFlags = buffer.readFlags(true);
            entityType = buffer.readUnsignedByte(-107);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "oca.<init>(" + (buffer != null ? "{...}" : "null") + ')');
        }
    }
}
