/*
 * Represents an NPC in the scene. Its models, name, combat level and animation ids come from
 * npcDefinition, which may be swapped for a multi-loc variant chosen through
 * SequenceTable.varStore. buildBaseModel fills slot 0 of the inherited models array. tryPlace
 * hit-tests those models, createVisual binds them to the hit areas of the buffer it returns, and
 * render draws them; after a successful build each of these clears every slot. teleportTo and
 * addWalkStep keep the newest tile at index 0 of the tile and direction histories, shifting older
 * entries up as far as the array length allows. Static helpers encode base-37 names, quicksort
 * ClientState3.requests, and set up interface archives and display settings.
 */
package unnamed;

final class NpcActor extends Actor {
	/**
	 * Supplies the models, name, combat level and animation ids; it is set through
	 * setNpcDefinition. While it is null, tryPlace returns false, createVisual returns null and
	 * render draws nothing.
	 */
	ObjectDefinition5 npcDefinition;
	StatCounter statCounter;
	int sizeX2;
	int sizeY2;
	/**
	 * setNpcDefinition copies name and combatLevel from a non-null definition; given null, they
	 * keep their previous values.
	 */
	int combatLevel;
	String name;
	/**
	 * The tile to face (NPC update 0x10): x and y (lastEmoteId) in half tiles of the world, 2 * x + 1
	 * for a tile's centre; -1 once ProjectileSpawner.updateMortalTarget has turned the NPC to it.
	 */
	int lastRenderSlot;
	int spawnTick;
	int syncTick;
	int sizeOffset;
	/**
	 * Field initializers run after Actor's initialisation, so this holds the same controller
	 * object primaryAnim refers to at that point; later reassignments of primaryAnim are not
	 * mirrored here.
	 */
	AnimationController animationState = this.primaryAnim;

	/**
	 * Both constructors start with a 1 by 1 size and lastRenderSlot at -1.
	 */
	public NpcActor() {
		this.sizeX2 = 1;
		this.sizeY2 = 1;
		this.lastRenderSlot = -1;
	}

	NpcActor(int id) {
		super(id);
		this.sizeX2 = 1;
		this.sizeY2 = 1;
		this.lastRenderSlot = -1;
	}

	@Override
	final RenderResult createModel(RenderContext3 context, byte check) {
		try {
			if (check != -41) {
				pendingAnimId = -35;
			}

			return null;
		} catch (RuntimeException renderException) {
			throw ExceptionWrapper.wrap(renderException, "ub.Q(" + (context != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	@Override
	final void update(byte check) {
		if (check >= -59) {
			this.getDefinitionOrNull(false);
		}

		throw new IllegalStateException();
	}

	@Override
	final boolean isSolid(int check) {
		if (check != 1) {
			pendingAnimId = -125;
		}
		return false;
	}

	@Override
	final boolean tryPlace(int screenX, int startIndex, RenderContext3 context, int screenY) {
		try {
			if (npcDefinition != null) {
				boolean built = this.buildBaseModel(131072, (byte) -83, context);
				if (built) {
					RenderTarget target = context.getFrameBuffer();
					int facing = this.yawSmooth.getPosition((byte) -106);
					target.setScale(facing);
					target.fillSpan(this.lastTick, this.depthOffset, this.sizeX);
					boolean hit = false;

					for (int index = startIndex; index < this.models.length; ++index) {
						if (this.models[index] != null) {
							boolean resized;
							// resized is true when resizeY is positive. Otherwise resizeX decides:
							// -1 defers to size (true only for size 1), 1 gives true, and any
							// other value gives false. Example: resizeY 0, resizeX -1 and size 2
							// give false.
							resized = this.npcDefinition.resizeY > 0 || (this.npcDefinition.resizeX == -1 ? this.npcDefinition.size == 1 : this.npcDefinition.resizeX == 1);
							boolean modelHit;
							if (PlayerList.modernRendering) {
								modelHit = this.models[index].testHit(screenX, screenY, target, resized, this.npcDefinition.resizeY, Loader.frameCounter);
							}
							else {
								modelHit = this.models[index].drawFace(screenX, screenY, target, resized, this.npcDefinition.resizeY);
							}

							if (modelHit) {
								hit = true;
								break;
							}
						}
					}

					// Slots are cleared whether or not a hit was found, so models built for this
					// test are not left for later calls.
					for (int index = 0; this.models.length > index; ++index) {
						this.models[index] = null;
					}

					return hit;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ub.J(" + screenX + ',' + startIndex + ',' + (context != null ? "{...}" : "null") + ',' + screenY + ')');
		}
	}

	@Override
	final PlayerSettings createVisual(int check, RenderContext3 context) {
		try {
			if (this.npcDefinition != null && this.buildBaseModel(2048, (byte) -38, context)) {
				RenderTarget target = context.getFrameBuffer();
				int facing = this.yawSmooth.getPosition((byte) -106);
				target.setScale(facing);
				MinimapIcon chunk = TextureSet.tiles[this.plane][this.lastTick >> GlFramebuffer.scratchB][this.sizeX >> GlFramebuffer.scratchB];
				// verticalOffset eases a tenth of the way toward the tile's ground object elevation on each
				// call, or toward 0 without one. For example, 100 with offset 0 becomes 90. The
				// float result is truncated, so 5 becomes 4.
				if (chunk != null && chunk.sceneObject != null) {
					int diff = this.verticalOffset - chunk.sceneObject.elevation;
					this.verticalOffset = (int) ((float) this.verticalOffset - (float) diff / 10.0F);
				} else {
					this.verticalOffset = (int) ((float) this.verticalOffset - (float) this.verticalOffset / 10.0F);
				}

				target.fillSpan(this.lastTick, this.depthOffset - 20 - this.verticalOffset, this.sizeX);
				EntityDefinition entityDef = this.getDefinition(16383);
				if (check < 95) {
					pendingAnimId = -18;
				}

				ObjectDefinition5 variant;
				// A definition with multiLocIds is replaced by the variant resolveMultiLoc picks;
				// otherwise the definition itself supplies blocksProjectiles.
				if (this.npcDefinition.multiLocIds != null) {
					variant = this.npcDefinition.resolveMultiLoc(SequenceTable.varStore, (byte) -111);
				} else {
					variant = this.npcDefinition;
				}

				PlayerSettings result = null;
				this.ready = false;
				
				if (ClientHolder.settings.runState.getRunMode((byte) -80) == 1 && variant.blocksProjectiles && entityDef.solid) {
					// Unlike in buildBaseModel, the primary controller is used here only when
					// hasDelay is true. Secondary wins when it has a sequence, unless
					// preferSecondary is set and a primary was chosen.
					AnimationController primary = this.primaryAnim.hasSequence((byte) -20) && this.primaryAnim.hasDelay(-1) ? this.primaryAnim : null;
					AnimationController secondary = this.secondaryAnim.hasSequence((byte) -20) && (!this.preferSecondary || primary == null) ? this.secondaryAnim : null;
				
					// The masks keep only the low 16 or 8 bits, so a value of -1 becomes 65535 for
					// the shadow offsets and 255 for light strength and spread.
					RenderBase model = SceneObjectHelper.buildLocModel(this.heightBias, this.npcDefinition.shadowY & '\uffff', secondary != null ? secondary : primary, this.npcDefinition.size, this.npcDefinition.shadowX & '\uffff', this.models[0], this.yaw, -30, this.pitch, this.npcDefinition.lightStrength & 255, context, facing, this.npcDefinition.lightSpread & 255);
					if (model != null) {
						// One hit area beyond models.length is reserved for the loc model, at
						// index models.length. Smoothing is off only while that model is attached.
						result = SizedEntry.acquireBuffer(1, 1 + this.models.length, this.isVisibleDefinition(124));
						this.ready = true;
						context.setSmoothing(false);
						if (!PlayerList.modernRendering) {
							model.attachModel(target, result.hitAreas[this.models.length], 0);
						} else {
							model.setModelPosition(target, result.hitAreas[this.models.length], Loader.frameCounter, 0);
						}

						context.setSmoothing(true);
					}
				}

				// Base models are placed at depthOffset - 5 - verticalOffset, 15 units away from
				// the -20 used before the loc model. Without a loc model, the buffer below has
				// exactly models.length hit areas.
				target.setScale(facing);
				target.fillSpan(this.lastTick, this.depthOffset - 5 - this.verticalOffset, this.sizeX);
				if (result == null) {
					result = SizedEntry.acquireBuffer(1, this.models.length, this.isVisibleDefinition(100));
				}

				this.buildModels(target, context, this.models, -97, false);
				// Model i is bound to hitAreas[i]: through setModelPosition with the frame counter
				// under modern rendering, or through attachModel otherwise.
				if (PlayerList.modernRendering) {
					for (int index = 0; this.models.length > index; ++index) {
						if (this.models[index] != null) {
							this.models[index].setModelPosition(target, result.hitAreas[index], Loader.frameCounter, 0);
						}
					}
				} else {
					for (int index = 0; index < this.models.length; index++) {
						if (this.models[index] != null) {
							this.models[index].attachModel(target, result.hitAreas[index], 0);
						}
					}
				}

				if (this.animator != null) {
					SpriteCacheClearer colorMap = this.animator.getModelHolder();
					if (PlayerList.modernRendering) {
						context.setMaterial(colorMap, Loader.frameCounter);
					} else {
						context.setColorMap(colorMap);
					}
				}

				// ready stays true if the loc model was built, or if any base model reports ready.
				// Every slot is cleared here.
				for (int i = 0; this.models.length > i; ++i) {
					if (this.models[i] != null) {
						this.ready |= this.models[i].isReady();
					}

					this.models[i] = null;
				}

				this.lastOffset = OffsetX.counter;
				return result;
			} else {
				return null;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ub.F(" + check + ',' + (context != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns false without building when the guard value is above -34. It ORs 7 into flags when
	 * any of shadowX, shiftY, shiftX or rotation is non-zero, and 524288 while flashing. For
	 * example, 2048 with shiftX 3 and flashing becomes 526343. Slot 0 receives buildModel's result
	 * even when that is null.
	 */
	private final boolean buildBaseModel(int flags, byte check, RenderContext3 context) {
		try {
			// applyEquipment receives the caller's flags without the bits added below.
			int originalFlags = flags;
			if (check > -34) {
				return false;
			}

			EntityDefinition entityDef = this.getDefinition(16383);
			// The primary controller counts only when it has a sequence and hasDelay is false. The
			// secondary is used when it has a sequence, unless preferSecondary is set and a
			// primary was found.
			AnimationController primary = this.primaryAnim.hasSequence((byte) -20) && !this.primaryAnim.hasDelay(-1) ? this.primaryAnim : null;
			AnimationController secondary = this.secondaryAnim.hasSequence((byte) -20) && (!this.preferSecondary || primary == null) ? this.secondaryAnim : null;
			int shadowX = entityDef.shadowX;
			int shiftY = entityDef.shiftY;
			if (shadowX != 0 || shiftY != 0 || entityDef.shiftX != 0 || entityDef.rotation != 0) {
				flags |= 7;
			}

			boolean blinking = this.isFlashing();
			if (blinking) {
				flags |= 524288;
			}

			int facing = this.yawSmooth.getPosition((byte) -106);
			// Every caller checks npcDefinition for null before calling this method, so the
			// dereference here relies on them.
			RenderBase model = this.models[0] = this.npcDefinition.buildModel(flags, QuadData.textureTable, facing, secondary, primary, SequenceTable.varStore, this.angleTargets, this.animCache, this.statCounter, context, (byte) 9);
			if (model == null) {
				return false;
			} 
			this.modelBase = model.getBase();
			this.modelMaxLevel = model.getMaxLevel();
			this.applyRotation(model, (byte) 127);
			// With no shadow or shift, both extents are getOffset(26882) times 512; an offset of 2
			// gives 1024. Otherwise the entity definition's offsets are used, and non-zero pitch,
			// yaw and height bias are applied to models[0] directly.
			if (shadowX == 0 && shiftY == 0) {
				this.computeOrientation(0, this.getOffset(26882) << 9, this.getOffset(26882) << 9, facing, -71, 0);
			} else {
				this.computeOrientation(entityDef.offsetY, shiftY, shadowX, facing, 58, entityDef.offsetX);
				if (this.pitch != 0) {
					this.models[0].setPitch(this.pitch);
				}

				if (this.yaw != 0) {
					this.models[0].setYaw(this.yaw);
				}

				if (this.heightBias != 0) {
					this.models[0].moveBy(0, this.heightBias, 0);
				}
			}

			if (blinking) {
				this.applyFlash(model);
			}

			this.applyEquipment(shadowX, (byte) 26, shiftY, context, originalFlags, facing, entityDef);
			return true;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ub.A(" + flags + ',' + check + ',' + (context != null ? "{...}" : "null") + ')');
		}
	}

	final void showOverheadText(int color, int duration, int check, String string) {
		try {
			if (check != -1) {
				this.update((byte) -67);
			}

			// The first setOverlayText argument is getFrameRate's result times
			// FORCED_TEXT_SECONDS; a rate of 30 gives 90.
			this.setOverlayText(WalkState.getFrameRate(-59989138) * FORCED_TEXT_SECONDS, true, color, string, duration);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ub.OA(" + color + ',' + duration + ',' + check + ',' + (string != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final int getAnimationLength(int check) {
		if (this.npcDefinition.multiLocIds != null) {
			ObjectDefinition5 variant = this.npcDefinition.resolveMultiLoc(SequenceTable.varStore, check ^ 0x7f8d);
			if (variant != null && variant.anim2Id != -1) {
				return variant.anim2Id;
			}
		}

		if (check != -32768) {
			this.statCounter = null;
		}

		if (this.npcDefinition.anim2Id == -1) {
			return super.getAnimationLength(check);
		}

		return this.npcDefinition.anim2Id;
	}

	/**
	 * Sets plane and level, stops ambient animations, and then either queues a short step or
	 * resets the path to the single new tile.
	 */
	final void teleportTo(byte check, int tileX, boolean teleport, int level, int tileY, int sizeOffset) {
		this.plane = this.level = (byte) level;
		// plane keeps the given level, while level is raised by one where
		// ModelBuilder2.hasTileFlag reports the flag for this tile.
		if (ModelBuilder2.hasTileFlag(tileY, (byte) -91, tileX)) {
			++this.level;
		}

		// A running primary sequence with ambientMode 1 is stopped on a move, and currentSequences
		// is cleared with it.
		if (this.primaryAnim.hasSequence((byte) -20) && this.primaryAnim.getSequence(-1).ambientMode == 1) {
			this.currentSequences = null;
			this.primaryAnim.setSequenceSimple((byte) -124, -1);
		}

		// Looping spot animations whose sequence has ambientMode 1 are stopped, and their slot is
		// freed by setting configId to -1.
		for (int index = 0; index < this.attachments.length; ++index) {
			if (this.attachments[index].configId != -1) {
				SpriteConfig config = SpotAnimLoader.definitions.get(this.attachments[index].configId, false);
				if (config.loops && config.animationId != -1 && ClockSource.fileCache.getModel(config.animationId, 100).ambientMode == 1) {
					this.attachments[index].anim.setSequenceSimple((byte) -123, -1);
					this.attachments[index].configId = -1;
				}
			}
		}

		if (!teleport) {
			int dx = tileX - this.tileXHistory[0];
			int dy = tileY - this.tileYHistory[0];
			// a move of at most 8 tiles is queued as a step instead of a jump
			if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
				// pathLength grows until it reaches tileXHistory.length - 1; after that, the shift
				// drops the oldest entry. With length 10 and pathLength 9, it stays 9 and entry 9
				// is overwritten by entry 8.
				if (this.tileXHistory.length - 1 > this.pathLength) {
					++this.pathLength;
				}

				// The shift runs from the top down so that each entry is copied before it is
				// overwritten.
				for (int historyIdx = this.pathLength; historyIdx > 0; --historyIdx) {
					this.tileXHistory[historyIdx] = this.tileXHistory[historyIdx - 1];
					this.tileYHistory[historyIdx] = this.tileYHistory[historyIdx - 1];
					this.directionHistory[historyIdx] = this.directionHistory[historyIdx - 1];
				}

				this.tileXHistory[0] = tileX;
				this.directionHistory[0] = 1;
				this.tileYHistory[0] = tileY;
				return;
			}
		}

		// A teleport, or a jump of more than 8 tiles in x or y, discards the path and resets
		// moveState.
		this.tileXHistory[0] = tileX;
		this.pathLength = 0;
		this.moveState = 0;

		if (check < -82) {
			this.stepCount = 0;
			this.tileYHistory[0] = tileY;
			// World position is measured at 512 units per tile, and sizeOffset adds 256 per unit.
			// Tile 10 with sizeOffset 1 gives 5120 + 256 = 5376.
			this.lastTick = (this.tileXHistory[0] << 9) + (sizeOffset << 8);
			this.sizeX = (this.tileYHistory[0] << 9) - -(sizeOffset << 8);
			if (this.animator != null) {
				this.animator.markReset();
			}
		}
	}

	@Override
	final int getAnimId(int check) {
		if (check != -2) {
			this.isAllowed((byte) 65);
		}

		if (this.npcDefinition.multiLocIds != null) {
			ObjectDefinition5 variant = this.npcDefinition.resolveMultiLoc(SequenceTable.varStore, (byte) -115);
			if (variant != null && variant.renderId != -1) {
				return variant.renderId;
			}
		}

		return this.npcDefinition.renderId;
	}

	final void addWalkStep(int dir, int guard, int stepType) {
		int tileX = this.tileXHistory[0];
		int tileY = this.tileYHistory[0];
		// dir 0 to 7 go clockwise from +y: 0 is +y, 2 is +x, 4 is -y, 6 is -x, and the odd values
		// are the diagonals between them. dir 3 from (10, 10) gives (11, 9). Any other value
		// leaves the tile unchanged, so the current tile is pushed again.
		if (dir == 0) {
			++tileY;
		}

		if (dir == 1) {
			++tileX;
			++tileY;
		}

		if (dir == 2) {
			++tileX;
		}

		if (dir == 3) {
			--tileY;
			++tileX;
		}

		if (dir == 4) {
			--tileY;
		}

		if (dir == 5) {
			--tileY;
			--tileX;
		}

		if (dir == 6) {
			--tileX;
		}

		if (dir == 7) {
			++tileY;
			--tileX;
		}

		if (this.primaryAnim.hasSequence((byte) -20) && this.primaryAnim.getSequence(-1).ambientMode == 1) {
			this.currentSequences = null;
			this.primaryAnim.setSequenceSimple((byte) -115, -1);
		}

		for (int i = 0; i < this.attachments.length; ++i) {
			if (this.attachments[i].configId != -1) {
				SpriteConfig config = SpotAnimLoader.definitions.get(this.attachments[i].configId, false);
				if (config.loops && config.animationId != -1 && ClockSource.fileCache.getModel(config.animationId, 89).ambientMode == 1) {
					this.attachments[i].anim.setSequenceSimple((byte) -124, -1);
					this.attachments[i].configId = -1;
				}
			}
		}

		if (guard > -70) {
			this.render((byte) -124, null);
		}

		// Uses the same capped top-down shift as teleportTo, so the history length never exceeds
		// the arrays.
		if (-1 + this.tileXHistory.length > this.pathLength) {
			++this.pathLength;
		}

		for (int historyIdx = this.pathLength; historyIdx > 0; --historyIdx) {
			this.tileXHistory[historyIdx] = this.tileXHistory[historyIdx - 1];
			this.tileYHistory[historyIdx] = this.tileYHistory[historyIdx - 1];
			this.directionHistory[historyIdx] = this.directionHistory[historyIdx - 1];
		}

		this.tileXHistory[0] = tileX;
		// stepType is stored as a byte; teleportTo stores 1 here for its short moves.
		this.directionHistory[0] = (byte) stepType;
		this.tileYHistory[0] = tileY;
	}

	@Override
	final void render(byte check, RenderContext3 context) {
		try {
			if (this.npcDefinition != null && (this.renderAlways || this.buildBaseModel(0, (byte) -50, context))) {
				RenderTarget target = context.getFrameBuffer();
				int facing = this.yawSmooth.getPosition((byte) -106);
				target.setScale(facing);
				target.fillSpan(this.lastTick, this.depthOffset - 20, this.sizeX);
				this.buildModels(target, context, this.models, check - 128, this.renderAlways);

				for (int index = 0; index < this.models.length; ++index) {
					this.models[index] = null;
				}

				if (check != 8) {
					this.lastEmoteId = -42;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ub.D(" + check + ',' + (context != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final boolean isAllowed(byte check) {
		if (check != -48) {
			this.npcDefinition = null;
		}

		return this.enabled;
	}

	@Override
	final int resolveIndex(int check) {
		if (this.npcDefinition.multiLocIds != null) {
			ObjectDefinition5 variant = this.npcDefinition.resolveMultiLoc(SequenceTable.varStore, -128 + check);
			if (variant != null && variant.animationId != -1) {
				return variant.animationId;
			}
		}

		if (check != 0) {
			this.statCounter = null;
		}

		return this.npcDefinition.animationId;
	}

	@Override
	final LoginState getDefinitionOrNull(boolean bool) {
		return bool && (this.loginState == null || this.loginState.loginMessage != null) ? this.loginState : null;
	}

	final void setNpcDefinition(int check, ObjectDefinition5 definition) {
		try {
			// Only a change to a different definition, while Buffer2.lobbyActive is set and the
			// local player is at lastRegion, resets the AnimationController globals.
			if (this.npcDefinition != definition && Buffer2.lobbyActive && PlayerList.isLocalPlayerAt(lastRegion, (byte) -79)) {
				AnimationController.resetGlobals(true);
			}

			this.npcDefinition = definition;
			if (this.npcDefinition != null) {
				this.name = this.npcDefinition.name;
				this.combatLevel = this.npcDefinition.combatLevel;
			}

			if (check != -430) {
				this.getAnimationLength(36);
			}

			// The animator is marked for reset on every call, even when the definition is
			// unchanged.
			if (this.animator != null) {
				this.animator.markReset();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ub.U(" + check + ',' + (definition != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final int getFlags(byte check) {
		if (check != -11) {
			return 21;
		}

		// With no definition this reports 0; otherwise it reports the definition's resizeY.
		return this.npcDefinition == null ? 0 : this.npcDefinition.resizeY;
	}

	final boolean hasNpcDefinition(boolean bool) {
		if (!bool) {
			this.statCounter = null;
		}

		return this.npcDefinition != null;
	}

	/**
	 * Returns the definition's hasShadow flag, which createVisual passes to acquireBuffer;
	 * npcDefinition must be non-null.
	 */
	private final boolean isVisibleDefinition(int i) {
		if (i < 87) {
			this.lastRenderSlot = -38;
		}

		return this.npcDefinition.hasShadow;
	}

	@Override
	final void attach(int x, RenderContext3 context, byte check, int y, SceneEntity3 entity, boolean bool, int z) {
		try {
			if (check >= 80) {
				throw new IllegalStateException();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ub.R(" + x + ',' + (context != null ? "{...}" : "null") + ',' + check + ',' + y + ',' + (entity != null ? "{...}" : "null") + ',' + bool + ',' + z + ')');
		}
	}

	/**
	 * Letters map to 1 to 26 regardless of case, digits map to 27 to 36, and every other character
	 * counts as 0. "ab" gives 1 * 37 + 2 = 39. An empty string gives 0.
	 */
	static final long encodeBase37(String string, boolean bool) {
		try {
			long loginHash = 0L;
			int l = string.length();

			for (int i = 0; l > i; ++i) {
				loginHash *= 37L;
				char c = string.charAt(i);
				if (c >= 65 && c <= 90) {
					loginHash += (long) (1 + c - 65);
				} else if (c >= 97 && c <= 122) {
					loginHash += (long) (c + 1 - 97);
				} else if (c >= 48 && c <= 57) {
					loginHash += (long) (c + 27 - 48);
				}

				// Reading stops once the value reaches 37^11, which limits how much of a long
				// string is encoded.
				if (loginHash >= 177917621779460413L) {
					break;
				}
			}

			// Trailing zero digits are removed, so "ab " first becomes 1443 and is divided back to
			// 39. Leading zero digits never change the value.
			while (loginHash % 37L == 0L && loginHash != 0L) {
				loginHash /= 37L;
			}

			return bool ? -42L : loginHash;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ub.V(" + (string != null ? "{...}" : "null") + ',' + bool + ')');
		}
	}

	/**
	 * Quicksorts ClientState3.requests from lo to hi inclusive, in place, ordered by
	 * GlobalFlags.compareEntries with the two flag and value pairs. Ranges where hi is not above
	 * lo return at once. The middle entry is the pivot: lo 0 and hi 4 pick index 2, which is
	 * swapped to hi first.
	 */
	static final void sortEntries(int unused, int hi, boolean flagL, int valuesL, boolean flagR, int valuesR, int lo) {
		if (hi > lo) {
			int mid = (lo + hi) / 2;
			int j = lo;
			Request midReq = ClientState3.requests[mid];
			ClientState3.requests[mid] = ClientState3.requests[hi];
			ClientState3.requests[hi] = midReq;
			for (int i = lo; i < hi; ++i) {
				// Entries comparing at or below the pivot are swapped down to index j, so every
				// entry before j sorts no later than the pivot.
				if (GlobalFlags.compareEntries(ClientState3.requests[i], flagL, valuesL, (byte) -12, midReq, valuesR, flagR) <= 0) {
					Request tmp = ClientState3.requests[i];
					ClientState3.requests[i] = ClientState3.requests[j];
					ClientState3.requests[j] = tmp;
					++j;
				}
			}

			// The pivot moves from hi to j, its final place, and each side is then sorted
			// recursively without it.
			ClientState3.requests[hi] = ClientState3.requests[j];
			ClientState3.requests[j] = midReq;
			sortEntries(31, j - 1, flagL, valuesL, flagR, valuesR, lo);
			sortEntries(-114, hi, flagL, valuesL, flagR, valuesR, 1 + j);
		}
	}

	/**
	 * The interface archive is stored before getGroupCount is called on it. childInterfaces gets
	 * one null row per group in that archive.
	 */
	static final void initInterfaceArchives(Archive interfaceArchive, byte check, Archive secondArchive, Archive unusedArchive, Archive thirdArchive) {
		try {
			SecondaryArchive.archive = secondArchive;
			InterfaceArchive.archive = interfaceArchive;
			TertiaryArchive.archive = thirdArchive;
			PlayerSettings.childInterfaces = new InterfaceComponent[InterfaceArchive.archive.getGroupCount(-2)][];
			if (check == -71) {
				InterfaceCache.loadedInterfaces = new boolean[InterfaceArchive.archive.getGroupCount(check + 69)];
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ub.B(" + (interfaceArchive != null ? "{...}" : "null") + ',' + check + ',' + (secondArchive != null ? "{...}" : "null") + ',' + (unusedArchive != null ? "{...}" : "null") + ',' + (thirdArchive != null ? "{...}" : "null") + ')');
		}
	}

	static final void applyDisplayConfig(int check, int unused, DisplayConfig config) {
		try {
			ClientHolder.settings.displaySetting.getValue((byte) -80);
			// With a null config, the defaults are applied and configure still receives null; the
			// canvas is resized before configure in both cases.
			if (config == null) {
				DisplayDefaults.apply((byte) -103);
			}

			WindowLayout.resizeCanvas(-1);
			DisplayConfigurator.configure(config, 0);
			if (check != 1) {
				pendingState = -6;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ub.CA(" + check + ',' + unused + ',' + (config != null ? "{...}" : "null") + ')');
		}
	}

	int lastEmoteId = -1;

	static int pendingAnimId = -1;
	static int pendingState = 0;
	/** Seconds a forced NPC text stays up: a player's chat text's 150 cycles at 50 a second. */
	static final int FORCED_TEXT_SECONDS = 3; // not in the code: chosen

	static final int[] getAppearanceKeys(byte unused) {
		// Each call returns a new three-element array holding the counters' current values, so
		// callers may change it freely.
		return new int[] {ResourceLoader.unusedCounter, OpcodeTable.lastId, InterfaceDrawer.lastActionTime};
	}

}
