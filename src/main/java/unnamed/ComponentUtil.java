/*
 * Static helpers for three separate jobs: uploading a byte texture with a box-filtered mipmap
 * chain through OpenGL, turning an option chosen on an interface child into a script event and an
 * outgoing action packet, and decoding a component's optional per-instance overrides from a byte
 * stream. The static packet definition sendActionButton3 is read by sendInterfaceAction for option
 * 3 and cleared by reset. The three helpers catch RuntimeException and rethrow it through
 * ExceptionWrapper.wrap with the call's arguments, showing arrays and strings only as {...} or
 * null.
 */
package unnamed;

import jaggl.OpenGL;

final class ComponentUtil {

    static Archive archive;
    static boolean loaded = false;
    private static ModelCache2 sendActionButton3 = new ModelCache2(50, 8);
    static int pendingActionCount;
    static boolean enabled;
    static boolean interfaceDirty;
    static boolean menuEnabled;
    static boolean ready;
    static boolean debugMode;
    static boolean pendingOpen;
    static boolean active;

    /**
     * Uploads pixels as level 0 of target, then halves the image by averaging 2x2 blocks and
     * uploads each result as the next level; pixels must hold width * height * bytesPerPixel bytes
     * in row order.
     */
    static final void uploadMipmaps(byte kind, int height, int width, int target, int format, int internalFormat, byte[] pixels) {
        try {
            if (kind != 7)
                sendActionButton3 = null;
            // Positive sizes must be powers of two so every halving is exact; a zero or negative
            // size skips this check.
            if (width > 0 && !PowerOfTwoUtil.isPowerOfTwo(width, (byte) -118))
                throw new IllegalArgumentException("");
            if (height > 0 && !PowerOfTwoUtil.isPowerOfTwo(height, (byte) -95))
                throw new IllegalArgumentException("");
            int bytesPerPixel = FormatUtil.bytesPerPixel(format, (byte) 102);
            int level = 0;
            // remaining tracks the smaller side and halves with each level; the loop stops after
            // uploading the level where it reaches 1, so an 8x4 image yields 8x4, 4x2 and 2x1 but
            // never 1x1.
            int remaining = width >= height ? height : width;
            int halfWidth = width >> 1;
            int halfHeight = height >> 1;
            byte[] src = pixels;
            // Sized for level 1 only; later levels reuse whichever buffer held the previous
            // source, which always suffices because each level is a quarter of the one before.
            byte[] dst = new byte[halfWidth * (halfHeight * bytesPerPixel)];

            while (true) {
                // 5121 is GL_UNSIGNED_BYTE; uploading before the size test ensures the last level
                // is still sent.
                OpenGL.glTexImage2Dub(target, level, internalFormat, width, height, 0, format, 5121, src, 0);
                if (remaining <= 1)
                    return;

                int rowStride = bytesPerPixel * width;

                // average each 2x2 block per channel into the next mip level
                for (int channel = 0; bytesPerPixel > channel; channel++) {
                    // Each channel is averaged in its own pass, starting at its byte offset and
                    // stepping by bytesPerPixel so interleaved channels never mix; srcPos reads a
                    // block's upper row and srcPos2 its lower row.
                    int dstPos = channel;
                    int srcPos = channel;
                    int srcPos2 = srcPos + rowStride;

                    for (int y = 0; halfHeight > y; y++) {
                        for (int x = 0; halfWidth > x; x++) {
                            int p1Index = srcPos + bytesPerPixel;
                            int sum = (src[srcPos] & 0xff) + (src[p1Index] & 0xff) + (src[srcPos2] & 0xff);
                            srcPos = p1Index + bytesPerPixel;
                            int p2Index = srcPos2 + bytesPerPixel;
                            // The addition binds before the shift, giving the truncated mean of
                            // the four samples: 10, 20, 30 and 41 give 101 >> 2 = 25.
                            dst[dstPos] = (byte)(sum + (src[p2Index] & 0xff) >> 2);
                            srcPos2 = p2Index + bytesPerPixel;
                            dstPos += bytesPerPixel;
                        }
                        // After one output row srcPos has crossed a full source row, so adding
                        // rowStride skips the row already read through srcPos2 and both cursors
                        // move to the next pair of rows.
                        srcPos2 += rowStride;
                        srcPos += rowStride;
                    }
                }

                // The swap makes this level the next source; from the third level on, the caller's
                // pixels array is overwritten as scratch space.
                byte[] tmp = dst;
                dst = src;
                height = halfHeight;
                src = tmp;
                width = halfWidth;
                remaining >>= 1;
                halfHeight >>= 1;
                halfWidth >>= 1;
                level++;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ea.C(" + kind + ',' + height + ',' + width + ',' + target + ',' + format + ',' + internalFormat + ',' + (pixels != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * If the child exists, its script list (when present) is dispatched as an event whether or not
     * a packet follows, then an action packet naming parentId, childId and the child's
     * modelAnimationId may be sent; a missing child does nothing.
     */
    static final void sendInterfaceAction(int parentId, String actionText, byte mode, int childId, int option) {
        try {
            InterfaceComponent component = NodeList.getInterfaceChild(-1, parentId, childId);
            if (component != null) {
                if (component.scriptArray26 != null) {
                    MapDataLoader event = new MapDataLoader();
                    event.objects = component.scriptArray26;
                    event.component = component;
                    event.actionText = actionText;
                    event.option = option;
                    ActionDispatcher.dispatch(event);
                }
                // Packets go out only while ByteMapRenderer.counter is 11 and the child's
                // interface flags accept option - 1 in isFlagSetShifted.
                if (ByteMapRenderer.counter == 11 && client.getInterfaceFlags(component).isFlagSetShifted((-1 + option), 1)) {
                    // Every option block repeats the same steps with its own counter, packet
                    // definition and byte argument: bump the counter, build the packet with the
                    // sender's cipher, write the ids, send; options outside 1 to 10 send nothing.
                    if (option == 1) {
                        ActionCounterA.count++;
                        ActionPacket packet = ComponentAnimation.createPacket(GameState2.sendActionButton1, (byte) 31, ClientConnection.sender.cipher);
                        ActionQueue.sendActionButton(packet, parentId, (byte) 98, childId, component.modelAnimationId);
                        ClientConnection.sender.send(true, packet);
                    }
                    if (option == 2) {
                        LoginCounter.count++;
                        ActionPacket packet = ComponentAnimation.createPacket(RenderBuffer.sendActionButton2, (byte) 31, ClientConnection.sender.cipher);
                        ActionQueue.sendActionButton(packet, parentId, (byte) 120, childId, component.modelAnimationId);
                        ClientConnection.sender.send(true, packet);
                    }
                    if (option == 3) {
                        MoveSpeed.count++;
                        ActionPacket packet = ComponentAnimation.createPacket(sendActionButton3, (byte) 31, ClientConnection.sender.cipher);
                        ActionQueue.sendActionButton(packet, parentId, (byte) 96, childId, component.modelAnimationId);
                        ClientConnection.sender.send(true, packet);
                    }
                    if (option == 4) {
                        SpriteTransform.mode++;
                        ActionPacket packet = ComponentAnimation.createPacket(SceneObject2.sendActionButton4, (byte) 31, ClientConnection.sender.cipher);
                        ActionQueue.sendActionButton(packet, parentId, (byte) 105, childId, component.modelAnimationId);
                        ClientConnection.sender.send(true, packet);
                    }
                    if (option == 5) {
                        ZoneConfig.totalCount++;
                        ActionPacket packet = ComponentAnimation.createPacket(MapDataLoader.sendActionButton5, (byte) 31, ClientConnection.sender.cipher);
                        ActionQueue.sendActionButton(packet, parentId, (byte) 125, childId, component.modelAnimationId);
                        ClientConnection.sender.send(true, packet);
                    }
                    if (option == 6) {
                        PlayerMaskHandler.count++;
                        ActionPacket packet = ComponentAnimation.createPacket(MenuState.sendActionButton6, (byte) 31, ClientConnection.sender.cipher);
                        ActionQueue.sendActionButton(packet, parentId, (byte) 123, childId, component.modelAnimationId);
                        ClientConnection.sender.send(true, packet);
                    }
                    // Options 7 to 10 are sent only when mode is 75; under any other mode they
                    // still dispatch the script event but produce no packet.
                    if (mode == 75) {
                        if (option == 7) {
                            ConfigTable.count++;
                            ActionPacket packet = ComponentAnimation.createPacket(LandscapeSub2.sendActionButton7, (byte) 31, ClientConnection.sender.cipher);
                            ActionQueue.sendActionButton(packet, parentId, (byte) 108, childId, component.modelAnimationId);
                            ClientConnection.sender.send(true, packet);
                        }
                        if (option == 8) {
                            ActionCounterC.count++;
                            ActionPacket packet = ComponentAnimation.createPacket(ClientHolder.sendActionButton8, (byte) 31, ClientConnection.sender.cipher);
                            ActionQueue.sendActionButton(packet, parentId, (byte) 106, childId, component.modelAnimationId);
                            ClientConnection.sender.send(true, packet);
                        }
                        if (option == 9) {
                            ActionCounterB.count++;
                            ActionPacket packet = ComponentAnimation.createPacket(UiState2.sendActionButton9, (byte) 31, ClientConnection.sender.cipher);
                            ActionQueue.sendActionButton(packet, parentId, (byte) 98, childId, component.modelAnimationId);
                            ClientConnection.sender.send(true, packet);
                        }
                        if (option == 10) {
                            BaseTexture.count++;
                            ActionPacket packet = ComponentAnimation.createPacket(AlignmentMode.sendActionButtonExamine, (byte) 31, ClientConnection.sender.cipher);
                            ActionQueue.sendActionButton(packet, parentId, (byte) 105, childId, component.modelAnimationId);
                            ClientConnection.sender.send(true, packet);
                        }
                    }
                }
            }
            return;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ea.B(" + parentId + ',' + (actionText != null ? "{...}" : "null") + ',' + mode + ',' + childId + ',' + option + ')');
        }
    }

    /**
     * Reads a flag byte, then only the sections it selects, into a new ComponentAnimation; reads
     * must match the writer's order exactly, since a missed or extra read shifts every later
     * field.
     */
    static final ComponentAnimation readComponentFlags(ComponentDefinition definition, ByteBuffer buffer, int variant) {
        try {
            ComponentAnimation animation = new ComponentAnimation(definition);
            int readUnsignedByte = buffer.readUnsignedByte(-60);
            // Bits 0 to 3 select primary offsets, secondary offsets, shortSlotsA and shortSlotsB
            // in that order; higher bits are ignored.
            int flag1 = (1 & readUnsignedByte) != 0 ? 1 : 0;
            int flag2 = (readUnsignedByte & 2) != 0 ? 1 : 0;
            int flag3 = (readUnsignedByte & 4) != 0 ? 1 : 0;
            int flag4 = (readUnsignedByte & 8) != 0 ? 1 : 0;
            if (flag1 != 0) {
                animation.primaryX[0] = buffer.readSmartShort(true);
                animation.primaryY[0] = buffer.readSmartShort(true);
                // ~x != 0 is the same test as x != -1: a second primary pair is in the stream only
                // when the definition has a second model or alternate model, likewise the third
                // pair, so layout depends on the definition.
                if (definition.primaryModel2 != -1 || ~definition.primaryAltModel2 != 0) {
                    animation.primaryX[1] = buffer.readSmartShort(true);
                    animation.primaryY[1] = buffer.readSmartShort(true);
                }
                if (definition.primaryModel3 != -1 || ~definition.primaryAltModel3 != 0) {
                    animation.primaryX[2] = buffer.readSmartShort(true);
                    animation.primaryY[2] = buffer.readSmartShort(true);
                }
            }
            if (flag2 != 0) {
                animation.secondaryX[0] = buffer.readSmartShort(true);
                animation.secondaryY[0] = buffer.readSmartShort(true);
                if (~definition.secondaryModel2 != 0 || ~definition.secondaryAltModel2 != 0) {
                    animation.secondaryX[1] = buffer.readSmartShort(true);
                    animation.secondaryY[1] = buffer.readSmartShort(true);
                }
            }
            if (flag3 != 0) {
                // four 4-bit slot indices; 15 means unused
                int readUnsignedShort = buffer.readUnsignedShort(-9274);
                // For example 0xF2F0 gives indices 0, 15, 2 and 15, so two shorts follow, stored
                // in shortSlotsA[0] then shortSlotsA[2].
                int[] indices = new int[4];
                indices[0] = ClanMemberUpdate.bitAnd(readUnsignedShort, 15);
                indices[3] = ClanMemberUpdate.bitAnd(15, readUnsignedShort >> 12);
                indices[2] = ClanMemberUpdate.bitAnd(15, readUnsignedShort >> 8);
                // Masking with 251 leaves bits 4 to 7 untouched, so the shift yields the second
                // nibble like the others.
                indices[1] = ClanMemberUpdate.bitAnd(251, readUnsignedShort) >> 4;
                // One unsigned short is read per used index, in slot order; indices up to 14 must
                // fit within shortSlotsA.
                for (int slot = 0; slot < 4; slot++) {
                    if (indices[slot] != 15) {
                        animation.shortSlotsA[indices[slot]] = (short) buffer.readUnsignedShort(-9274);
                    }
                }
            }
            if (flag4 != 0) {
                // Low nibble is slot 0 and high nibble slot 1, with the same 15-means-unused rule,
                // filling shortSlotsB.
                int packed = buffer.readUnsignedByte(-100);
                int[] indices = new int[2];
                indices[1] = ClanMemberUpdate.bitAnd(15, packed >> 4);
                indices[0] = ClanMemberUpdate.bitAnd(15, packed);
                for (int slot = 0; slot < 2; slot++) {
                    if (indices[slot] != 15) {
                        animation.shortSlotsB[indices[slot]] = (short) buffer.readUnsignedShort(-9274);
                    }
                }
            }
            return animation;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ea.A(" + (definition != null ? "{...}" : "null") + ',' + (buffer != null ? "{...}" : "null") + ',' + variant + ')');
        }
    }

    /**
     * Releases the static archive and the option-3 packet definition.
     */
    public static void reset(int i) {
        archive = null;
        if (i != -7)
            reset(62);
        sendActionButton3 = null;
    }
}
