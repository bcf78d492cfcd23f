/*
 * Keeps a queue of PlayerSettings entries ordered by their scene entity's sizeY, largest first,
 * and adds static helpers for a render benchmark, name requests, colour blending and a keyed entry
 * list. enqueueSorted puts an entry at its ordered place and, when dedupe is set, first removes
 * queued entries for the same scene entity. drainPending empties the queue and hands each node to
 * Crc64Key.recycleNode.
 */
package unnamed;

import java.awt.Dimension;

final class ResourceQueue {

    static NodeDeque nodeDeque = new NodeDeque();
    LinkedQueue sceneQueue = new LinkedQueue();
    static boolean[] flagArray = new boolean[200];
    static IncomingPacketHandler incomingHandler = new IncomingPacketHandler(62, 10);
    /**
     * When true, the new entry replaces any queued entries that refer to the same scene entity.
     */
    boolean dedupe = false;

    final void drainPending(int mode) {
        while (true) {
            PlayerSettings settings = (PlayerSettings) this.sceneQueue.pollFirst(0);
            if (settings == null) {
                break;
            }
            settings.unlink(false);
            Crc64Key.recycleNode(settings, -201);
        }
        if (mode != 4730) {
            releaseStatics(-10);
        }
    }

    final void enqueueSorted(PlayerSettings settings, boolean forced) {
        try {
            SceneEntity3 sceneEntity = settings.sceneEntity;
            // A non-forced entry is always queued. A forced one is queued only if at least one of
            // its hit areas is enabled, so a forced entry with an empty hitAreas array is dropped.
            boolean skip = forced;
            CapsuleHitArea[] hitAreas = settings.hitAreas;
            for (int i = 0; i < hitAreas.length; i++) {
                if (hitAreas[i].enabled) {
                    skip = false;
                    break;
                }
            }
            if (!skip) {
                if (this.dedupe) {
                    for (PlayerSettings queued = (PlayerSettings) this.sceneQueue.getHead(0); queued != null; queued = (PlayerSettings) this.sceneQueue.getNext(0)) {
                        if (queued.sceneEntity == sceneEntity) {
                            queued.unlink(false);
                            Crc64Key.recycleNode(queued, -201);
                        }
                    }
                }
                // keep the queue ordered by descending sizeY
                for (PlayerSettings queued = (PlayerSettings) this.sceneQueue.getHead(0); queued != null; queued = (PlayerSettings) this.sceneQueue.getNext(0)) {
                    // The new entry goes before the first queued entry whose sizeY is not larger,
                    // so it lands ahead of equal sizes: with 9, 5, 2 queued, a new 5 gives 9, 5
                    // (new), 5, 2. If no such entry exists, it is the smallest and goes last.
                    if (sceneEntity.sizeY >= queued.sceneEntity.sizeY) {
                        ServerAddressSelector.insertBefore(-15641, queued, settings);
                        return;
                    }
                }
                this.sceneQueue.addLast(97, settings);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "qw.E(" + (settings != null ? "{...}" : "null") + ',' + forced + ')');
        }
    }

    // Draws a grid of models until timeLimit ms have passed and returns the draws per second.
    static final int benchmarkRender(int timeLimit, int targetSlot, int seed) {
        // Returns 1 when the scene config names no model group, and -1 when switching to targetSlot does not take
        // effect.
        if (SceneHolder.sceneConfig.dataVersion == -1) {
            return 1;
        }
        // If the name-input mode differs from targetSlot, switchSlot is asked to change it and the
        // mode is read again; the benchmark runs only once the mode matches.
        if (ClientHolder.settings.nameInputB.getMode((byte) -80) != targetSlot) {
            SlotSwitcher.switchSlot(ItemStore.textSource.getText(LanguageState.language, -52), true, (byte) -83, targetSlot);
            if (ClientHolder.settings.nameInputB.getMode((byte) -80) != targetSlot) {
                return -1;
            }
        }
        try {
            Dimension size = GameCanvas.canvas.getSize();
            LoadingScreen.drawMessage(PlayerMaskHandler.lineFont, seed ^ 0xFFFFB5E3, true, ShadowRenderer.fontData, ItemStore.textSource.getText(LanguageState.language, -125), BaseDefinition.renderer);
            ModelData2 modelData = AsyncOutputBuffer.loadArchiveData(ModelIndex.archive, SceneHolder.sceneConfig.dataVersion, 111, 0);
            // startTime is taken before the renderer is reset and set up, so that setup time is
            // counted in the final rate.
            long startTime = ClientState3.getAdjustedTime(8);
            BaseDefinition.renderer.reset();
            GraphicsQuality.target.fillSpan(0, ClientState.cacheVersion, 0);
            BaseDefinition.renderer.bindFrameBuffer(GraphicsQuality.target);
            // The view centre is half the canvas width and half the canvas height.
            BaseDefinition.renderer.setDepthRange(size.width / 2, size.height / 2, 512, 512);
            if (seed != -18974) {
                return 90;
            }
            BaseDefinition.renderer.setScale(1.0F);
            BaseDefinition.renderer.setLighting(16777215, 0.5F, 0.5F, 20.0F, -50.0F, 30.0F);
            RenderBase model = BaseDefinition.renderer.buildModel(modelData, 2048, 64, 64, 768);
            int drawCount = 0;
            // Each pass draws a triangle of 136 models, because row r (from 15 down to 0) holds r
            // + 1 of them. With at most 500 passes that is at most 68000 draws, but the labelled
            // break ends both loops as soon as the time limit is reached.
            l1: for (int iter = 0; iter < 500; iter++) {
                BaseDefinition.renderer.setShading(0);
                BaseDefinition.renderer.endFrame();
                for (int row = 15; row >= 0; row--) {
                    for (int col = 0; row >= col; col++) {
                        // A model in row r sits r + 1 tiles deep and the row is centred on x = 0:
                        // row 2 places its three models at -1, 0 and +1 tile widths.
                        GridHolder.gridMatrix.fillRect((int) (TileConstants.tileSize * (-((float) row / 2.0F) + (float) col)), 0, (row - -1) * TileConstants.tileSize);
                        drawCount++;
                        model.attachModel(GridHolder.gridMatrix, null, 0);
                        // ~a <= ~b holds exactly when a >= b, so drawing stops once the elapsed
                        // time reaches timeLimit.
                        if (~(-startTime + ClientState3.getAdjustedTime(8)) <= ~(long) timeLimit) {
                            break l1;
                        }
                    }
                }
            }
            BaseDefinition.renderer.endFrame();
            // Draws per second: 3400 draws in 500 ms give 6800. If no time has passed, the long
            // division throws, and the catch below returns -1.
            long rate = (1000 * drawCount) / (-startTime + ClientState3.getAdjustedTime(8));
            BaseDefinition.renderer.setShading(0);
            BaseDefinition.renderer.endFrame();
            return (int) rate;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    static final void sendNameRequest(String name, byte guard) {
        try {
            // An empty name sends nothing and leaves the request counter unchanged.
            if (!name.equals("")) {
                BufferCache.nameRequests += 1;
                if (guard <= 56) {
                    flagArray = null;
                }
                PacketHandler handler = RenderBase2.pickDefaultSlot(13179);
                ActionPacket packet = ComponentAnimation.createPacket(ToggleSetting.outgoingPacket, (byte) 31, handler.cipher);
                // The packet body is a one-byte hash of the name followed by the name itself, and
                // it is built with the cipher of the handler that sends it.
                packet.buffer.addByte(Hasher.hash(name, (byte) -71), -5608);
                packet.buffer.addString(name, 0);
                handler.send(true, packet);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "qw.F(" + (name != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    // Blends colorA over colorB with the given alpha (0-255), per RGB channel.
    static final int blendColor(int colorA, byte b, int alpha, int colorB) {
        if (b >= -63) {
            incomingHandler = null;
        }
        int inverse = 255 + -alpha;
        // Red and blue are scaled together in separate 16-bit lanes and green on its own; the high
        // byte of each product is kept, then shifted down by 8. For example, alpha 128, colorA
        // 0xFF0000 and colorB 0 give 0x7F0000.
        return ((~0xFF00FF & alpha * (colorA & 0xFF00FF) | alpha * (colorA & 0xFF00) & 0xFF0000) >>> 8)
                + (((0xFF00 & colorB) * inverse & 0xFF0000 | (0xFF00FF & colorB) * inverse & ~0xFF00FF) >>> 8);
    }

    public static void releaseStatics(int mode) {
        incomingHandler = null;
        flagArray = null;
        nodeDeque = null;
        if (mode != -1) {
            findById(-99, 85);
        }
    }

    static final void addOrUpdateEntry(int tag, int scale, byte flag, int row, int col, int weight, int offset, int depth) {
        LineCollectorFactory entry = null;
        // The search runs from the last entry backwards for one with the same objectId, x, y and
        // orientation, so a repeat call updates that entry instead of adding a second one.
        for (LineCollectorFactory candidate = (LineCollectorFactory) Request.entries.getLast(-1001); candidate != null; candidate = (LineCollectorFactory) Request.entries.previousElement((byte) 85)) {
            if (candidate.objectId == col && candidate.x == depth && row == candidate.y && candidate.orientation == tag) {
                entry = candidate;
                break;
            }
        }
        if (entry == null) {
            entry = new LineCollectorFactory();
            entry.objectId = col;
            entry.y = row;
            entry.x = depth;
            entry.orientation = tag;
            // A new entry is passed to FramebufferInfo.initialize only when depth is from 0 to
            // baseMode - 1 and row is from 0 to height - 1; the bit-inverted comparisons are these
            // bounds rewritten. In every case the new entry is added at the front of the list.
            if (depth >= 0 && ~row <= -1 && ~AsyncArchiveLoader.baseMode < ~depth && ~row > ~MapHeight.height) {
                FramebufferInfo.initialize(entry, (byte) 127);
            }
            Request.entries.addFirst((byte) -90, entry);
        }
        // Found or new, the entry takes its new plane, target and x from the arguments, with
        // pending cleared and completed set.
        entry.isPending = false;
        entry.newTarget = weight;
        entry.isCompleted = true;
        entry.newPlane = scale;
        if (flag > -104) {
            blendColor(-106, (byte) 20, -26, -103);
        }
        entry.newX = offset;
    }

    static final SlotEntry findById(int guard, int id) {
        SlotEntry[] slots = BufferReader.getSlots(false);
        if (guard != -31331) {
            return null;
        }
        // The first slot whose id matches is returned; if none matches, the result is null.
        for (int i = 0; i < slots.length; i++) {
            SlotEntry slot = slots[i];
            if (slot.id == id) {
                return slot;
            }
        }
        return null;
    }

    ResourceQueue(boolean dedupe) {
        this.dedupe = dedupe;
    }

    static int activeCount;

}
