/*
 * Animated graphic placed in the scene. The constructor looks up its definition by locationId and,
 * when the definition names an animation, starts a TaskNode controller with sequence mode 0 for
 * looping definitions, 2 otherwise, or 1 when forced. Each frame updateTileGraphics advances the
 * controller or drops the graphic. createVisual and render build a model through buildModel from
 * the definition, the heightmaps and the controller, draw it, and hand it to renderModel, which
 * keeps a ComponentAnimator for the model's lights and textures. update and attach always throw,
 * and several other overrides return only false or null.
 */
package unnamed;

final class SceneLocation extends TerrainEntity {
	private int locationId;
	/**
	 * Set by createVisual, returned by getLevel(0).
	 */
	private int secondaryFrame = 0;
	/**
	 * When nonzero, createVisual adds 5 to the model flags and passes 2048 times this value to the
	 * built model.
	 */
	private int animFlags = 0;
	private int animationFrame = 0;
	private ComponentAnimator animator;
	private AnimationController controller;
	/**
	 * Reported by isStatic; createVisual overwrites it from the built model, and resetModel(true)
	 * sets it back to true.
	 */
	private boolean staticFlag = true;

	@Override
	final void update(byte var1) {
		if (var1 >= -59) {
			dirty = true;
		}
		// Always throws; dirty is set first when var1 is -59 or above.
		throw new IllegalStateException();
	}

	final void advanceAnimator(byte var1, int var2) {
		// Advances only for var1 below -33 and a controller that has not finished; var2,
		// GameState2.tick when called from updateTileGraphics, goes to advance.
		if (var1 < -33 && this.controller != null && !this.controller.isFinished(-122)) {
			this.controller.advance((byte) -114, var2);
		}
	}

	/**
	 * Walks the graphics on tiles (EventQueue.queue) once a frame, as ClientSettings.updateSpotAnimations
	 * walks the projectiles: one whose animation is done leaves the queue and drops its model, the
	 * others advance by the frame's cycles and are put into the scene for this frame.
	 */
	static final void updateTileGraphics() {
		for (PendingTask task = (PendingTask) EventQueue.queue.first((byte) 0); task != null; task = (PendingTask) EventQueue.queue.next((byte) 0)) {
			// A finished graphic resets its animator and is marked deleted; the others advance,
			// with -34 passing the guard in advanceAnimator, and are added to the tile grid.
			if (task.model.isAnimationDone((byte) 77)) {
				task.model.resetModel(false);
				task.setDeleted(false);
			} else {
				task.model.advanceAnimator((byte) -34, GameState2.tick);
				SceneEntity3.addToTileGrid(task.model, true);
			}
		}
	}

	@Override
	final boolean isSolid(int var1) {
		if (var1 != 1) {
			this.isInteractive((byte) 98);
		}

		return false;
	}

	public static void clearShared(int var0) {
		if (var0 == 0) {
			// Only argument 0 clears the shared loader and grid.
			definitionLoader = null;
			flagGrid = (byte[][]) null;
		}
	}

	@Override
	final boolean isStatic(int var1) {
		// An argument above -33 first calls buildModel with -60, which clears the controller,
		// since only -79 keeps it.
		if (var1 > -33) {
			this.buildModel(-13, (byte) -60, 68, null);
		}

		return this.staticFlag;
	}

	private final void renderModel(RenderBase var1, int var2, RenderContext3 var3, RenderTarget var4) {
		try {
			// Only 2048 has any effect; render passes var1 ^ 2056, which is 2048 only for var1 8.
			if (var2 == 2048) {
				var1.setCamera(var4);
				TexturedFace[] var5 = var1.getLights();
				ModelLabel[] var6 = var1.getTextures();
				// A new animator is obtained only when there is none or the old one has finished,
				// and the model has lights or textures.
				if ((this.animator == null || this.animator.finished) && (var5 != null || var6 != null)) {
					this.animator = ComponentAnimator.obtain(ResourceCache8.blinkTimer, true);
				}

				if (this.animator != null) {
					this.animator.sync(var3, ResourceCache8.blinkTimer, var5, var6, false);
					this.animator.setLevel(this.level, this.minX, this.minY, this.maxX, this.maxY);
				}
			}

		} catch (RuntimeException var8) {
			throw ExceptionWrapper.wrap(var8,
					"wi.A(" + (var1 != null ? "{...}" : "null") + ',' + var2 + ',' + (var3 != null ? "{...}" : "null")
							+ ',' + (var4 != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void attach(int var1, RenderContext3 var2, byte var3, int var4, SceneEntity3 var5, boolean var6, int var7) {
		try {
			if (var3 < 80) {
				definitionLoader = null;
			}

			// Always throws; with var3 below 80 it first nulls the shared definitionLoader.
			throw new IllegalStateException();
		} catch (RuntimeException var9) {
			throw ExceptionWrapper.wrap(var9,
					"wi.R(" + var1 + ',' + (var2 != null ? "{...}" : "null") + ',' + var3 + ',' + var4 + ','
							+ (var5 != null ? "{...}" : "null") + ',' + var6 + ',' + var7 + ')');
		}
	}

	@Override
	final int getLevel(int var1) {
		if (var1 != 0) {
			return 26;
		}

		return this.secondaryFrame;
	}

	// Sets every byte from offset var3 + var4 up to var3 + var2 to 1, four at a time
	static final void fillRegion(byte var0, int var1, int var2, int var3, int var4, byte[] var5) {
		try {
			// Nothing is written when var4 >= var2; otherwise var1 is overwritten with the count
			// of whole groups, e.g. var4 0 and var2 10 give 2 groups, 8 bytes.
			if (var4 < var2) {
				var3 += var4;
				var1 = (-var4 + var2) >> 2;

				while (--var1 >= 0) {
					var5[var3++] = 1;
					var5[var3++] = 1;
					var5[var3++] = 1;
					var5[var3++] = 1;
				}

				if (var0 == 1) {
					// The remaining (var2 - var4) & 3 bytes, 2 in that example, are written only
					// when var0 is 1.
					var1 = 3 & -var4 + var2;

					while (--var1 >= 0) {
						var5[var3++] = 1;
					}

				}
			}
		} catch (RuntimeException var7) {
			throw ExceptionWrapper.wrap(var7, "wi.B(" + var0 + ',' + var1 + ',' + var2 + ',' + var3 + ',' + var4 + ','
					+ (var5 != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	protected final void finalize() {
		if (this.animator != null) {
			this.animator.markReset();
		}
	}

	static int counter = 0;
	static byte[][] flagGrid;
	static ObjectDefinitionLoader2 definitionLoader;
	static boolean dirty = false;
	/** Set when the camera was moved this tick; the tick handler clears it, or slows the camera when unset. */
	static boolean cameraDirtyB;

	final void resetModel(boolean var1) {
		if (var1) {
			this.staticFlag = true;
		}

		if (this.animator != null) {
			this.animator.markReset();
		}

	}

	private final RenderBase buildModel(int var1, byte var2, int var3, RenderContext3 var4) {
		try {
			// Any var2 but -79 drops the controller, so every later model is built without
			// animation.
			if (var2 != -79) {
				this.controller = null;
			}

			SpriteConfig var5 = SpotAnimLoader.definitions.get(var3, false);
			Landscape var6 = RandomUtils.heightMaps[this.level];
			// At level 3 or above no upper heightmap is read, and null is passed instead.
			Landscape var7 = this.level >= 3 ? null : RandomUtils.heightMaps[this.level + 1];
			if (this.controller != null && !this.controller.isFinished(var2 ^ 56)) {
				// With var2 -79, var2 - 4551 is -4630, the same constant the other branch passes.
				return var5.buildModelFull(var4, true, this.sizeX, this.lastTick, this.depthOffset, this.controller, var6,
						(byte) 2, var2 - 4551, var7, var1);
			} else {
				return var5.buildModelFull(var4, true, this.sizeX, this.lastTick, this.depthOffset, null, var6,
						(byte) 2, -4630, var7, var1);
			}
		} catch (RuntimeException var9) {
			throw ExceptionWrapper.wrap(var9, "wi.P(" + var1 + ',' + var2 + ',' + var3 + ','
					+ (var4 != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final int getSize(byte var1) {
		return this.animationFrame;
	}

	final boolean isAnimating(byte var1) {
		if (var1 < 28) {
			this.animFlags = 18;
		}

		return (this.controller != null && !this.controller.hasDelay(-1));
	}

	final boolean isAnimationDone(byte var1) {
		if (var1 != 77) {
			this.finalize();
		}

		// No controller counts as done, so a graphic without an animation leaves the queue on its
		// first update.
		return (this.controller == null || this.controller.isFinished(-111));
	}

	@Override
	final boolean isInteractive(byte var1) {
		if (var1 != 78) {
			this.renderModel(null, -21, null, null);
		}

		return false;
	}

	@Override
	final RenderResult createModel(RenderContext3 var1, byte var2) {
		try {
			// Always returns null; any var2 but -41 first calls buildModel, which clears the
			// controller.
			if (var2 != -41) {
				this.buildModel(3, (byte) -74, 104, null);
			}

			return null;
		} catch (RuntimeException var4) {
			throw ExceptionWrapper.wrap(var4,
					"wi.Q(" + (var1 != null ? "{...}" : "null") + ',' + var2 + ')');
		}
	}

	SceneLocation(int var1, int var2, int var3, int var4, int var5, int var6, int var7, int var8, int var9,
			int var10, int var11, int var12, boolean var13) {
		super(var3, var4, var5, var6, var7, var8, var9, var10, var11, false, (byte) 0);
		this.animFlags = 0;
		this.animationFrame = 0;
		this.animFlags = var12;
		this.locationId = var1;
		SpriteConfig var14 = SpotAnimLoader.definitions.get(this.locationId, false);
		int var15 = var14.animationId;
		// -1 means no animation; the controller stays null.
		if(var15 != -1) {
			this.controller = new TaskNode(this, false);
			int var16 = var14.loops ? 0 : 2;
			if (var13) {
				var16 = 1;
			}

			this.controller.setSequence(var16, var15, var2, 0, false);
		}
	}

	@Override
	final boolean tryPlace(int var1, int var2, RenderContext3 var3, int var4) {
		try {
			// Always returns false; a nonzero var2 sets dirty.
			if (var2 != 0) {
				dirty = true;
			}

			return false;
		} catch (RuntimeException var6) {
			throw ExceptionWrapper.wrap(var6, "wi.J(" + var1 + ',' + var2 + ',' + (var3 != null ? "{...}" : "null") + ',' + var4 + ')');
		}
	}

	@Override
	final PlayerSettings createVisual(int var1, RenderContext3 var2) {
		try {
			// Flags are 2048, or 2053 when animFlags is nonzero; -79 keeps the controller.
			RenderBase var3 = this.buildModel((this.animFlags != 0 ? 5 : 0) | 2048, (byte) -79, this.locationId, var2);
			if (var3 == null) {
				return null;
			} else {
				if (this.animFlags != 0) {
					var3.a(2048 * this.animFlags);
				}

				RenderTarget var4 = var2.getFrameBuffer();
				var4.fillRect(this.lastTick, this.sizeX, this.depthOffset);
				this.renderModel(var3, 2048, var2, var4);
				// The first hit area of a one-entry buffer receives the model, through
				// setModelPosition with the frame counter under modern rendering or attachModel
				// otherwise.
				PlayerSettings var5 = SizedEntry.acquireBuffer(1, 1, false);
				if (!PlayerList.modernRendering) {
					var3.attachModel(var4, var5.hitAreas[0], 0);
				} else {
					var3.setModelPosition(var4, var5.hitAreas[0], Loader.frameCounter, 0);
				}

				if (this.animator != null) {
					// The animator's model holder becomes the material under modern rendering,
					// else the color map.
					SpriteCacheClearer var6 = this.animator.getModelHolder();
					if (PlayerList.modernRendering) {
						var2.setMaterial(var6, Loader.frameCounter);
					} else {
						var2.setColorMap(var6);
					}
				}

				this.staticFlag = var3.F();
				// With var1 95 or below the model is still drawn, but null is returned and
				// animationFrame and secondaryFrame keep their old values.
				if (var1 <= 95) {
					return null;
				} else {
					this.animationFrame = var3.fa();
					this.secondaryFrame = var3.ma();
					return var5;
				}
			}
		} catch (RuntimeException var7) {
			throw ExceptionWrapper.wrap(var7,
					"wi.F(" + var1 + ',' + (var2 != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void render(byte var1, RenderContext3 var2) {
		try {
			RenderBase var3 = this.buildModel(0, (byte) -79, this.locationId, var2);
			if (var3 != null) {
				RenderTarget var4 = var2.getFrameBuffer();
				var4.fillRect(this.lastTick, this.sizeX, this.depthOffset);
				this.renderModel(var3, var1 ^ 2056, var2, var4);
			}

			// Any var1 but 8 ends in update, which always throws.
			if (var1 != 8) {
				this.update((byte) 125);
			}

		} catch (RuntimeException var6) {
			throw ExceptionWrapper.wrap(var6,
					"wi.D(" + var1 + ',' + (var2 != null ? "{...}" : "null") + ')');
		}
	}
}
