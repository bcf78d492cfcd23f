/*
 * Keyed timed effects appended to MipmapSet.buffer. The key packs an id in its top byte above a
 * 56-bit value, and expiry keeps a removal flag in its sign bit beside a deadline. spawnEffect
 * gets or creates an effect, flags it and sets its tick count, while markForRemoval and
 * refreshDeadline append the effect to the buffer. The class also plays or queues an object's
 * sound for an entity, and resetGameState clears the scene, its caches and the active state id
 * before resizing the object and record caches.
 */
package unnamed;

final class TimedEffect extends SceneNode {
    int sequenceCount;
    String modifiedText;
    int variantIndex;
    int ticksRemaining;

    final long getKey(byte mode) {
        if (mode != 1) {
            resetGameState(false, 34);
        }

        // Masks the key to its low 56 bits, dropping the id stored above them.
        return 0xffffffffffffffL & this.key;
    }

    // the id is stored in the top byte of the key
    TimedEffect(int i, long l) {
        // A long shift count uses only its low six bits, so -958937480 acts as 56. l must fit in
        // 56 bits, or its high bits merge with the id.
        this.key = (long) i << -958937480 | l;
    }

    final int getLowByte(int i) {
        if (i != 24851) {
            this.sequenceCount = 11;
        }

        // The same masking applies here: -447529736 shifts by 56, so this returns the id from the
        // top byte, a value from 0 to 255.
        return (int) (this.key >>> -447529736 & 255L);
    }

    final void refreshDeadline(byte mode) {
        // Sets the deadline to the adjusted time plus 500 while keeping the removal flag in the
        // sign bit; all other old bits are discarded.
        this.expiry = Clock.getAdjustedTime(8) + 500L | this.expiry & Long.MIN_VALUE;
        if (mode > 89) {
            MipmapSet.buffer.addLast(this, 13637);
        }

    }

    static final void addSoundEffect(ObjectDefinition4 definition, int index, SceneEntity3 entity, int tag) {
        try {
            if(DefinitionDecoder.defaultOffset < 50 && definition != null && definition.groupIndices != null && definition.groupIndices.length > index && definition.groupIndices[index] != null) {
                // For info 25665, the fields are sound id 100 from bits 8 and up, type 2 from bits
                // 5 to 7, and subtype 1 from the low five bits.
                int info = definition.groupIndices[index][0];
                int soundId = info >> 8;
                int type = info >> 5 & 7;
                if(definition.groupIndices[index].length > 1) {
                    int randomIndex = (int)(Math.random() * (double)definition.groupIndices[index].length);
                    // A random index of 0 keeps the id taken from info; any other index uses that
                    // array entry as the id directly.
                    if(randomIndex > 0) {
                        soundId = definition.groupIndices[index][randomIndex];
                    }
                }

                int subType = info & 31;
                int volume = 256;
                if(definition.scaleX != null && definition.scaleY != null) {
                    // With both ranges present, volume is a random value between scaleX[index] and
                    // scaleY[index], truncated; otherwise it stays 256.
                    volume = definition.scaleX[index] + (int)((double)(definition.scaleY[index] - definition.scaleX[index]) * Math.random());
                }

                int pan = definition.brightness == null?255:definition.brightness[index];
                // Subtype 0 sounds play only for the local player, either directly or through
                // queueSpawn, depending on flag18.
                if(subType == 0) {
                    if(InterfaceState.localPlayer == entity) {
                        if(!definition.flag18) {
                        SoundPlayer.play(-1, pan, type, volume, soundId, 0);
                        } else {
                            SceneResetter.queueSpawn(volume, tag - 28106154, false, type, 0, pan, soundId);
                        }
                    }
                } else if(ClientHolder.settings.statusSource.getValue((byte)-80) != 0) {
                    // Both fields have 256 subtracted before the shift by 9. The results fill bits
                    // 16 and 8 of the packed value, with the plane in bits 24 and up; for the
                    // local player the packed value is 0.
                    int x = -256 + entity.lastTick >> 9;
                    int y = entity.sizeX - 256 >> 9;
                    if(tag == 28106281) {
                        int packed = entity != InterfaceState.localPlayer?subType + (entity.plane << 24) + ((x << 16) + (y << 8)):0;
                        // Writes at defaultOffset and then increments it; the guard at the top
                        // keeps the count below 50.
                        HeapStateHolder.renderers[DefinitionDecoder.defaultOffset++] = new SceneRenderer2(!definition.flag18?(byte)1:2, soundId, type, 0, pan, packed, volume, entity);
                    }
                }
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "cma.A(" + (definition != null ? "{...}" : "null") + ',' + index + ',' + (entity != null ? "{...}" : "null") + ',' + tag + ')');
        }
    }

    static final void spawnEffect(int i, int i1, int ticks) {
        TimedEffect effect = MipmapSet.getOrCreateEntry(i, 28374 + i, i1);
        // Passing -106 sets the flag without the extra getKey call.
        effect.markForRemoval((byte) -106);
        effect.ticksRemaining = ticks;
    }

    final long getTimeField(int i) {
        if (i != 1) {
            spawnEffect(51, -109, 119);
        }

        return this.expiry & Long.MAX_VALUE;
    }

    static final void resetGameState(boolean keepState, int threshold) {
        // The group id is read here, before currentLoad is nulled below, so keepState can carry it
        // over.
        if(!keepState || SceneRenderer.currentLoad == null) {
            SceneStateHolder.activeStateId = -1;
        } else {
            SceneStateHolder.activeStateId = SceneRenderer.currentLoad.groupId;
        }

        InterfaceSelection.targetInterface = null;
        FloorData.floorState = null;
        SceneCounters.counter = 0;
        SceneRenderer.currentLoad = null;
        SceneRenderer.clearTileArrays();
        SceneRenderer.entities.clear(-100);
        AnimationCache.animationCache = null;
        WidgetRenderCache.widgetCache = null;
        ClanSettings.clanCache = null;
        // The call passes a null definition, so addSoundEffect returns without doing anything.
        if(threshold >= -97) {
            addSoundEffect(null, -116, null, 36);
        }

        FriendSlot.friendCache = null;
        SpriteHolder.sprite = null;
        CacheInfo.cacheVersion = -1;
        SceneRenderer.groundIds = null;
        ModelBuffer.modelCache = null;
        SelectionState.selectedId = -1;
        NullOutputStream.friendCache = null;
        SoundEffect.soundCache = null;
        CacheHolder.spriteCache = null;
        // These caches are cleared or resized only when they exist.
        if(ObjectCache.definitions != null) {
            ObjectCache.definitions.clear(0);
            ObjectCache.definitions.resize((byte) -29, 64, 128);
        }

        if(SceneRenderer.loadingIcon != null) {
            SceneRenderer.loadingIcon.setBounds(64, false, 64);
        }

        if(SceneRenderer.objectLoader != null) {
            SceneRenderer.objectLoader.initObjectCache(64, 500);
        }

        NativeHandle.recordCache.resizeCache(64, (byte) 110);
    }

    final void markForRemoval(byte b) {
        this.expiry |= Long.MIN_VALUE;
        if(b != -106) {
            this.getKey((byte) -108);
        }

        // ~x equals -1 only when x is 0, so the effect is appended only when it has no deadline.
        // With b equal to -106, the second argument is 13637, the same value refreshDeadline
        // passes.
        if(~this.getTimeField(1) == -1L) {
            MipmapSet.buffer.addLast(this, b ^ 0xffffcad3);
        }

    }
}
