/*
 * Serves as an abstract time source whose subclasses supply the current time, a delta and a
 * timestamp, with elapsedSince combining the first two. Static helpers queue scene events, reset
 * scene state before loading an archive, and fetch a cached model as a freshly transformed copy.
 */
package unnamed;

abstract class ClockSource {
    static FileCache fileCache;
    static LightEffect[] lightEffects;

    static final void queueEvent(int channel, int group, int slot, int id, int amount, int tag, int extra) {
        // An event is queued only when the setting is nonzero, amount is nonzero, id is not -1 and
        // fewer than 50 are held. defaultOffset is both the write index and the count, so a 51st
        // event is dropped.
        if (ClientHolder.settings.clampC.getValue((byte) -80) != 0 && amount != 0 && DefinitionDecoder.defaultOffset < 50 && ~id != 0) {
            HeapStateHolder.renderers[DefinitionDecoder.defaultOffset++] = new SceneRenderer2((byte) 1, id, amount, tag, channel, extra, slot, null);
        }
    }

    abstract void tick(byte mode);

    static final void initScene(Archive c, int i) {
        try {
            WindowState.frameCount = 0;
            TriangleData.maxIndex = 0;
            ListStore.entryQueue = new LinkedQueue();
            SceneSlots.builderSlots = new BuilderSlot[1024];
            // The pool holds one slot more than the size entry for the current default depth.
            DefinitionCache2.pool = new ComponentAnimator[1 + MovementStepper.sizes[ComponentFactory.defaultDepth]];
            if (i < 96) {
                initScene((Archive) null, -92);
            }

            Loader.loadCount = 0;
            SceneTileGrid.sceneCounter = 0;
            // Counters and containers are reset before the archive is handed on, so the setup
            // calls start from empty state.
            HeightBase.setup(c, (byte) 43);
            MinimapRenderer.setArchive(false, c);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "qi.F(" + (c != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    public static void clearClockState(int i) {
        if (i > -85) {
            loadModelVariant(87, -48, 14, (RenderContext3) null, 54, -94, 112);
        }

        lightEffects = null;
        fileCache = null;
    }

    /**
     * Looks up the base model by id in the cache and, on a miss, builds it from archive data and
     * stores it. Each call returns a derived copy, so the transforms below act on the copy, not
     * the cached model. Returns null when the archive data is not available.
     */
    static final RenderBase loadModelVariant(int id, int rotation, int pitch, RenderContext3 renderer, int x, int y, int yaw) {
        try {
            long l = id;
            RenderBase model = (RenderBase) ModelCaches.modelCache.take(l, true);
            int modelFlags = 2055;
            if (y > -119) {
                fileCache = null;
            }

            if (model == null) {
                ModelData2 hx = AsyncOutputBuffer.loadArchiveData(ModelIndex.archive, id, -100, 0);
                if (hx == null) {
                    return null;
                }

                // Data with formatVersion below 13 has its coordinates scaled by 2 before the
                // model is built.
                if (hx.formatVersion < 13) {
                    hx.scaleCoordinates((byte) -68, 2);
                }

                model = renderer.buildModel(hx, modelFlags, GameEntry.fetchCount, 64, 768);
                ModelCaches.modelCache.store((byte) -79, model, l);
            }

            RenderBase model1 = model.derive((byte) 6, modelFlags, true);
            // Each transform runs only for a nonzero argument; all zeros return the plain derived
            // copy.
            if (rotation != 0) {
                model1.a(rotation);
            }

            if (yaw != 0) {
                model1.FA(yaw);
            }

            if (pitch != 0) {
                model1.VA(pitch);
            }

            if (x != 0) {
                model1.H(0, x, 0);
            }

            return model1;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "qi.I(" + id + ',' + rotation + ',' + pitch + ',' + (renderer != null ? "{...}" : "null") + ',' + x
                    + ',' + y + ',' + yaw + ')');
        }
    }

    final int elapsedSince(int i, long time) {
        long currentTime = currentTime(17003);
        // Any i other than -4581 returns 13 without reading the delta.
        if (i != -4581) {
            return 13;
        }

        // ~currentTime < -1L is the same as currentTime > 0, so a positive value is slept on
        // before the delta is computed.
        if (~currentTime < -1L) {
            TimeUtil.sleep(currentTime, -40);
        }

        return computeDelta(29399, time);
    }

    public ClockSource() {
    }

    abstract long currentTime(int unused);

    abstract int computeDelta(int unused, long time);

    abstract long readTimestamp(byte mode);
}
