/*
 * A placed scene object built from an ObjectDefinition, drawn and hit-tested through the
 * ActorVisual it owns. tryPlace and render load a model from the visual, give the frame buffer
 * this object's three position fields, then hit-test or draw. createVisual does the same work,
 * also builds a PlayerSettings hit buffer, and creates or updates the RenderResult that
 * createModel later hands out. Most other overrides pass a value straight through from the visual.
 * Each method guards one argument against a fixed value and wraps any RuntimeException with its
 * arguments, writing non-null objects as "{...}".
 */
package unnamed;

final class SceneEntity extends Model implements Interface19 {

    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(58, 6);
    static IncomingPacketHandler readAddIgnore;

    static {
        readAddIgnore = new IncomingPacketHandler(123, -1);
    }

    /**
     * Only the static block, needsRendering and getType write this. needsRendering sets 60 and
     * getType sets -100 when their argument differs from the expected value.
     */
    static int delayCounter;
    /**
     * Fixed in the constructor and passed to acquireBuffer on each createVisual call.
     */
    private boolean interactable;
    /**
     * Starts true, is recomputed by every successful createVisual, and is what isStatic returns.
     */
    private boolean ready = true;
    ActorVisual visual;
    /**
     * Stays null until createVisual first loads a model.
     */
    private RenderResult renderResult;

    /**
     * Returns false when the visual has no model yet. Otherwise the result of the hit test on the
     * model decides.
     */
    @Override
    final boolean tryPlace(int x, int check, RenderContext3 rasteriser, int y) {
        try {
            RenderBase model = this.visual.loadModel(131072, false, (byte) 92, false, rasteriser);
            if (model == null) {
                return false;
            }
            RenderTarget target = rasteriser.getFrameBuffer();
            // Any nonzero check calls needsRendering(3). Because 3 differs from 27356, that call
            // also sets delayCounter to 60.
            if (check != 0) {
                this.needsRendering(3);
            }
            // The target receives the position fields before the hit test reads it.
            target.fillRect(this.lastTick, this.depthOffset, this.sizeX);
            // PlayerList.modernRendering chooses testHit with Loader.frameCounter over drawFace.
            // createModel branches on the same flag.
            if (!PlayerList.modernRendering) {
                return model.drawFace(x, y, target, false, 0);
            }
            return model.testHit(x, y, target, false, 0, Loader.frameCounter);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "lma.J(" + x + ',' + check + ',' + (rasteriser != null ? "{...}" : "null") + ',' + y + ')');
        }
    }

    @Override
    public final void releaseModel(int i) {
        if (i != -29705) {
            isSolid(-18);
        }
    }

    public static void clearStatics(int i) {
        incomingPacket = null;
        readAddIgnore = null;
    }

    @Override
    final void render(byte i, RenderContext3 rasteriser) {
        try {
            RenderBase model = this.visual.loadModel(262144, true, (byte) 120, true, rasteriser);
            if (i != 8) {
                this.tryPlace(-99, 17, null, 22);
            }
            if (model != null) {
                // A right shift by 9 divides by 512 and rounds down. For example, a lastTick of
                // 1536 gives tile 3.
                int tileX = this.lastTick >> 9;
                int tileZ = this.sizeX >> 9;
                RenderTarget target = rasteriser.getFrameBuffer();
                target.fillRect(this.lastTick, this.depthOffset, this.sizeX);
                // Same overlay call as in createVisual, but with false in the third argument.
                this.visual.drawOverlay(tileX, tileZ, false, tileZ, model, rasteriser, 3, tileX, target);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "lma.D(" + i + ',' + (rasteriser != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Throws for any byte of -59 or less and does nothing otherwise. The internal callers pass -34
     * and 72, so they never throw.
     */
    @Override
    final void update(byte i) {
        if (i <= -59) {
            throw new IllegalStateException();
        }
    }

    /**
     * Its only effect is an IllegalStateException when check is 80 or more. The catch below then
     * wraps that exception with the arguments.
     */
    @Override
    final void attach(int i, RenderContext3 rasteriser, byte check, int j, SceneEntity3 entity, boolean flag, int k) {
        try {
            if (check >= 80) {
                throw new IllegalStateException();
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "lma.R(" + i + ',' + (rasteriser != null ? "{...}" : "null") + ',' + check + ',' + j + ',' + (entity != null ? "{...}" : "null") + ','
                    + flag + ',' + k + ')');
        }
    }

    /**
     * The Model constructor runs first, with a direction delta taken from type and orientation.
     * Only after it finishes is this.plane read and passed to the visual.
     */
    SceneEntity(RenderContext3 rasteriser, ObjectDefinition definition, int x, int y, int width, int height, int level, boolean disabled, int type, int orientation, int rotation) {
        super(width, height, level, x, y, Direction.getDirectionDelta(type, (byte) 101, orientation));
        try {
            this.visual = new ActorVisual(rasteriser, definition, type, orientation, this.plane, y, this,
                    disabled, rotation);
            // A disabled object is never interactable, whatever its definition's interactType.
            this.interactable = definition.interactType != 0 && !disabled;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "lma.<init>(" + (rasteriser != null ? "{...}" : "null") + ',' + (definition != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + width
                    + ',' + height + ',' + level + ',' + disabled + ',' + type + ',' + orientation + ',' + rotation + ')');
        }
    }

    /**
     * An argument of 58 or less first calls update(-34), which has no effect.
     */
    @Override
    public final int getDefinitionId(byte i) {
        if (i <= 58) {
            this.update((byte) -34);
        }
        return this.visual.definitionId;
    }

    /**
     * An argument of -33 or more first calls update(72), which neither throws nor changes state.
     */
    @Override
    final boolean isStatic(int i) {
        if (i >= -33) {
            this.update((byte) 72);
        }
        return this.ready;
    }

    /**
     * Loads the model with its own flags and places the target. It then attaches the model to the
     * first hit area of a fresh buffer and pushes any component animator effect to the rasteriser.
     * Last, it records whether the result can change.
     */
    @Override
    final PlayerSettings createVisual(int i, RenderContext3 rasteriser) {
        try {
            if (i <= 95) {
                this.render((byte) 119, null);
            }
            // Unlike tryPlace, a missing model here yields null and leaves ready and
            // renderResult as they were.
            RenderBase model = this.visual.loadModel(2048, true, (byte) 97, false, rasteriser);
            if (model == null) {
                return null;
            }
            RenderTarget target = rasteriser.getFrameBuffer();
            target.fillRect(this.lastTick, this.depthOffset, this.sizeX);
            // The buffer's interactable flag comes from the definition and the disabled argument
            // at construction.
            PlayerSettings result = SizedEntry.acquireBuffer(1, 1, this.interactable);
            int tileX = this.lastTick >> 9;
            int tileZ = this.sizeX >> 9;
            this.visual.drawOverlay(tileX, tileZ, true, tileZ, model, rasteriser, 3, tileX, target);
            // This uses the same modernRendering switch as tryPlace: the modern path also takes
            // Loader.frameCounter.
            if (!PlayerList.modernRendering) {
                model.attachModel(target, result.hitAreas[0], 0);
            } else {
                model.setModelPosition(target, result.hitAreas[0], Loader.frameCounter, 0);
            }
            if (this.visual.componentAnimator != null) {
                SpriteCacheClearer effect = this.visual.componentAnimator.buildModels();
                if (!PlayerList.modernRendering) {
                    rasteriser.setColorMap(effect);
                } else {
                    rasteriser.setMaterial(effect, Loader.frameCounter);
                }
            }
            // The object counts as ready when the model reports true from F or an animator is
            // present. isStatic returns this value.
            this.ready = model.F() || this.visual.componentAnimator != null;
            // The view is created on the first successful call and updated in place after that.
            // createModel returns null until then.
            if (this.renderResult == null) {
                this.renderResult = ViewportClip.createModelView(this.sizeX, this.lastTick, 93, model, this.depthOffset);
            } else {
                ClientCounter.updateModelView(this.depthOffset, this.renderResult, model, this.lastTick, this.sizeX, 0);
            }
            return result;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "lma.F(" + i + ',' + (rasteriser != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Any argument other than 25628 yields 40 instead of the visual's sizeOffset.
     */
    @Override
    public final int getOrientation(int i) {
        if (i != 25628) {
            return 40;
        }
        return this.visual.sizeOffset;
    }

    @Override
    final int getSize(byte i) {
        return this.visual.getCachedValue(-69);
    }

    @Override
    public final void render(RenderContext3 rasteriser, int i) {
        try {
            this.visual.releaseRenderable(115, rasteriser);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "lma.P(" + (rasteriser != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    /**
     * Passes i XOR 0x821 to the visual, so the usual argument 0 passes 0x821 (2081). A nonzero i
     * first calls drawModel with no rasteriser.
     */
    @Override
    final int getLevel(int i) {
        if (i != 0) {
            this.drawModel(null, -69);
        }
        return this.visual.getCachedWidth(i ^ 0x821);
    }

    /**
     * The answer comes from the visual. Any argument other than 27356 also sets delayCounter to
     * 60.
     */
    @Override
    public final boolean needsRendering(int i) {
        if (i != 27356) {
            SceneEntity.delayCounter = 60;
        }
        return this.visual.isCacheable(-54);
    }

    /**
     * Returns the stored view only for -41 and null for any other byte. Before createVisual first
     * succeeds it is null either way.
     */
    @Override
    final RenderResult createModel(RenderContext3 rasteriser, byte i) {
        try {
            if (i != -41) {
                return null;
            }
            return this.renderResult;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "lma.Q(" + (rasteriser != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    /**
     * True for every argument except 1.
     */
    @Override
    final boolean isSolid(int i) {
        if (i != 1) {
            return true;
        }
        return false;
    }

    /**
     * Refreshes the visual. Any argument other than -821 then also calls render with byte -77 and
     * no rasteriser.
     */
    @Override
    public final void drawModel(RenderContext3 rasteriser, int i) {
        try {
            this.visual.refresh(rasteriser, 61);
            if (i != -821) {
                this.render((byte) -77, null);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "lma.BA(" + (rasteriser != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    /**
     * Always returns false. For example, an argument of 100 calls releaseModel(100), which calls
     * isSolid(-18) and drops its result.
     */
    @Override
    final boolean isInteractive(byte i) {
        if (i != 78) {
            this.releaseModel(100);
        }
        return false;
    }

    /**
     * Hands the world data to the visual as its texture source. An argument other than 2048 first
     * calls isInteractive(-22).
     */
    final void setOverlay(int i, WorldData worldData) {
        try {
            if (i != 2048) {
                this.isInteractive((byte) -22);
            }
            this.visual.setTextureSource(worldData, 0);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "lma.B(" + i + ',' + (worldData != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Any argument other than -1415 sets delayCounter to -100 before the visual's renderType is
     * returned.
     */
    @Override
    public final int getType(int i) {
        if (i != -1415) {
            SceneEntity.delayCounter = -100;
        }
        return this.visual.renderType;
    }

    static {
        delayCounter = 0;
    }

    static boolean enabled = false;
}
