/*
 * Decodes per-player update blocks from a packet decoder and applies them to a player entity, and
 * separately eases several shared values toward their targets by elapsed time. readPlayerMasks
 * reads one block for each bit set in the mask, in a fixed order, with each block's reads
 * following the previous block's in the stream. A movement mode can come from the current update
 * or from MovementController.movementModes, which keeps the last mode per player index, and the
 * final step applies any queued move with it. Times in several blocks arrive as offsets and are
 * made absolute with ResourceCache8.blinkTimer.
 */
package unnamed;

final class PlayerMaskReader {
    static IncomingPacketHandler readInterface;
    static int cachedIndex;
    
    /**
     * Thirteen rows of differing lengths; nothing in this class reads them, and clearTables drops
     * the table.
     */
    static int[][] groupSizes;
    
    static {
        readInterface = new IncomingPacketHandler(38, 7);
        
        cachedIndex = -1;
        
        groupSizes = new int[][] { { 12, 12, 12, 12 }, { 12, 12, 12, 12, 12, 5 }, { 5, 5, 1, 1 }, { 5, 1, 1, 5 }, { 5, 5, 5 }, { 5, 5, 5 }, { 12, 12, 12, 12, 12, 12 }, { 1, 12, 12, 12, 12, 12 }, { 1, 1, 7, 1 }, { 8, 9, 9, 8, 8, 3, 1, 9 }, { 8, 8, 9, 8, 9, 9 }, { 10, 10, 11, 11, 11, 7, 3, 7 }, { 12, 12, 12, 12 } };
    }
    
    /**
     * Both references end up null whatever guard is passed, since the second assignment runs
     * unconditionally.
     */
    public static void clearTables(int guard) {
        if (guard != 15) {
            groupSizes = null;
        }
        
        groupSizes = null;
        readInterface = null;
    }

    /**
     * Moves LoginStateMachine.latestWorldId toward StringSetting.originX and
     * ClanMemberUpdate.flags toward ShadowMapBuilder.spareCountB by a step of delta times the gap
     * over 320, at least one unit and never past the target. It then advances yaw and zoom by
     * delta-scaled speeds and calls CameraUpdater.update.
     */
    static final void updateCameraSmoothing(int scale, long delta) {
        int desiredWaterLevel = StringSetting.originX;
        int desiredFogDepth = ShadowMapBuilder.spareCountB;
        
        if (desiredWaterLevel != LoginStateMachine.latestWorldId) {
            int waterLevelDiff = desiredWaterLevel - LoginStateMachine.latestWorldId;
            // Worked: gap 100 and delta 20 give 2000/320 = 6, so the value moves 6; gap 10 gives
            // 0, so it moves 1; gap 5 with delta 640 gives 10, clamped to 5. Long division
            // truncates toward zero, so a gap of -100 with delta 20 gives -6.
            int baseSpeed = (int) ((delta * waterLevelDiff) / 320L);
            int incrementedWaterLevel;
            
            if (waterLevelDiff > 0) {
                if (baseSpeed != 0) {
                    if (waterLevelDiff > baseSpeed) {
                        incrementedWaterLevel = baseSpeed;
                    } else {
                        incrementedWaterLevel = waterLevelDiff;
                    }
                } else {
                    incrementedWaterLevel = 1;
                }
            } else if (baseSpeed == 0) {
                incrementedWaterLevel = -1;
            } else if (baseSpeed > waterLevelDiff) {
                incrementedWaterLevel = baseSpeed;
            } else {
                incrementedWaterLevel = waterLevelDiff;
            }
            
            LoginStateMachine.latestWorldId += incrementedWaterLevel;
        }
        
        // Both rates are scaled by delta/40, so a delta of 40 adds one full step of speed; the yaw
        // step is then multiplied by 8 and the zoom step by scale.
        CameraAngleHolder.yaw += 8.0F * (Loader.angleSpeed * delta / 40.0F);
        
        ClanMemberUpdate.zoomFloat += ((MoveSpeed.cameraSpeed * delta) / 40.0F) * scale;
        
        // Same easing rule as above, with the comparison for negative gaps written from the other
        // side.
        if (ClanMemberUpdate.flags != desiredFogDepth) {
            int fogDepthDiff = desiredFogDepth - ClanMemberUpdate.flags;
            int baseSpeed = (int) ((fogDepthDiff * delta) / 320L);
            int incrementedFogDepth;
            
            if (fogDepthDiff > 0) {
                if (baseSpeed == 0) {
                    incrementedFogDepth = 1;
                } else if (fogDepthDiff > baseSpeed) {
                    incrementedFogDepth = baseSpeed;
                } else {
                    incrementedFogDepth = fogDepthDiff;
                }
            } else if (baseSpeed == 0) {
                incrementedFogDepth = -1;
            } else if (fogDepthDiff < baseSpeed) {
                incrementedFogDepth = baseSpeed;
            } else {
                incrementedFogDepth = fogDepthDiff;
            }
            
            ClanMemberUpdate.flags += incrementedFogDepth;
        }
        
        CameraUpdater.update(-24181);
    }

    /**
     * Blocks are read for the set mask bits in this order: 0x10, 0x20, 0x200, 0x40000, 0x400,
     * 0x40, 0x100000, 0x8000, 0x1, 0x100, 0x1000, 0x8, 0x2, 0x20000, 0x800, 0x10000, 0x80000, 0x4,
     * 0x4000. Moving a block, or skipping its reads while its bit is set, would shift every later
     * read.
     */
    static final void readPlayerMasks(PlayerEntity player, PacketDecoder decoder, int guard, int playerIndex, int mask) {
        try {
            if (guard > -56) {
                readPlayerMasks(null, null, -93, -24, -110);
            }
            
            // -1 means no mode arrived in this update; the queued-move step at the end then falls
            // back to the per-player stored mode.
            byte movementMode = -1;
            int shortValue;
            int intValue;
            int byteValue;
            
            if ((mask & 0x10) != 0) {
                shortValue = decoder.readUnsignedLEShortA(true);
                
                // 65535, the largest unsigned 16-bit value, stands for no id and becomes -1; the
                // same rule recurs in the blocks below.
                if (shortValue == 65535) {
                    shortValue = -1;
                }
                
                intValue = decoder.readInt(0);
                byteValue = decoder.readUnsignedByteC(42);
                
                // The byte packs three fields: bits 0-2, a four-bit id in bits 3-6 and a flag in
                // bit 7. For 171 (0xAB) that gives 3, id 5 and true; an id of 15 becomes -1.
                int lowBits = byteValue & 0x7;
                int id = ((0x7f & byteValue) >> 3);
                
                if (id == 15) {
                    id = -1;
                }
                
                // Masking with 0xdd keeps bit 7, so the shift yields 1 exactly when that bit is
                // set. The four graphics blocks differ in their read transforms and pass slots 0,
                // 2, 3 and 1 in stream order.
                player.showGraphics(id, -1, shortValue, 0, lowBits, intValue, 1 == (byteValue & 0xdd) >> 7);
            }
            
            if ((mask & 0x20) != 0) {
                // Four ids, each with 65535 mapped to -1, followed by one delay byte.
                int[] ints = new int[4];
                
                for (int i = 0; i < 4; i++) {
                    ints[i] = decoder.readUnsignedShort(-9274);
                    
                    if (ints[i] == 65535) {
                        ints[i] = -1;
                    }
                }
                
                int animationDelay = decoder.readUnsignedByte(-90);
                
                ObjectDefinition.animate(-106, false, player, ints, animationDelay);
            }
            
            // This mode applies to the current update only and is not stored.
            if ((mask & 0x200) != 0) {
                movementMode = decoder.readByteS(-128);
            }
            
            if ((mask & 0x40000) != 0) {
                shortValue = decoder.readUnsignedLEShort(1709987808);
                intValue = decoder.readInt(0);
                
                if (shortValue == 65535) {
                    shortValue = -1;
                }
                
                byteValue = decoder.readUnsignedByteA((byte) 120);
                
                int lowBits = byteValue & 0x7;
                int id = 0xf & byteValue >> 3;
                
                if (id == 15) {
                    id = -1;
                }
                
                player.showGraphics(id, -1, shortValue, 2, lowBits, intValue, (1 & byteValue >> 7) == 1);
            }
            
            if ((mask & 0x400) != 0) {
                String string = decoder.readString((byte) 119);
                
                // A leading '~' is stripped and the line is logged for any player; without it,
                // only the local player's line goes to ChatLog. Either way the text becomes the
                // player's chat message. An empty string makes charAt(0) throw, which the catch
                // wraps.
                if (string.charAt(0) == '~') {
                    string = string.substring(1);
                    ChatLog.addMessage((2), player.getDisplayName((false), -29681), player.displayName(true, 6545), string, player.displayName, -1, 0);
                } else if (player == InterfaceState.localPlayer) {
                    ChatLog.addMessage(2, player.getDisplayName(false, -29681), player.displayName(true, 6545), string, player.displayName, -1, 0);
                }
                
                player.setChatMessage(0, 0, -1, string);
            }
            
            if ((mask & 0x40) != 0) {
                // Unlike 0x200, this mode is kept per player index and reused by later updates
                // that carry no 0x200 block.
                MovementController.movementModes[playerIndex] = decoder.readByteA(128);
            }
            
            if ((mask & 0x100000) != 0) {
                shortValue = decoder.readUnsignedShortA((byte) 107);
                intValue = decoder.readInt(0);
                
                // Since ~x equals -x - 1, this is the same 65535 test as in the other blocks.
                if (~shortValue == -65536) {
                    shortValue = -1;
                }
                
                byteValue = decoder.readUnsignedByteA((byte) 122);
                
                int lowBits = byteValue & 0x7;
                int id = 0xf & byteValue >> 3;
                
                if (id == 15) {
                    id = -1;
                }
                
                player.showGraphics(id, -1, shortValue, 3, lowBits, intValue, (1 & byteValue >> 7) == 1);
            }
            
            if ((mask & 0x8000) != 0) {
                shortValue = decoder.readUnsignedLEShortA(true);
                intValue = decoder.readLEInt(65536);
                
                if (shortValue == 65535) {
                    shortValue = -1;
                }
                
                byteValue = decoder.readUnsignedByteS(0);
                
                int lowBits = 0x7 & byteValue;
                int id = (0x7f & byteValue) >> 3;
                
                if (id == 15) {
                    id = -1;
                }
                
                player.showGraphics(id, -1, shortValue, 1, lowBits, intValue, (byteValue >> 7 & 1) == 1);
            }
            
            if ((mask & 0x1) != 0) {
                player.faceDirection = decoder.readUnsignedLEShortA(true);
                
                // With moveState 0 the direction is applied at once as the heading and cleared to
                // -1; otherwise it stays pending in faceDirection.
                if (player.moveState == 0) {
                    player.setHeading(player.faceDirection, (byte) 109);
                    player.faceDirection = -1;
                }
            }
            
            if ((mask & 0x100) != 0) {
                player.lowAttackPriority = decoder.readUnsignedByteS(0) == 1;
            }
            
            if ((mask & 0x1000) != 0) {
                // count is one unsigned byte, so there are at most 255 entries. Each is an id
                // (65535 becomes -1), a byte and a short, split by index into three parallel
                // arrays.
                int count = decoder.readUnsignedByte(-38);
                
                int[] ids = new int[count];
                int[] byteValues = new int[count];
                int[] shortValues = new int[count];
                
                for (int i = 0; count > i; i++) {
                    shortValue = decoder.readUnsignedLEShortA(true);
                    
                    if (shortValue == 65535) {
                        shortValue = -1;
                    }
                    
                    ids[i] = shortValue;
                    byteValues[i] = decoder.readUnsignedByteA((byte) 44);
                    shortValues[i] = decoder.readUnsignedLEShortA(true);
                }
                
                PlayerMaskHandler.applyFrames(byteValues, -2, ids, shortValues, player);
            }
            
            if ((mask & 0x8) != 0) {
                int hitCount = decoder.readUnsignedByteA((byte) -117);
                
                if (hitCount > 0) {
                    for (int i = 0; hitCount > i; i++) {
                        int extraType = -1;
                        int damage = -1;
                        // Each hit starts with a smart. 32767 marks the long form, where four more
                        // smarts follow and the second of them replaces this value; 32766 turns it
                        // into -1 with no damage read; any other value is kept and followed by one
                        // damage smart. Every form then ends with a delay smart and a byte, and a
                        // count of 0 reads nothing.
                        int readSmart = decoder.readSmart(false);
                        int extraDamage = -1;
                        
                        if (readSmart == 32767) {
                            readSmart = decoder.readSmart(false);
                            damage = decoder.readSmart(false);
                            extraType = decoder.readSmart(false);
                            extraDamage = decoder.readSmart(false);
                        } else if (readSmart == 32766) {
                            readSmart = -1;
                        } else {
                            damage = decoder.readSmart(false);
                        }
                        
                        int delay = decoder.readSmart(false);
                        int ratio = decoder.readUnsignedByteS(0);
                        
                        player.assignSlot(1775, ResourceCache8.blinkTimer, extraDamage, ratio, damage, extraType, readSmart, delay);
                    }
                }
            }
            
            if ((mask & 0x2) != 0) {
                shortValue = decoder.readUnsignedShortA((byte) 107);
                
                if (shortValue == 65535) {
                    shortValue = -1;
                }
                
                player.mortalDirection = shortValue;
            }
            
            if ((mask & 0x20000) != 0) {
                byteValue = decoder.readUnsignedByteS(0);
                
                int[] ints = new int[byteValue];
                int[] extraInts = new int[byteValue];
                
                for (int i = 0; byteValue > i; i++) {
                    shortValue = decoder.readUnsignedLEShort(1709987808);
                    
                    // ~(s & 0xc000) != -49153 means the top two bits are not both set. Only when
                    // they are, as in 0xC012, is a second little-endian short read and combined
                    // with shortValue << 16.
                    if (~(0xc000 & shortValue) != -49153) {
                        ints[i] = shortValue;
                    } else {
                        shortValue = (BitOps.combine(decoder.readUnsignedLEShort(1709987808), shortValue << 16));
                        ints[i] = shortValue;
                    }
                    
                    extraInts[i] = decoder.readUnsignedShort(-9274);
                }
                
                player.setSlotValues(ints, extraInts, -815450002);
            }
            
            if ((mask & 0x800) != 0) {
                shortValue = decoder.readUnsignedLEShort(1709987808);
                player.healthBarStart = decoder.readUnsignedByteS(0);
                player.healthCycle = decoder.readUnsignedByteS(0);
                // Low 15 bits are healthMax and the top bit is useAltSprites. 0x8005 gives 5 and
                // true. The bar's end cycle is the current blink timer plus healthMax plus
                // healthBarStart.
                player.healthMax = 0x7FFF & shortValue;
                player.useAltSprites = 0 != (0x8000 & shortValue);
                player.healthBarEnd = player.healthBarStart + (player.healthMax + ResourceCache8.blinkTimer);
            }
            
            if ((mask & 0x10000) != 0) {
                player.deltaMinX = decoder.readByteA(128);
                player.deltaMinY = decoder.readByteC(0);
                player.deltaMaxX = decoder.readByteS(11);
                // Read unsigned, then narrowed, so the stored value ranges from -128 to 127 like
                // the other three flash bytes.
                player.deltaMaxY = (byte) decoder.readUnsignedByteS(0);
                // Both flash cycles arrive as offsets and are stored as absolute times by adding the
                // current blink timer.
                player.startCycle = ResourceCache8.blinkTimer + decoder.readUnsignedLEShortA(true);
                player.endCycle = ResourceCache8.blinkTimer + decoder.readUnsignedShort(-9274);
            }
            
            if ((mask & 0x80000) != 0) {
                player.hidden = decoder.readUnsignedByteA((byte) -115) == 1;
            }
            
            if ((mask & 0x4) != 0) {
                // The length byte sizes a fresh array and the bytes are read reversed into it. The
                // wrapped buffer is kept in PriorityLevel.buffers under this player index, then
                // the appearance is applied and the sprite updated.
                int outboundAppearanceBufSize = decoder.readUnsignedByteC(71);
                
                byte[] outboundAppearanceBuf = new byte[outboundAppearanceBufSize];
                ByteBuffer appearanceBuffer = new ByteBuffer(outboundAppearanceBuf);
                decoder.readReversedBytesA(outboundAppearanceBuf, (byte) 83, outboundAppearanceBufSize, 0);
                 
                PriorityLevel.buffers[playerIndex] = appearanceBuffer;
                player.sendAppearance(false, appearanceBuffer);
                PriorityLevel.updateSprite(player, 89);
            }
            
            if ((mask & 0x4000) != 0) {
                player.moveStartX = decoder.readByte((byte) -82);
                player.moveStartY = decoder.readByteS(-124);
                player.moveEndX = decoder.readByteC(0);
                player.moveEndY = decoder.readByteA(128);
                // Both path times arrive as offsets from ResourceCache8.blinkTimer and are stored
                // as absolute cycles.
                player.pathTime = decoder.readUnsignedShortA((byte) 107) + ResourceCache8.blinkTimer;
                // Subtracting the negated timer adds it, the same as pathTime.
                player.pathIndex = decoder.readUnsignedShort(-9274) - -ResourceCache8.blinkTimer;
                player.pathSpeed = decoder.readUnsignedByte(-52);
                player.pathLength = 0;
                
                // The four start and end bytes are relative. A queued move adds queuedX and
                // queuedY and sets moveState 0; otherwise the first path offsets are added and
                // moveState becomes 1. For example, with queuedX 10 a moveStartX byte of -2
                // becomes 8.
                if (player.moveQueued) {
                    player.moveState = 0;
                    player.moveStartX += player.queuedX;
                    player.moveEndX += player.queuedX;
                    player.moveStartY += player.queuedY;
                    player.moveEndY += player.queuedY;
                } else {
                    player.moveState = 1;
                    player.moveStartX += player.offsetsX[0];
                    player.moveStartY += player.offsetsY[0];
                    player.moveEndX += player.offsetsX[0];
                    player.moveEndY += player.offsetsY[0];
                }
            }
            
            // Runs after every block, so a mode read earlier in this call is used. Mode 127 sets
            // the target directly with 512; any other mode falls back to the stored per-player
            // mode when none came, steps the player and then sets the destination.
            if (player.moveQueued) {
                if (movementMode == 127) {
                    player.setTarget(player.queuedY, 512, player.queuedX);
                } else {
                    if (movementMode == -1) {
                        movementMode = MovementController.movementModes[playerIndex];
                    }
                    
                    MovementStepper.step(movementMode, (byte) -118, player);
                    player.setDestination(player.queuedX, (byte) 106, movementMode, player.queuedY);
                }
            }
        } catch (RuntimeException runtimeexception) {
            // Objects appear only as {...} or null in the wrapped message, while the int arguments
            // appear as numbers.
            throw ExceptionWrapper.wrap(runtimeexception, ("be.B(" + (player != null ? "{...}" : "null") + ',' + (decoder != null ? "{...}" : "null") + ',' + guard + ',' + playerIndex + ',' + mask + ')'));
        }
    }

    /**
     * Returns true exactly when LocationState.loadCount is nonzero.
     */
    static final boolean isFlagClear(byte value) {
        if (value != -17) {
            isFlagClear((byte) 75);
        }
        
        if (LocationState.loadCount == 0) {
            return false;
        }
        
        return true;
    }
}
