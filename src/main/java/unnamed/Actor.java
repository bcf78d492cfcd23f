/*
 * Base state for an actor that moves and animates in the scene. It keeps a tile history whose
 * three arrays are shared under many alias names, and six parallel hit-mark slot arrays. It also
 * keeps four graphic views with their models, and smoothed yaw, pitch and roll with optional
 * per-channel facings. showGraphics sets a view's graphic; applyEquipment builds each view's model
 * into models[1..4] and places it; buildModels merges the lights and textures of a model set into
 * one shared animator. updateMovement, setHeading, updateSmoothing and updateAngles turn the
 * actor, computeOrientation tilts it to the ground, and applyRotation applies the lean. Subclasses
 * supply the definition lookups.
 */
package unnamed;

abstract class Actor extends TerrainEntity {
    static int counter = 0;
    static String cachedName = null;
    /** The texture width, by which texture operations scale a 4096-based strength. */
    static int intensityScale;
    abstract LoginState getDefinitionOrNull(boolean i);
    abstract int resolveIndex(int value);
    /**
     * Supplies the id that getDefinition looks up; -1 selects the default definition.
     */
    abstract int getAnimId(int value);
    boolean active;
    /**
     * slotTimes, slotPriority, slotIds, slotStarts, slotDurations and slotFlags are parallel, with
     * one entry per hit slot and pairCount entries each. assignSlot writes the same index of all
     * six together.
     */
    int[] slotTimes;
    int targetId;
    AnimationController primaryAnim;
    int lastValue;
    int delayCounter;
    int slotPriority[];
    boolean enabled;
    int pendingCount;
    int anchorX;
    int anchorY;
    int anchorPlane;
    int[] slotIds;
    /**
     * Ground tilt that computeOrientation sets, in units where 16384 is a full turn.
     * applyEquipment applies it, together with pitch, to the models of type-3 graphics.
     */
    int yaw;
    private int flagValue;
    /**
     * Holds one value per channel, -1 where no mask reached it; it is null after setSlotValues was
     * given null values.
     */
    int[] channelValues;
    int prevTarget;
    int sizeOverride;
    int slotStarts[];
    int[] trail;
    /**
     * Set by computeOrientation from the corner heights; applyEquipment adds it to the height of
     * type-3 graphic models.
     */
    int heightBias;
    int frameOffset;
    int moveStartX;
    int moveStartY;
    LoginState loginState;
    int[] slotDurations;
    int mortalDirection;
    boolean locked;
    /**
     * Round-robin start for assignSlot's search for a free slot, always kept below pairCount.
     */
    private byte slotCursor;
    int pitch;
    AnimationController secondaryAnim;
    int offsetX;
    int offsetY;
    int offsetZ;
    int targetAngle;
    byte phase;
    int stepCount;
    int lastAnim;
    int moveEndCycle;
    /**
     * yawSmooth holds the facing. pitchSmooth and rollSmooth hold the lean that updateSmoothing
     * eases in while turning and that applyRotation puts on the model.
     */
    SmoothValue yawSmooth;
    byte moveStep;
    /** The turn rate: yawSmooth moves this many angle units a cycle toward targetAngle; 0 never turns to face. */
    int speed;
    /**
     * Holds one facing per channel, -1 where the channel follows the body's yaw, and is null when
     * no channel has its own. updateAngles steps these values, and applyEquipment reads them by a
     * view's lastY.
     */
    int[] angleTargets;
    byte stance;
    int moveEndX;
    int moveEndY;
    int frameCycle;
    byte moveDirection;
    int lastSlot;
    /**
     * Four graphic views, created in the constructor; view slot s builds into models[s + 1].
     */
    AnimSlot views[];
    ClipBounds[] windows;
    int stillFrames;
    private SmoothValue pitchSmooth;
    private SmoothValue rollSmooth;
    int cycle;
    /**
     * Set to true once buildModels has synced the animator.
     */
    boolean modelsBuilt;
    int idleCycle;
    int resetValue;
    byte slotBytes[];
    int[] slotAux;
    int[] slotAux2;
    int lastCount;
    /**
     * Shared light and texture animator for this actor's models. buildModels takes it from
     * ComponentAnimator.obtain, and finalize marks it for reset.
     */
    ComponentAnimator animator;
    boolean ready;
    RenderBase[] models;
    int accum = 0;
    int[] slotFlags;
    /** Other names of the tile history (slotAux x, slotAux2 y, slotBytes step mode), newest first. */
    int[] tileXHistory, pathX, waypointX, trailX, spawnTilesX, tilesX, localX, offsetsX, tileXs;
    int[] tileYHistory, pathY, waypointY, trailY, spawnTilesY, tilesY, localY, offsetsY, tileYs;
    byte[] directionHistory, pathMode, flags, modeBytes;
    /** Other names of the hit slots filled by assignSlot. */
    int[] effectIds, startTimes, textIndicesA, secondaryIds, textIndicesB, hitValues;
    /** Other names of views. */
    AnimSlot[] attachments, pendingRefs, segments, slots;
    int entryCount;
    /**
     * Number of queued tiles in the history beyond the current one: the NPC and player walk
     * queues push onto it and EntityMovement.stepEntityTowardTarget walks them off.
     */
    int pathLength;
    /**
     * 0 while the forced movement's tiles are taken from the queued move, 1 when from the
     * current tile; a teleport sets 0. PlayerMaskReader applies a face direction at once only at 0.
     */
    int moveState;
    /**
     * Forced movement from tile moveStartX, moveStartY to moveEndX, moveEndY: the actor waits on
     * the start tile until cycle pathTime and slides to the end tile by cycle pathIndex (both in
     * ResourceCache8.blinkTimer cycles; the NPC and player update readers set them, and
     * LocationGroupLoader.updatePlayerPosition reads them). Both readers drop the walk queue
     * (pathLength) with them.
     */
    int pathIndex;
    int pathTime;
    int pathSpeed;
    int moveSpeed;
    /** The walk queue's length when the animation started with a reset (ObjectDefinition.animate); each step counts it down, and EntityMovement lets the animation hold the actor by it. */
    int runCounter;
    int stuckCount;
    int moveTicks;
    /** An NPC's key in ObjectDefinition2.npcTable, which its menu entries carry. */
    int index;
    boolean hidden;
    int verticalOffset;
    /** The cycle (ResourceCache8.blinkTimer) in which RasterSurface.reset last put the actor into the scene; its overlays are drawn in that cycle. */
    int layerId;
    int lifetime;
    boolean useAltSprites;
    int healthRatio;
    /**
     * The timed bar over the head (NPC update 0x8000, player mask 0x800): it fills over healthMax
     * cycles in steps of healthCycle, then stays full for healthBarStart cycles, to cycle healthBarEnd.
     */
    int healthMax;
    int healthCycle;
    int healthBarStart;
    int healthBarEnd;
    int healthBarTimer;
    int blinkTimer;
    /**
     * Colour flash (NPC update 16384, player mask 0x10000): hue, saturation, lightness and amount as
     * signed bytes, which the model is blended toward (RenderBase.setBounds) from startCycle to endCycle.
     */
    byte deltaMinX;
    byte deltaMinY;
    byte deltaMaxX;
    byte deltaMaxY;
    int startCycle;
    int endCycle;
    int instanceNumber;
    int ownerIndex;
    /** The actor's four animations, as the last animation (ObjectDefinition.animate) gave them; the animation reset clears them. */
    int[] currentSequences;
    /** Which of the four animations plays (FormatUtil.finish); the server sends one sequence in all four. */
    static final int SEQUENCE_SLOT = 0; // not in the code: chosen
    AnimationController animController;
    boolean renderAlways;
    boolean preferSecondary;
    int lastOffset;
    int modelBase;
    int modelMaxLevel;
    AnimationController[] animCache;
    static int lastRegion = -1;
    /** Other names of primaryAnim. */
    AnimationController pathCache, stepQueue;
    int worldX;
    int worldY;
    int worldZ;
    int x;
    int y;

    /**
     * i is the length of the tile history arrays (slotAux, slotAux2, slotBytes); the no-argument
     * constructor passes 10.
     */
    Actor(int i) {
        super(0, 0, 0, 0, 0, 0, 0, 0, 0, false, (byte) 0);
        active = false;
        slotFlags = new int[SceneHolder.sceneConfig.pairCount];
        lastValue = -1000;
        slotPriority = new int[SceneHolder.sceneConfig.pairCount];
        flagValue = 1;
        targetId = -1;
        slotTimes = new int[SceneHolder.sceneConfig.pairCount];
        enabled = true;
        slotStarts = new int[SceneHolder.sceneConfig.pairCount];
        pendingCount = 0;
        slotIds = new int[SceneHolder.sceneConfig.pairCount];
        slotDurations = new int[SceneHolder.sceneConfig.pairCount];
        frameOffset = 0;
        prevTarget = -1000;
        mortalDirection = -1;
        slotCursor = 0;
        // -32768 marks sizeOverride as unset, and getSize and getAnimationLength test for it.
        sizeOverride = -32768;
        trail = null;
        locked = false;
        // primaryAnim and secondaryAnim start as TaskNodes bound to this actor; animController and
        // its aliases below all point at primaryAnim.
        primaryAnim = new TaskNode(this, false);
        secondaryAnim = new TaskNode(this, false);
        lastAnim = -1;
        phase = 0;
        speed = 256;
        stillFrames = 0;
        frameCycle = 0;
        lastSlot = -1;
        yawSmooth = new SmoothValue();
        pitchSmooth = new SmoothValue();
        rollSmooth = new SmoothValue();
        modelsBuilt = false;
        cycle = 0;
        resetValue = 0;
        ready = false;
        lastCount = 0;
        idleCycle = 0;
        slotBytes = new byte[i];
        slotAux2 = new int[i];
        // The chain makes views and its four aliases one array, which the loop then fills with a
        // view per slot.
        attachments = pendingRefs = segments = slots = views = new AnimSlot[4];
        // One model per view at slot + 1, plus index 0.
        models = new RenderBase[5];
        slotAux = new int[i];
        for (int slot = 0; (slot < 4); slot++) {
            views[slot] = new AnimSlot(this);
        }
        // Per-channel arrays (windows, channelValues, angleTargets) all take the length of
        // friendTable.values.
        windows = new ClipBounds[FriendEntry.friendTable.values.length];
        // Every alias name below refers to the same array as its source, so a write through one
        // name is seen through all the others.
        tileXHistory = pathX = waypointX = trailX = spawnTilesX = tilesX = localX = offsetsX = tileXs = slotAux;
        tileYHistory = pathY = waypointY = trailY = spawnTilesY = tilesY = localY = offsetsY = tileYs = slotAux2;
        directionHistory = pathMode = flags = modeBytes = slotBytes;
        effectIds = slotIds;
        startTimes = slotPriority;
        textIndicesA = slotDurations;
        secondaryIds = slotFlags;
        textIndicesB = slotTimes;
        hitValues = slotStarts;
        attachments = pendingRefs = segments = slots = views;
        animController = pathCache = stepQueue = primaryAnim;
    }

    /**
     * After a respawn has put the actor back on its first history tile (lastTick, sizeX): drops
     * the rest of the walk queue and resets the animation counters.
     */
    final void recalcPosition(boolean keepReset) {
        pathLength = 0;
        resetCounters(keepReset);
    }

    public Actor() {
        this(10);
    }

    @Override
    final boolean isStatic(int value) {
        if (value >= -33) {
            windows = null;
        }
        return ready;
    }

    /**
     * Spreads values over the channels by bit masks and rebuilds channelValues from scratch on
     * each call. For example, values {5, 9} with masks {0b011, 0b110} give channel 0 the value 5
     * and channels 1 and 2 the value 9, since the later entry wins on channel 1.
     */
    final void setSlotValues(int[] values, int[] masks, int flag) {
        try {
            // A null values clears the channels. An existing array is reused and reset to -1
            // below, and masks must be at least as long as values.
            if (channelValues == null && values != null)
                channelValues = new int[FriendEntry.friendTable.values.length];
             else if (values == null) {
                channelValues = null;
                return;
            }
            if (flag != -815450002) getSize((byte) -11);
            for (int i = 0; i < channelValues.length; i++)
                 channelValues[i] = -1;
            for (int i = 0; values.length > i; i++) {
                int mask = masks[i];
                for (int j = 0; channelValues.length > j; j++) {
                    // Bit j of masks[i] gives channel j the value values[i], and later entries
                    // win. The shift keeps the sign, so a negative mask also sets channels past
                    // bit 31.
                    if ((mask & 1) != 0)
                        channelValues[j] = values[i];
                    mask >>= 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            // The wrapped exception records the call's arguments, with each array shown only as
            // null or {...}.
            throw ExceptionWrapper.wrap(runtimeexception, "jt.TB(" + (values != null ? "{...}" : "null") + ',' + (masks != null ? "{...}" : "null") + ',' + flag + ')');
        }
    }

    /**
     * Builds each graphic view's model into models[slot + 1] from its SpriteConfig, at the frame
     * of view.anim. It then places the model: turned by the elapsed eighths, moved by the
     * definition's offsets for view.lastY rotated into the actor's frame, moved by -4 * lastX on
     * the y axis, and for type-3 graphics tilted and raised with the actor.
     */
    final void applyEquipment(int breedId, byte gender, int bodyType, RenderContext3 renderer, int flags, int orientation, EntityDefinition definition) {
        try {
            for (int slot = 0; views.length > slot; slot++) {
                int equipSlot = 0;
                // View slots 0..3 map to equip slots 2, 5, 1 and 7. Their models go in
                // models[1..4], and models[0] is not touched here.
                if (slot == 0)
                    equipSlot = 2;
                else if (slot == 1)
                    equipSlot = 5;
                else if (slot == 2)
                    equipSlot = 1;
                else if (slot == 3)
                    equipSlot = 7;
                AnimSlot view = views[slot];
                // A view with no graphic, or whose animation reports hasDelay, gets no model for
                // this call.
                if (view.configId == -1 || view.anim.hasDelay(-1)) {
                    models[slot + 1] = null;
                    continue;
                }
                SpriteConfig spotAnim = SpotAnimLoader.definitions.get(view.configId, false);
                // Type-3 models with a nonzero breedId or bodyType take all three flag bits and
                // the pitch, yaw and heightBias of this entity.
                boolean flip = (spotAnim.lightMode == 3 && (breedId != 0 || bodyType != 0));
                int equipFlags = flags;
                if (flip)
                    equipFlags |= 0x7;
                else {
                    // Outside the flip case, bits are added from the view state: 0x5 when elapsed
                    // is nonzero, 0x2 when lastX is nonzero and 0x7 when lastY selects an entry.
                    // buildModel receives them together with the caller's flags.
                    if (view.elapsed != 0)
                        equipFlags |= 0x5;
                    if (view.lastX != 0)
                        equipFlags |= 0x2;
                    if (view.lastY >= 0)
                        equipFlags |= 0x7;
                }
                models[slot + 1] = (spotAnim.buildModel((byte) -94, view.anim, (byte) equipSlot, renderer, equipFlags));
                RenderBase model = models[slot + 1];
                if (model != null) {
                    // With no usable offset entry, the model is turned only by elapsed eighths of
                    // a turn (2048 units each).
                    if (view.lastY < 0 || ((definition.morphOffsets == null || definition.morphOffsets[view.lastY] == null) && (definition.slotExtraOffsets == null || definition.slotExtraOffsets[view.lastY] == null))) {
                        if (view.elapsed != 0)
                            model.setDepth(2048 * view.elapsed);
                    } else {
                        int translateX = 0;
                        int translateY = 0;
                        int translateZ = 0;
                        // The two offset tables add together; each entry holds x, y and z at
                        // indices 0, 1 and 2.
                        if (definition.morphOffsets != null && definition.morphOffsets[view.lastY] != null) {
                            translateY += definition.morphOffsets[view.lastY][1];
                            translateX += definition.morphOffsets[view.lastY][0];
                            translateZ += definition.morphOffsets[view.lastY][2];
                        }
                        if (definition.slotExtraOffsets != null && definition.slotExtraOffsets[view.lastY] != null) {
                            translateY += definition.slotExtraOffsets[view.lastY][1];
                            translateX += definition.slotExtraOffsets[view.lastY][0];
                            translateZ += definition.slotExtraOffsets[view.lastY][2];
                        }
                        if (translateZ != 0 || translateX != 0) {
                            int rotation = orientation;
                            // ~x != 0 means x != -1, so a channel with its own facing replaces
                            // orientation as the base angle.
                            if (angleTargets != null && ~angleTargets[view.lastY] != 0) rotation = angleTargets[view.lastY];
                            // The & binds after + and -, so the whole sum wraps to 0..16383.
                            // Orientation 4096, target 6144 and elapsed 1 give 6144 + 2048 - 4096
                            // = 4096.
                            rotation = rotation + view.elapsed * 2048 - orientation & 0x3fff;
                            if (rotation != 0) model.setDepth(rotation);
                            int sineValue = CosineTable.sine[rotation];
                            int cosineValue = CosineTable.cosine[rotation];
                            // Rotates the X/Z offset about the vertical axis. The shift by 14
                            // treats the table entries as fixed point with 14 fraction bits.
                            int rotatedX = (cosineValue * translateX + sineValue * translateZ) >> 14;
                            int rotatedZ = (cosineValue * translateZ - sineValue * translateX) >> 14;
                            translateX = rotatedX;
                            translateZ = rotatedZ;
                        }
                        model.moveBy(translateX, translateY, translateZ);
                    }
                    if (view.lastX != 0)
                        model.moveBy(0, -view.lastX << 2, 0);
                    if (flip) {
                        if (pitch != 0)
                            model.setPitch(this.pitch);
                        if (yaw != 0)
                            model.setYaw(this.yaw);
                        if (heightBias != 0)
                            model.moveBy(0, heightBias, 0);
                    }
                }
            }
            if (gender != 26)
                 angleTargets = null;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "jt.PB(" + breedId + ',' + gender + ',' + bodyType + ',' + (renderer != null ? "{...}" : "null") + ',' + flags + ',' + orientation + ',' + (definition != null ? "{...}" : "null") + ')');
        }
    }

    @Override
    final int getLevel(int i) {
        if (i != 0)
            setHeading(-71, (byte) 105);
        return modelMaxLevel;
    }

    /**
     * Steps yaw toward targetAngle, at speed or at the definition's lightFalloff and mapSize when
     * mapSize is nonzero, then eases pitch and roll. When moveToward returns false, both return
     * toward 0, or are zeroed when their size value is 0. When it returns true, pitch leans toward
     * shiftX or -shiftX by the turn direction, and roll moves toward rotation. The result is the
     * raw change in yaw position during this call.
     */
    final int updateSmoothing(int value) {
        EntityDefinition anim = getDefinition(16383);
        int pos = yawSmooth.position;
        boolean reached;
        if (anim.mapSize == 0)
            reached = yawSmooth.moveToward(0, targetAngle, speed, speed);
         else
            reached = yawSmooth.moveToward(0, targetAngle, anim.lightFalloff, anim.mapSize);
        // Any value but 200 returns -125 after yaw has already moved, and pitch and roll are left
        // untouched.
        if (value != 200) return -125;
        // A nonzero change counts up stillFrames. A zero change resets it and snaps yaw to the
        // target with zero rate.
        int turnDelta = -pos + yawSmooth.position;
        if (turnDelta != 0)
            stillFrames++;
         else {
            stillFrames = 0;
            yawSmooth.setState(targetAngle, 0);
        }
        if (!reached) {
            if (anim.sizeClass == 0)
                 pitchSmooth.setState(0, 0);
             else
                pitchSmooth.moveToward(0, 0, anim.colorShift, anim.sizeClass);
            if (anim.shadowAlpha == 0)
                 rollSmooth.setState(0, 0);
             else
                rollSmooth.moveToward(0, 0, anim.brightness, anim.shadowAlpha);
        } else {
            if (anim.sizeClass != 0) {
                // value is 200 here, so value ^ 0xc8 and value - 200 both pass 0, like the other
                // calls. A positive turn leans toward shiftX; zero or negative leans toward
                // -shiftX.
                if (turnDelta > 0)
                    pitchSmooth.moveToward(value ^ 0xc8, anim.shiftX, anim.colorShift, anim.sizeClass);
                 else
                    pitchSmooth.moveToward(value - 200, -anim.shiftX, anim.colorShift, anim.sizeClass);
            }
            if (anim.shadowAlpha != 0) rollSmooth.moveToward(0, anim.rotation, anim.brightness, anim.shadowAlpha);
        }
        return turnDelta;
    }

    /**
     * flagValue scales the bounds in resetMaxY; it starts at 1, and only setFlagValue changes it.
     */
    int getOffset(int i) {
        if (i != 26882) lastCount = -16;
        return flagValue;
    }

    @Override
    final boolean isInteractive(byte b) {
        if (b != 78) resolveIndex(-105);
        return false;
    }

    /**
     * Creates loginState on first use and reuses it after that, so a new text replaces the
     * previous one and restarts its countdown.
     */
    final void setOverlayText(int i, boolean bool, int alpha, String message, int x) {
        try {
            if (!bool) secondaryAnim = null;
            if (loginState == null) loginState = new LoginState();
            loginState.sessionId = x;
            loginState.loginState = i;
            // i sets both the state and the tick count that tickOverlay counts down.
            loginState.sessionHeight = i;
            loginState.sessionWidth = alpha;
            loginState.loginMessage = message;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "jt.DC(" + i + ',' + bool + ',' + alpha + ',' + (message != null ? "{...}" : "null") + ',' + x + ')');
        }
    }

    static final boolean isFriendOrSelf(String name, byte b) {
        try {
            if (name == null) return false;
            // Names match ignoring case, first against the first friendCount entries and then
            // against the local player.
            for (int i = 0; i < ClientState3.friendCount; i++) {
                if (name.equalsIgnoreCase(FriendSlot.friendDisplayNames[i])) return true;
            }
            if (b < 92) fillRange((byte) -38, 84, 106, -10, -50);
            // localPlayer must be set by this point; a null local player throws here, and the
            // exception is wrapped below.
            if (name.equalsIgnoreCase(InterfaceState.localPlayer.displayName)) return true;
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "jt.BC(" + (name != null ? "{...}" : "null") + ',' + b + ')');
        }
    }

    /**
     * Time since BaseLayout.frameTime, as the render backend measures it.
     */
    static final int getTick(byte i) {
        if (i != -9) copyBytes(-51, -20, null);
        return GlobalState.renderBackend.elapsedSince(-4581, BaseLayout.frameTime);
    }

    abstract boolean isAllowed(byte value);

    final void resetCounters(boolean i) {
        cycle = 0;
        // cycle is always cleared, and resetValue only when i is false.
        if (!i) resetValue = 0;
    }

    /**
     * cachedName always ends up null, whatever i is.
     */
    public static void clearCachedName(int i) {
        if (i != -32768) {
            cachedName = null;
        }
        cachedName = null;
    }

    final void tickOverlay(byte b) {
        if (b <= 17)
            targetAngle = -38;
        // sessionHeight counts ticks down, and the text is cleared on the tick it reaches exactly
        // 0.
        if (loginState != null && loginState.loginMessage != null) {
            // A text set with a count of 0 or less is never cleared by this countdown, because the
            // count passes 0 before it is tested.
            loginState.sessionHeight--;
            if (loginState.sessionHeight == 0) loginState.loginMessage = null;
        }
    }

    static final byte[] copyBytes(int offset, int length, byte[] source) {
        try {
            // A negative length throws here, and the exception is wrapped like any other runtime
            // failure.
            byte[] copy = new byte[length];
            ArrayCopy.copy(source, offset, copy, 0, length);
            return copy;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "jt.VB(" + offset + ',' + length + ',' + (source != null ? "{...}" : "null") + ')');
        }
    }

    final void setFlagValue(byte marker, int breedId) {
        // Only marker -102 stores the value; any other marker leaves flagValue as it is.
        if (marker == -102)
            this.flagValue = breedId;
    }

    /**
     * Gathers the lights and textures of every non-null model in modelSet, after binding each
     * model to transform. It hands the combined arrays to the one animator, on the
     * ResourceCache8.blinkTimer clock, and finally gives the animator the actor's level and
     * bounds.
     */
    final void buildModels(RenderTarget transform, RenderContext3 renderer, RenderBase[] modelSet, int renderFlags, boolean multishape) {
        try {
            if (renderFlags > -79)
                 speed = 65;
            if (multishape) {
                // The multishape path only restarts an existing animator's clock. No lights or
                // textures are gathered.
                if (animator != null) animator.setStartTime(ResourceCache8.blinkTimer);
            } else {
                int lightModelCount = 0;
                int lightSourceCount = 0;
                int texturedModelCount = 0;
                int texturedSourceCount = 0;
                int lastLitIndex = -1;
                int lastTexturedIndex = -1;
                TexturedFace[][] lightVarMap = new TexturedFace[modelSet.length][];
                ModelLabel[][] textureMap = new ModelLabel[modelSet.length][];
                for (int index = 0; modelSet.length > index; index++) {
                    if (modelSet[index] != null) {
                        modelSet[index].setCamera(transform);
                        lightVarMap[index] = modelSet[index].getLights();
                        textureMap[index] = modelSet[index].getTextures();
                        if (textureMap[index] != null) {
                            texturedModelCount += textureMap[index].length;
                            texturedSourceCount++;
                            lastTexturedIndex = index;
                        }
                        if (lightVarMap[index] != null) {
                            lightModelCount += lightVarMap[index].length;
                            lastLitIndex = index;
                            lightSourceCount++;
                        }
                    }
                }
                // The second test means texturedSourceCount > 0. A new animator is taken only when
                // none is live and there is something to animate.
                if ((animator == null || animator.finished) && (lightSourceCount > 0 || ~texturedSourceCount < -1))
                    animator = ComponentAnimator.obtain(ResourceCache8.blinkTimer, true);
                if (animator != null) {
                    TexturedFace[] allLights;
                    // A single source's array is used as is, not copied. Zero or several sources
                    // are joined in model order into a new array.
                    if (lightSourceCount != 1) {
                        // Models with 3 and 2 lights give a 5-entry array, with the first model's
                        // lights at 0..2; with no source the array is empty.
                        allLights = new TexturedFace[lightModelCount];
                        int lightIndex = 0;
                        for (int index = 0; modelSet.length > index; index++) {
                            if (lightVarMap[index] != null) {
                                ArrayCopy.copyArray(lightVarMap[index], 0, allLights, lightIndex, lightVarMap[index].length);
                                lightIndex += lightVarMap[index].length;
                            }
                        }
                    } else
                        allLights = lightVarMap[lastLitIndex];
                    ModelLabel[] allLabels;
                    if (texturedSourceCount != 1) {
                        allLabels = new ModelLabel[texturedModelCount];
                        int labelIndex = 0;
                        for (int index = 0; modelSet.length > index; index++) {
                            if (textureMap[index] != null) {
                                ArrayCopy.copyArray(textureMap[index], 0, allLabels, labelIndex, textureMap[index].length);
                                labelIndex += textureMap[index].length;
                            }
                        }
                    } else
                        allLabels = textureMap[lastTexturedIndex];
                    animator.sync(renderer, ResourceCache8.blinkTimer, allLights, allLabels, false);
                    modelsBuilt = true;
                }
            }
            // This step runs on both paths, so a multishape call also updates the animator's level
            // and bounds.
            if (animator != null)
                animator.setLevel(level, minX, maxX, minY, maxY);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "jt.KB(" + (transform != null ? "{...}" : "null") + ',' + (renderer != null ? "{...}" : "null") + ',' + (modelSet != null ? "{...}" : "null") + ',' + renderFlags + ',' + multishape + ')');
        }
    }

    /**
     * Writes value into SliderLayout.rows[tile][column] for each tile in the range; when start
     * equals end, nothing is written.
     */
    static final void fillRange(byte b, int value, int start, int end, int column) {
        if (b != 89) counter = 56;
        if (end <= start) {
            // Fills tiles in [min(start, end), max(start, end)) of one column. start 5 and end 2
            // fill tiles 2, 3 and 4.
            for (int tile = end; start > tile; tile++)
                SliderLayout.rows[tile][column] = value;
        } else {
            for (int tile = start; end > tile; tile++)
                SliderLayout.rows[tile][column] = value;
        }
    }

    @Override
    final int getSize(byte b) {
        // -32768 marks sizeOverride as unset and reads as 0.
        if (sizeOverride == -32768) return 0;
        return sizeOverride;
    }

    @Override
    protected final void finalize() {
        // A live animator is marked for reset when this object is collected.
        if (animator != null) animator.markReset();
    }

    int getAnimationLength(int interactType) {
        EntityDefinition anim = getDefinition(16383);
        int heightOffset;
        // Height comes from morphStep first, then from sizeOverride when it is not the -32768
        // sentinel, else 200. A ground object's elevation is added on top.
        if (anim.morphStep != -1)
            heightOffset = anim.morphStep;
         else if (sizeOverride != -32768)
            heightOffset = -sizeOverride;
         else
            heightOffset = 200;
        if (interactType != -32768) resetValue = -111;
        // The tile is found by shifting lastTick and sizeX right by TileShift.scratchB; a position
        // outside the grid throws here.
        MinimapIcon tile = TextureSet.tiles[level][lastTick >> TileShift.scratchB][sizeX >> TileShift.scratchB];
        // heightOffset - -elevation adds the elevation: offset 200 with elevation 30 gives 230.
        if (tile != null && tile.sceneObject != null) return heightOffset - -tile.sceneObject.elevation;
        return heightOffset;
    }

    final EntityDefinition getDefinition(int value) {
        // Any argument but 16383 yields null. An id of -1 falls back to the blank default
        // definition that ResourceCache7 builds once.
        if (value != 16383) return null;
        int animId = getAnimId(-2);
        if (animId == -1) return ResourceCache7.defaultEntity;
        return QuadData.textureTable.loadEntry(animId, 9118);
    }

    /**
     * Puts graphic breedId into view slotIndex unless the graphic already there is kept. A
     * different graphic is kept out when the old model is wider, and the same looping graphic is
     * kept or only restarted, as its model's solidityFlag says. Those checks run only when a
     * graphic is already set and breedId differs from newXBalance.
     */
    final void showGraphics(int lastXBalance, int newXBalance, int breedId, int slotIndex, int frameIndex, int newSlotFlags, boolean forceReset) {
        AnimSlot view = views[slotIndex];
        int oldBreedId = view.configId;
        int targetAnimId = 0;
        if (breedId != newXBalance && oldBreedId != -1) {
            if (oldBreedId != breedId) {
                SpriteConfig npcNew = SpotAnimLoader.definitions.get(breedId, false);
                SpriteConfig npcOld = SpotAnimLoader.definitions.get(oldBreedId, false);
                if (npcNew.animationId != -1 && ~npcOld.animationId != 0) {
                    ObjectDefinition4 topTexNew = ClockSource.fileCache.getModel(npcNew.animationId, newXBalance ^ 0xffffff9e);
                    ObjectDefinition4 topTexOld = ClockSource.fileCache.getModel(npcOld.animationId, newXBalance ^ 0xffffff83);
                    // The new graphic does not replace an old one whose buffer is wider.
                    if (topTexOld.sizeX > topTexNew.sizeX) return;
                }
            } else {
                SpriteConfig npc = SpotAnimLoader.definitions.get(breedId, false);
                if (npc.loops && npc.animationId != -1) {
                    int visibilityFlag = ClockSource.fileCache.getModel(npc.animationId, 98).solidityFlag;
                    // For the same breed, solidity 0 leaves the view unchanged and 2 only restarts
                    // its loop count.
                    if (visibilityFlag == 0) return;
                    if (visibilityFlag == 2) {
                        view.anim.clearLoopCount(-1);
                        return;
                    }
                }
            }
        }
        // targetAnimId ends as 0 for no graphic or a looping one, 2 for a non-looping one, and 1
        // whenever forceReset comes with a graphic.
        if (breedId != -1 && !SpotAnimLoader.definitions.get(breedId, false).loops) targetAnimId = 2;
        // A forced reset takes precedence over the hidden-on-map sequence 2.
        if (breedId != -1 && forceReset) targetAnimId = 1;
        view.lastY = lastXBalance;
        view.elapsed = frameIndex;
        view.configId = breedId;
        // newSlotFlags packs two values: the high 16 bits go to lastX and the low 16 bits to the
        // sequence. 0x00030010 gives lastX 3 and 16.
        view.lastX = newSlotFlags >> 16;
        // With no graphic (-1), the sequence is set to id -1.
        view.anim.setSequence(targetAnimId, breedId != -1 ? SpotAnimLoader.definitions.get(breedId, false).animationId : -1, (newSlotFlags & 0xffff), 0, false);
    }

    /**
     * pitchSmooth's position goes to setYaw and rollSmooth's to setPitch, each wrapped to
     * 0..16383.
     */
    final void applyRotation(RenderBase model, byte mode) {
        try {
            int yawAngle = pitchSmooth.position;
            if (mode < 117) stance = 96;
            int rollAngle = rollSmooth.position;
            if (yawAngle != 0 || rollAngle != 0) {
                // Shifting by half of getBase() before and after the turn makes the tilt pivot
                // there rather than at the origin.
                int half = model.getBase() / 2;
                model.moveBy(0, -half, 0);
                model.setYaw(yawAngle & 0x3fff);
                model.setPitch(rollAngle & 0x3fff);
                model.moveBy(0, half, 0);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "jt.MB(" + (model != null ? "{...}" : "null") + ',' + mode + ')');
        }
    }

    final void updateMovement(int angle, int i, boolean instant) {
        EntityDefinition anim = getDefinition(16383);
        // The target is stored only when instant is set or some turn rate is nonzero. The rate
        // given to yawSmooth is 2 * i.
        if (instant || anim.mapSize != 0 || speed != 0) {
            // Angle 16500 stores a targetAngle of 116.
            targetAngle = 0x3fff & angle;
            yawSmooth.setState(targetAngle, i + i);
        }
    }

    /**
     * Moves one channel's own facing by one step per call, toward target or, when target is -1,
     * back to the body's yaw. It returns true once the facing has arrived. A step is 256 units
     * unless morphValues gives the channel a positive rate, so morphValues needs an entry for
     * every channel passed.
     */
    final boolean updateAngles(int channel, int target, byte b) {
        if (b != -95) assignSlot(-82, 88, -2, 17, -38, -55, 118, 123);
        if (angleTargets == null) {
            // No per-channel state and a target of -1 means there is nothing to undo.
            if (~target == 0) return true;
            // The array starts with every channel at -1, which means following the body, before
            // the first target is applied.
            angleTargets = new int[FriendEntry.friendTable.values.length];
            for (int j = 0; j < FriendEntry.friendTable.values.length; j++) angleTargets[j] = -1;
        }
        EntityDefinition anim = getDefinition(16383);
        int turnSpeed = 256;
        if (anim.morphValues != null && anim.morphValues[channel] > 0) turnSpeed = anim.morphValues[channel];
        if (~target != 0) {
            // A channel starts from the current yaw the first time it is given a target.
            if (~angleTargets[channel] == 0) angleTargets[channel] = yawSmooth.getPosition((byte) -106);
            int currentAngle = angleTargets[channel];
            int angleDelta = target - currentAngle;
            // Within one step of the target the channel snaps to it and reports done. Otherwise it
            // moves one turnSpeed step and returns false.
            if (angleDelta >= -turnSpeed && turnSpeed >= angleDelta) {
                angleTargets[channel] = target;
                return true;
            }
            // The two tests pick the shorter way round a 16384-unit circle: step up when delta is
            // in (0, 8192] or at most -8192, else step down. Current 100 and target 16300 give
            // delta 16200, so the angle steps down through 0.
            if ((angleDelta > 0 && ~angleDelta >= -8193) || angleDelta <= -8192)
                angleTargets[channel] = BitClearUtil.bitAnd(16383, currentAngle + turnSpeed);
             else
                angleTargets[channel] = BitClearUtil.bitAnd(16383, currentAngle - turnSpeed);
            return false;
        }
        // Target -1 eases the channel back toward the current yaw. Once every channel is back at
        // -1 the array is dropped.
        if (angleTargets[channel] == -1) return true;
        int currentAngle = yawSmooth.getPosition((byte) -106);
        int originalAngle = angleTargets[channel];
        int angleDelta = currentAngle - originalAngle;
        if (angleDelta >= -turnSpeed && angleDelta <= turnSpeed) {
            angleTargets[channel] = -1;
            for (int j = 0; FriendEntry.friendTable.values.length > j; j++) {
                if (angleTargets[j] != -1) return true;
            }
            // With the array dropped, applyEquipment falls back to orientation for every view.
            angleTargets = null;
            return true;
        }
        // The same shorter-way rule as above, with the body's yaw as the goal.
        if ((angleDelta > 0 && ~angleDelta >= -8193) || angleDelta <= -8192)
            angleTargets[channel] = BitClearUtil.bitAnd(originalAngle + turnSpeed, 16383);
         else
            angleTargets[channel] = BitClearUtil.bitAnd(16383, originalAngle - turnSpeed);
        return false;
    }

    /**
     * Sets targetAngle to heading i, taken the short way from the current yaw after that yaw's
     * position is wrapped; an actor whose mapSize and speed are both 0 keeps its target.
     */
    final void setHeading(int i, byte b) {
        if (getDefinition(16383).mapSize != 0 || speed != 0) {
            yawSmooth.wrapPosition((byte) -101);
            // The mask applies to the difference. A delta over 8192 is taken the other way, so
            // targetAngle may leave 0..16383: position 100 and i 16000 give 100 + (15900 - 16384)
            // = -384.
            int delta = 0x3fff & i + -yawSmooth.position;
            if (b < 79) updateAngles(71, 95, (byte) 53);
            if (delta > 8192)
                targetAngle = yawSmooth.position + (-16384 + delta);
             else
                targetAngle = delta + yawSmooth.position;
        }
    }

    /**
     * Stores a timed mark (id, duration, flags, time, start) in one of the pairCount slots and
     * records in slotPriority the cycle in which it ends. If any slot's priority is at most
     * priority, the next such slot from slotCursor is taken. Otherwise the FloorData of id decides
     * by replaceMode: mode 0 replaces the slot ending soonest, mode 1 the slot with the shortest
     * duration, and any other mode except -1 replaces slot 0.
     */
    final void assignSlot(int check, int priority, int time, int start, int duration, int flags, int id, int extraPriority) {
        int priCat = 1;
        int durCat = 1;
        for (int j = 0; j < SceneHolder.sceneConfig.pairCount; j++) {
            // The test holds when slotPriority[j] <= priority. durCat drops to 0 if any slot could
            // be taken at this priority, and priCat drops to 0 if any slot holds a higher one.
            if (~slotPriority[j] >= ~priority)
                durCat = 0;
             else
                priCat = 0;
        }
        int lowestIdx = -1;
        int compareMode = -1;
        int equipFlags = 0;
        if (id >= 0) {
            // A negative id leaves compareMode at -1 and adds no time to the end cycle.
            FloorData floor = SceneListHolder.sceneList.loadObject(46, id);
            compareMode = floor.replaceMode;
            equipFlags = floor.duration;
        }
        if (durCat == 0) {
            // Every slot is at or below the new priority, so the round-robin search restarts from
            // slot 0.
            if (priCat != 0) slotCursor = (byte) 0;
            for (int iter = 0; iter < SceneHolder.sceneConfig.pairCount; iter++) {
                // Each probe advances slotCursor, including the one that finds a slot, so marks
                // spread over the slots: with 4 slots and the cursor at 2, slots 2, 3, 0 and 1 are
                // tried in turn.
                byte round = slotCursor;
                slotCursor = (byte) ((slotCursor + 1) % SceneHolder.sceneConfig.pairCount);
                if (slotPriority[round] <= priority) {
                    lowestIdx = round;
                    break;
                }
            }
        } else {
            // Every slot outranks the request and compareMode is -1 (also the case when id is
            // negative), so the request is dropped.
            if (~compareMode == 0) return;
            lowestIdx = 0;
            int compareVal = 0;
            if (compareMode == 0)
                compareVal = slotPriority[0];
             else if (~compareMode == -2)
                compareVal = slotDurations[0];
            for (int j = 1; SceneHolder.sceneConfig.pairCount > j; j++) {
                if (~compareMode != -1) {
                    if (compareMode == 1 && compareVal > slotDurations[j]) {
                        compareVal = slotDurations[j];
                        lowestIdx = j;
                    }
                } else {
                    if (slotPriority[j] < compareVal) {
                        lowestIdx = j;
                        compareVal = slotPriority[j];
                    }
                }
            }
            // In duration mode the shortest held duration is replaced only when it is below the
            // new duration.
            if (compareMode == 1 && ~compareVal <= ~duration) return;
        }
        // ~lowestIdx <= -1 means lowestIdx >= 0, so nothing is stored when no slot was chosen.
        if (~lowestIdx <= -1) {
            slotIds[lowestIdx] = id;
            slotDurations[lowestIdx] = duration;
            slotFlags[lowestIdx] = flags;
            slotTimes[lowestIdx] = time;
            if (check != 1775) lastSlot = 51;
            // The stored priority is the cycle the mark ends: now (priority) plus its delay
            // (extraPriority) plus the mark's duration; it shows for the duration before that.
            slotPriority[lowestIdx] = extraPriority + (equipFlags + priority);
            slotStarts[lowestIdx] = start;
        }
    }

    /**
     * Ground height at (x, y) in fine units on the given level, where the level is raised by one
     * when the centre tile (centerX, centerY) lies under a bridge, so that every corner of one
     * footprint is sampled on the same level. 0 where no landscape is loaded.
     */
    static final int sampleHeight(int centerY, int x, int level, int centerX, byte guard, int y) {
        if (ObjectDefinition6.landscapes == null)
            return 0;
        int depth = level;
        // depth never goes above 3, and a centre tile outside the map never raises it.
        if (depth < 3 && centerX >= 0 && centerY >= 0 && centerX < AsyncArchiveLoader.baseMode
                && centerY < MapHeight.height && (2 & WorldData.tileFlags[1][centerX][centerY]) != 0)
            depth++;
        return ObjectDefinition6.landscapes[depth].interpolateHeight(y, 0, x);
    }

    /**
     * Tilts the actor to the ground under a width-by-length footprint turned by angle around
     * (lastTick, sizeX). Pitch comes from the slope along the length and yaw from the slope across
     * the width, each clamped to its limit, and heightBias comes from the corner heights.
     */
    final void computeOrientation(int yawLimit, int length, int width, int angle, int mode, int pitchLimit) {
        // The centre tile for sampleHeight is the middle of the bounds rectangle, minX..maxX by
        // minY..maxY.
        int centerX = (minX + maxX) >> 1;
        int centerY = (minY + maxY) >> 1;
        int sinV = CosineTable.sine[angle];
        int cosV = CosineTable.cosine[angle];
        // Each corner offset, in the footprint's own frame, is rotated with the table sine and
        // cosine, shifted right by 14, then added to lastTick and sizeX.
        int tmpX = -width / 2;
        int tmpZ = -length / 2;
        // y1..y4 sample the ground at the four corners of a width-by-length footprint turned by
        // angle: (-w/2,-l/2), (+w/2,-l/2), (-w/2,+l/2), (+w/2,+l/2).
        int y1 = sampleHeight(centerY, lastTick + ((tmpX * cosV + tmpZ * sinV) >> 14), level, centerX, (byte) 40, ((-(tmpX * sinV) + cosV * tmpZ) >> 14) + sizeX);
        int x2 = width / 2;
        int z2 = -length / 2;
        int y2 = sampleHeight(centerY, ((cosV * x2 + z2 * sinV) >> 14) + lastTick, level, centerX, (byte) 40, ((-(sinV * x2) + z2 * cosV) >> 14) + sizeX);
        int x3 = -width / 2;
        int z3 = length / 2;
        int y3 = sampleHeight(centerY, lastTick + ((x3 * cosV + sinV * z3) >> 14), level, centerX, (byte) 40, sizeX - -((z3 * cosV - sinV * x3) >> 14));
        int x4 = width / 2;
        int z4 = length / 2;
        int y4 = sampleHeight(centerY, ((sinV * z4 - -(x4 * cosV)) >> 14) + lastTick, level, centerX, (byte) 40, ((z4 * cosV + -(x4 * sinV)) >> 14) + sizeX);
        // The four minima are, in order, those of the z = -l/2 edge (y1, y2), the z = +l/2 edge
        // (y3, y4), the x = +w/2 side (y2, y4) and the x = -w/2 side (y1, y3).
        int flgHeightDiffXpMinusY = y1 < y2 ? y1 : y2;
        int flgHeightDiffZpMinusY = y3 < y4 ? y3 : y4;
        int mflgHeightDiffXpMinusY = y2 >= y4 ? y4 : y2;
        int mflgHeightDiffZpMinusY = y1 > y3 ? y3 : y1;
        // 2607.59... is 16384 / (2 * pi), which turns atan2 radians into units where 16384 is a
        // full turn. Pitch compares the lower corner of the z = -length/2 edge with the lower
        // corner of the z = +length/2 edge.
        this.pitch = 16383 & (int) (2607.5945876176133 * Math.atan2(-flgHeightDiffZpMinusY + flgHeightDiffXpMinusY, length));
        // Yaw compares the lower corner of the x = -width/2 side with that of the x = +width/2
        // side, over width.
        this.yaw = (int) (Math.atan2(-mflgHeightDiffXpMinusY + mflgHeightDiffZpMinusY, width) * 2607.5945876176133) & 0x3fff;
        // A limit of 0 means no clamp. Values above 8192 count as tilts the other way and are held
        // to at least 16384 - limit; the rest are held to at most limit.
        if (this.pitch != 0 && pitchLimit != 0) {
            // With pitchLimit 1000, pitch 1500 becomes 1000, pitch 15000 becomes 15384, and pitch
            // 16000 is kept.
            int mirrored = 16384 - pitchLimit;
            if (this.pitch > 8192) {
                if (this.pitch < mirrored)
                    this.pitch = mirrored;
            } else if (pitchLimit < this.pitch)
                this.pitch = pitchLimit;
        }
        if (this.yaw != 0 && yawLimit != 0) {
            int mirrored = 16384 - yawLimit;
            if (this.yaw <= 8192) {
                if (yawLimit < this.yaw)
                    this.yaw = yawLimit;
            } else if (this.yaw < mirrored)
                this.yaw = mirrored;
        }
        // heightBias becomes the lower of the two diagonal sums, halved, minus depthOffset.
        heightBias = y1 - -y4;
        if (heightBias > y3 + y2) heightBias = y2 + y3;
        heightBias = -depthOffset + (heightBias >> 1);
    }

    @Override
    final void resetMaxY(int i) {
        if (i != 0) trail = null;
        // The shift binds after the inner +, so halfSize = ((flagValue - 1) << 8) + 240. flagValue
        // 1 gives 240 and 2 gives 496. The bounds below are in units of 512 (>> 9): lastTick 1024
        // with halfSize 240 gives minX 1 and maxX 2.
        int halfSize = 240 + (-1 + flagValue << 8);
        // The results are cast to short; these are the minX..maxX and minY..maxY that
        // removeFromGrid walks and that buildModels passes to the animator.
        minX = (short) (lastTick + -halfSize >> 9);
        maxY = (short) (halfSize + sizeX >> 9);
        minY = (short) (sizeX + -halfSize >> 9);
        maxX = (short) (lastTick + halfSize >> 9);
    }

    /**
     * Whether the colour flash shows this cycle: the half-open window startCycle <= blinkTimer <
     * endCycle, with a non-zero amount (deltaMaxY).
     */
    final boolean isFlashing() {
        return deltaMaxY != 0 && startCycle <= ResourceCache8.blinkTimer && ResourceCache8.blinkTimer < endCycle;
    }

    /** Blends the model toward the flash colour by its amount. */
    final void applyFlash(RenderBase model) {
        // 255 & deltaMaxY passes the amount as 0..255, so a byte of -1 gives 255, while the three
        // colour bytes stay signed.
        model.setBounds(deltaMinX, deltaMinY, deltaMaxX, 255 & deltaMaxY);
    }
}
