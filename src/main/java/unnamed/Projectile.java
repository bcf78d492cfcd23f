/*
 * Models a projectile that flies toward an actor or point, with its height following the terrain,
 * a straight line or a ballistic arc. The constructor places it at terrain height minus
 * heightOffset2 and starts the animation named by its spot-animation definition.
 * updateTargetPosition refreshes the target from the actor, computeTrajectory turns start and
 * target into velocities, and advanceTrajectory applies them and recomputes yaw and pitch. render
 * and createVisual build the model from the same definition at the current position and angles.
 */
package unnamed;

final class Projectile extends TerrainEntity {
	private boolean ready = false;
	private int animationFrame = 0;
	private double velocityY;
	private double horizontalSpeed;
	int ownerSlot;
	private int heightOffset2;
	private double velocityZ;
	static boolean staticReady;
	private int yawAngle;
	private double posY;
	private int spellId;
	private int pitchAngle;
	private int pointIndex;
	private double accelZ;
	/**
	 * Set by the first advanceTrajectory. While it is false, updateTargetPosition follows the
	 * actor and computeTrajectory recomputes the start point and launch velocity.
	 */
	private boolean advanced;
	int startDelay;
	static ModelCache2 modelCache;
	/**
	 * -1 selects straight-line height interpolation; any other value launches on an arc at this
	 * pitch.
	 */
	private int launchPitch;
	private double velocityX;
	int flightTime;
	int endDelay;
	static NodeDeque nodeDeque;
	private double posZ;
	private int extraState;
	private boolean followsTerrain;
	private int speedScale;
	private double posX;
	/**
	 * 0 means no target actor. Outside the layout case, negative values name players and positive
	 * values name NPCs, both offset by one.
	 */
	private int targetId;
	private AnimationController animController;
	private ComponentAnimator componentAnimator;

	/**
	 * Points the model at the frame buffer. A fresh ComponentAnimator is obtained only when none
	 * is live and the model has lights or textures, and it is kept synced to the blink timer and
	 * to this projectile's plane and tile bounds.
	 */
	private final void applyModels(RenderTarget target, int slot, RenderContext3 ctx, RenderBase model) {
		try {
			model.setCamera(target);

			TexturedFace[] lights = model.getLights();
			ModelLabel[] textures = model.getTextures();
			if ((this.componentAnimator == null || this.componentAnimator.finished)
					&& (lights != null || textures != null)) {
				this.componentAnimator = ComponentAnimator.obtain(ResourceCache8.blinkTimer, true);
			}
			if (this.componentAnimator != null) {
				this.componentAnimator.sync(ctx, ResourceCache8.blinkTimer, lights, textures, false);
				this.componentAnimator.setLevel(this.plane, this.minX, this.maxX, this.minY, this.maxY);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"rh.K(" + (target != null ? "{...}" : "null") + ',' + slot + ',' + (ctx != null ? "{...}" : "null") + ','
							+ (model != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * The remaining steps are flightTime + 1 - timeOffset, so flightTime 50 at timeOffset 20 gives
	 * 31 steps to reach the target.
	 */
	final void computeTrajectory(int targetX, int targetHeight, int targetY, int timeOffset, int variant) {
		if (!this.advanced) {
			double dy = -this.lastTick + targetY;
			double dx = targetX + -this.sizeX;
			double sqrt = Math.sqrt(dx * dx + dy * dy);
			// Moves the start speedScale units from (lastTick, sizeX) toward (targetY, targetX).
			// For example, start (0, 0), target (300, 0) and speedScale 30 give posX 30 and posY
			// 0.
			this.posX = this.speedScale * dy / sqrt + this.lastTick;
			this.posY = this.sizeX + dx * this.speedScale / sqrt;
			if (this.followsTerrain) {
				this.posZ = WidgetRenderCache.getTileValue(102, this.plane, (int) this.posY, (int) this.posX)
						- this.heightOffset2;
			} else {
				this.posZ = this.depthOffset;
			}
		}
		if (variant != -4) {
			this.launchPitch = 34;
		}

		double steps = -timeOffset + (1 + this.flightTime);
		this.velocityX = (targetY - this.posX) / steps;
		this.velocityY = (-this.posY + targetX) / steps;
		this.horizontalSpeed = Math.sqrt(this.velocityY * this.velocityY + this.velocityX * this.velocityX);
		if (this.launchPitch == -1) {
			this.velocityZ = (-this.posZ + targetHeight) / steps;
		} else {
			if (!this.advanced) {
				// launch pitch is given in 1/256 of a turn
				this.velocityZ = -this.horizontalSpeed * Math.tan(this.launchPitch * 0.02454369);
			}
			// Solved so that posZ + velocityZ * steps + accelZ * steps² / 2 equals targetHeight
			// after the last step.
			this.accelZ = 2.0 * (-this.posZ + targetHeight - this.velocityZ * steps) / (steps * steps);
		}
	}

	/**
	 * Height is raised by velocityZ * ticks + accelZ * ticks² / 2 before velocityZ grows, which is
	 * the exact constant-acceleration step. One call with 2 ticks therefore lands where two calls
	 * with 1 tick do.
	 */
	final void advanceTrajectory(byte code, int ticks) {
		this.posX += ticks * this.velocityX;
		this.posY += ticks * this.velocityY;
		this.advanced = true;
		if (this.followsTerrain) {
			this.posZ = WidgetRenderCache.getTileValue(103, this.plane, (int) this.posY, (int) this.posX)
					+ -this.heightOffset2;
		} else if (this.launchPitch != -1) {
			this.posZ += 0.5 * this.accelZ * ticks * ticks + ticks * this.velocityZ;
			this.velocityZ += this.accelZ * ticks;
		} else {
			this.posZ += this.velocityZ * ticks;
		}

		// radians to 14-bit angle units (16384 per turn)
		this.yawAngle = 0x3fff & 8192 + (int) (2607.5945876176133 * Math.atan2(this.velocityX, this.velocityY));
		this.pitchAngle = 0x3fff & (int) (2607.5945876176133 * Math.atan2(this.velocityZ, this.horizontalSpeed));
		if (code != 28) {
			this.posZ = -1.1685414853147114;
		}
		// A finished animation is reset, so the sequence repeats throughout the flight.
		if (this.animController.advance((byte) 101, 1) && this.animController.isFinished(-119)) {
			this.animController.reset((byte) 48);
		}
	}

	/**
	 * Before the first advance, copies the target actor's lastTick and sizeX and takes depthOffset
	 * from the terrain there minus heightOffset2.
	 */
	final void updateTargetPosition(byte code) {
		if (!this.advanced) {
			if (this.targetId != 0) {
				Actor actor = null;
				if (EntityRenderer.frameCounter == 3) {
					actor = BaseLayout.layouts[this.targetId - 1].getEntity((byte) -99);
				} else if (this.targetId < 0) {
					// Players are encoded as -(index + 1), so targetId -1 is player 0, which
					// resolves to the local player when it matches myPlayerIndex.
					int index = -this.targetId - 1;
					if (Effect.myPlayerIndex == index) {
						actor = InterfaceState.localPlayer;
					} else {
						actor = PlayerList.players[index];
					}
				} else {
					int index = this.targetId - 1;
					NpcHolder holder = (NpcHolder) ObjectDefinition2.npcTable.get(index, -117);
					if (holder != null) {
						actor = holder.npc;
					}
				}
				if (actor != null) {
					this.lastTick = actor.lastTick;
					this.sizeX = actor.sizeX;
					this.depthOffset = WidgetRenderCache.getTileValue(124, this.plane, actor.sizeX, actor.lastTick)
							+ -this.heightOffset2;
					// A pointIndex of 0 or more shifts the target by that point's attachment
					// offset, summing components 0 and 2 of morphOffsets and slotExtraOffsets
					// where present.
					if (this.pointIndex >= 0) {
						EntityDefinition def = actor.getDefinition(0x3fff);
						int offsetA = 0;
						int offsetB = 0;
						if (def.morphOffsets != null && def.morphOffsets[this.pointIndex] != null) {
							offsetA += def.morphOffsets[this.pointIndex][0];
							offsetB += def.morphOffsets[this.pointIndex][2];
						}
						if (def.slotExtraOffsets != null && def.slotExtraOffsets[this.pointIndex] != null) {
							offsetB += def.slotExtraOffsets[this.pointIndex][2];
							offsetA += def.slotExtraOffsets[this.pointIndex][0];
						}
						if (offsetA != 0 || offsetB != 0) {
							int facing = actor.yawSmooth.getPosition((byte) -106);
							int targetYaw = facing;
							if (actor.angleTargets != null && actor.angleTargets[this.pointIndex] != -1) {
								targetYaw = actor.angleTargets[this.pointIndex];
							}

							// rotate the attachment offset by the actor's turn
							int yawDelta = -facing + targetYaw & 0x3fff;
							int sin = TrigTables.sinTable[yawDelta];
							int cos = TrigTables.cosTable[yawDelta];
							// The sin and cos products are shifted right by 14 back to world
							// units. The first rotated component is added to lastTick and the
							// second to sizeX.
							int rotatedX = sin * offsetB + cos * offsetA >> 14;
							int rotatedY = -(offsetA * sin) + cos * offsetB >> 14;
							int offsetX = rotatedX;
							this.sizeX += rotatedY;
							this.lastTick += offsetX;
						}
					}
				}
			}
			if (code != -58) {
				this.extraState = -60;
			}
		}
	}

	@Override
	final boolean isSolid(int value) {
		if (value != 1) {
			return true;
		}
		return false;
	}

	Projectile(int spellId, int plane, int id, int x, int y, int heightOffset2, int startDelay, int flightTime,
			int launchPitch, int speedScale, int targetId, int ownerSlot, int endDelay, boolean followsTerrain,
			int pointIndex) {
		// Tile coordinates are world coordinates shifted right by 9, which is 512 units per tile,
		// so x 1536 lies in tile 3.
		super(plane, id, x, -heightOffset2 + WidgetRenderCache.getTileValue(117, plane, y, x), y, x >> 9, x >> 9, y >> 9,
				y >> 9, false, (byte) 0);
		this.advanced = false;
		this.extraState = 0;
		this.launchPitch = launchPitch;
		this.followsTerrain = followsTerrain;
		this.startDelay = startDelay;
		this.flightTime = flightTime;
		this.heightOffset2 = heightOffset2;
		this.ownerSlot = ownerSlot;
		this.endDelay = endDelay;
		this.spellId = spellId;
		this.pointIndex = pointIndex;
		this.speedScale = speedScale;
		this.targetId = targetId;
		int sequenceId = SpotAnimLoader.definitions.get(this.spellId, false).animationId;

		this.animController = new TaskNode(this, false);
		this.animController.setSequenceSimple((byte) -116, sequenceId);
	}

	/**
	 * Values above -33 report true; otherwise the result is the flag last stored by createVisual.
	 */
	@Override
	final boolean isStatic(int value) {
		if (value > -33) {
			return true;
		}
		return this.ready;
	}

	@Override
	final int getSize(byte code) {
		return this.animationFrame;
	}

	@Override
	final boolean isInteractive(byte flag) {
		if (flag != 78) {
			this.advanced = false;
		}
		return false;
	}

	@Override
	final int getLevel(int value) {
		if (value != 0) {
			this.extraState = -83;
		}
		return this.extraState;
	}

	/**
	 * Marks any component animator for reset; finalize does the same when the projectile is
	 * collected.
	 */
	final void releaseModels(byte code) {
		if (this.componentAnimator != null) {
			this.componentAnimator.markReset();
		}
		if (code != 67) {
			this.isStatic(65);
		}
	}

	@Override
	protected final void finalize() {
		if (this.componentAnimator != null) {
			this.componentAnimator.markReset();
		}
	}

	@Override
	final boolean tryPlace(int id, int flag, RenderContext3 ctx, int extra) {
		try {
			if (flag != 0) {
				this.finalize();
			}
			return false;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rh.J(" + id + ',' + flag + ','
					+ (ctx != null ? "{...}" : "null") + ',' + extra + ')');
		}
	}

	public static void clearStatics5(byte code) {
		if (code >= -109) {
			staticReady = true;
		}
		modelCache = null;
		nodeDeque = null;
	}

	/**
	 * Values of 95 or less, or a definition that yields no model, return null. Otherwise the frame
	 * buffer takes pitch, yaw and the position as posX, posZ, posY. A one-hit-area buffer then
	 * receives the model through the path that PlayerList.modernRendering selects, and the model's
	 * results are kept for isStatic, getSize and getLevel.
	 */
	@Override
	final PlayerSettings createVisual(int value, RenderContext3 ctx) {
		try {
			if (value <= 95) {
				return null;
			}
			RenderBase model = this.findSpellSource(14671, ctx, 2048);
			if (model == null) {
				return null;
			}

			RenderTarget target = ctx.getFrameBuffer();
			target.setShade(this.pitchAngle);
			target.setAlpha(this.yawAngle);
			target.fillSpan((int) this.posX, (int) this.posZ, (int) this.posY);
			this.applyModels(target, -127, ctx, model);

			PlayerSettings buffer = SizedEntry.acquireBuffer(1, 1, false);
			if (!PlayerList.modernRendering) {
				model.attachModel(target, buffer.hitAreas[0], 0);
			} else {
				model.setModelPosition(target, buffer.hitAreas[0], Loader.frameCounter, 0);
			}
			if (this.componentAnimator != null) {
				SpriteCacheClearer scene = this.componentAnimator.getModelHolder();
				if (PlayerList.modernRendering) {
					ctx.setMaterial(scene, Loader.frameCounter);
				} else {
					ctx.setColorMap(scene);
				}
			}

			this.ready = model.F();
			this.animationFrame = model.fa();
			this.extraState = model.ma();
			return buffer;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"rh.F(" + value + ',' + (ctx != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Always ends in an IllegalStateException, rethrown through ExceptionWrapper.
	 */
	@Override
	final void attach(int id, RenderContext3 ctx, byte code, int offset, SceneEntity3 entity, boolean animated,
			int extra) {
		try {
			if (code < 80) {
				this.accelZ = 2.7452139348817166;
			}
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"rh.R(" + id + ',' + (ctx != null ? "{...}" : "null") + ',' + code + ',' + offset + ','
							+ (entity != null ? "{...}" : "null") + ',' + animated + ',' + extra + ')');
		}
	}

	@Override
	final RenderResult createModel(RenderContext3 ctx, byte code) {
		try {
			if (code != -41) {
				this.createModel(null, (byte) -101);
			}
			return null;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"rh.Q(" + (ctx != null ? "{...}" : "null") + ',' + code + ')');
		}
	}

	/**
	 * Positions and orients the model as createVisual does, but builds it with variant 0 and
	 * produces no hit-area buffer.
	 */
	@Override
	final void render(byte code, RenderContext3 ctx) {
		try {
			RenderBase model = this.findSpellSource(14671, ctx, 0);
			if (code != 8) {
				this.targetId = -100;
			}

			if (model != null) {
				RenderTarget target = ctx.getFrameBuffer();
				target.setShade(this.pitchAngle);
				target.setAlpha(this.yawAngle);
				target.fillSpan((int) this.posX, (int) this.posZ, (int) this.posY);
				this.animationFrame = model.fa();
				this.extraState = model.ma();
				this.applyModels(target, -109, ctx, model);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"rh.D(" + code + ',' + (ctx != null ? "{...}" : "null") + ')');
		}
	}

	private final RenderBase findSpellSource(int token, RenderContext3 ctx, int variant) {
		try {
			if (token != 14671) {
				return null;
			}
			return SpotAnimLoader.definitions.get(this.spellId, false).buildModel((byte) -94,
					this.animController, (byte) 2, ctx, variant);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"rh.H(" + token + ',' + (ctx != null ? "{...}" : "null") + ',' + variant + ')');
		}
	}

	@Override
	final void update(byte code) {
		if (code > -59) {
			this.horizontalSpeed = 0.8719015574890306;
		}
		throw new IllegalStateException();
	}

	/**
	 * Collapses the bounds to the single tile under posX and posY, at 512 units per tile, so posX
	 * 1100 gives 2.
	 */
	@Override
	final void resetMaxY(int flag) {
		if (flag != 0) {
			this.posY = -0.7216879027146407;
		}
		this.minX = this.maxX = (short) (this.posX / 512.0);
		this.minY = this.maxY = (short) (this.posY / 512.0);
	}

	static {
		staticReady = true;
		modelCache = new ModelCache2(26, 7);
		nodeDeque = new NodeDeque();
	}
}
