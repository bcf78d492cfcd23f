/*
 * Extends TerrainEntity with a spot-animation graphic. Its model comes from
 * SpotAnimLoader.definitions by id, and a TaskNode created in the constructor animates it.
 * createVisual and render both rotate and position the frame buffer from orientation and the world
 * position, build the model, and pass it through applyModels. applyModels keeps a
 * ComponentAnimator in step for models with lights or textures. createVisual also attaches the
 * model to a fresh hit-area buffer and records readiness. The entity is never solid, interactive
 * or placeable, and attach and update throw.
 */
package unnamed;

/**
 * A spot animation graphic placed on a scene tile: it plays the graphic's animation sequence,
 * starting after its delay, at a fixed position and one of eight orientations.
 */
final class SceneGraphic extends TerrainEntity {
	private int id;
	private int orientation;
	/**
	 * Only createVisual sets this from the model; isStatic reports it.
	 */
	private boolean ready = false;
	/**
	 * Both createVisual and render update this and drawLevel from the current model.
	 */
	private int size = 0;
	private int drawLevel = 0;
	private AnimationController animController;
	private ComponentAnimator componentAnimator;

	/**
	 * The animator is created only for a model with lights or textures, and is rebuilt when
	 * flagged. An existing one is synced on every call so its level and bounds track this entity.
	 */
	private final void applyModels(RenderTarget target, RenderContext3 ctx, RenderBase model) {
		model.setCamera(target);
		TexturedFace[] lights = model.getLights();
		ModelLabel[] textures = model.getTextures();
		// A new animator is obtained when there is none or the old one has finished, but only if
		// the model has lights or textures. A model with neither keeps any live animator
		// unchanged.
		if ((this.componentAnimator == null || this.componentAnimator.finished) && (lights != null || textures != null)) {
			this.componentAnimator = ComponentAnimator.obtain(ResourceCache8.blinkTimer, true);
		}
		if (this.componentAnimator != null) {
			this.componentAnimator.sync(ctx, ResourceCache8.blinkTimer, lights, textures, false);
			// This entity's plane and bounds are passed on every call, so the animator always
			// carries the current values.
			this.componentAnimator.setLevel(this.plane, this.minX, this.maxX, this.minY, this.maxY);
		}
	}

	private final RenderBase getModel(RenderContext3 ctx, int variant) {
		// variant goes straight to buildModel: createVisual passes 2048 and render passes 0.
		return SpotAnimLoader.definitions.get(this.id, false).buildModel((byte) -94, this.animController, (byte) 2, ctx, variant);
	}

	/**
	 * Drops the model state; the graphic is being taken out of the scene.
	 */
	final void resetModel(boolean flag) {
		if (this.componentAnimator != null) {
			// This only marks the animator; the reference is kept.
			this.componentAnimator.markReset();
		}
	}

	@Override
	protected final void finalize() {
		// This also runs if and when the collector finalizes the object, so the animator is marked
		// even when resetModel was never called.
		if (this.componentAnimator != null) {
			this.componentAnimator.markReset();
		}
	}

	@Override
	final boolean isSolid(int guard) {
		return false;
	}

	@Override
	final boolean isStatic(int guard) {
		return this.ready;
	}

	@Override
	final int getSize(byte guard) {
		return this.size;
	}

	@Override
	final boolean isInteractive(byte guard) {
		return false;
	}

	@Override
	final int getLevel(int guard) {
		return this.drawLevel;
	}

	@Override
	final boolean tryPlace(int x, int mode, RenderContext3 ctx, int y) {
		return false;
	}

	@Override
	final PlayerSettings createVisual(int guard, RenderContext3 ctx) {
		RenderBase model = this.getModel(ctx, 2048);
		if (model == null) {
			return null;
		}
		RenderTarget target = ctx.getFrameBuffer();
		// orientation is shifted left by 11, so each step is 2048. Example: orientation 3 gives
		// 6144.
		target.setAlpha(this.orientation << 11);
		// The position is passed as x (lastTick), height (depthOffset), then z (sizeX).
		target.fillSpan(this.lastTick, this.depthOffset, this.sizeX);
		this.applyModels(target, ctx, model);
		// hitAreas[0] of the acquired buffer receives the model below.
		PlayerSettings buffer = SizedEntry.acquireBuffer(1, 1, false);
		// The attach call differs by rendering path; the modern path also passes
		// Loader.frameCounter.
		if (!PlayerList.modernRendering) {
			model.attachModel(target, buffer.hitAreas[0], 0);
		} else {
			model.setModelPosition(target, buffer.hitAreas[0], Loader.frameCounter, 0);
		}
		if (this.componentAnimator != null) {
			SpriteCacheClearer scene = this.componentAnimator.getModelHolder();
			// On the modern path the animator's model holder goes to the context as a material;
			// otherwise it goes as a colour map.
			if (PlayerList.modernRendering) {
				ctx.setMaterial(scene, Loader.frameCounter);
			} else {
				ctx.setColorMap(scene);
			}
		}
		// These are read after attaching, so isStatic, getSize and getLevel describe this model.
		this.ready = model.isReady();
		this.size = model.getBase();
		this.drawLevel = model.getMaxLevel();
		return buffer;
	}

	@Override
	final void attach(int x, RenderContext3 ctx, byte guard, int y, SceneEntity3 other, boolean flag, int z) {
		// A graphic is never attached to another entity, so any call here throws.
		throw new IllegalStateException();
	}

	@Override
	final RenderResult createModel(RenderContext3 ctx, byte guard) {
		return null;
	}

	@Override
	final void render(byte guard, RenderContext3 ctx) {
		RenderBase model = this.getModel(ctx, 0);
		if (model != null) {
			RenderTarget target = ctx.getFrameBuffer();
			target.setAlpha(this.orientation << 11);
			target.fillSpan(this.lastTick, this.depthOffset, this.sizeX);
			// render refreshes size and drawLevel but not ready, which only createVisual sets.
			this.size = model.getBase();
			this.drawLevel = model.getMaxLevel();
			this.applyModels(target, ctx, model);
		}
	}

	@Override
	final void update(byte guard) {
		throw new IllegalStateException();
	}

	SceneGraphic(int id, int delay, int plane, int level, int x, int z, int y, int minX, int maxX, int minY, int maxY, int orientation, boolean forceReplay) {
		super(plane, level, x, z, y, minX, maxX, minY, maxY, false, (byte) 0);
		this.id = id;
		this.orientation = orientation;
		// The sequence id comes from the same definition that getModel builds models from.
		int sequenceId = SpotAnimLoader.definitions.get(this.id, false).animationId;
		this.animController = new TaskNode(this, false);
		// forceReplay selects 1 instead of 0 for setSequence's first argument; delay is passed
		// through unchanged.
		this.animController.setSequence(forceReplay ? 1 : 0, sequenceId, delay, 0, false);
	}
}
