/*
 * Keeps the live particle emitters and overlay effects for one model, and comes from a ring pool
 * that obtain takes from and finish returns to. sync matches up to 32 emitters against the given
 * lights and up to 8 overlay effects against the given textures. update advances every emitter by
 * the time elapsed since the last update, warming new ones up first. After more than 750 time
 * units past startTime, update calls finish, which clears everything and puts the instance back in
 * the pool. renderEffects and buildModels fill the shared scene entity list for drawing.
 */
package unnamed;

final class ComponentAnimator extends ModelBase {
	private NodeList emitters;
	/**
	 * Static scratch flags shared by every instance, so syncSlots8 cannot run for two instances at
	 * once. After clearStatics sets them to null, any sync call throws.
	 */
	private static boolean[] textureUsed = new boolean[8];
	int activeCount;
	private long startTime;
	private boolean resetFlag = false;
	private long currentTime;
	boolean finished;
	private static boolean[] effectUsed = new boolean[32];
	Particle[] models;
	NodeDeque effects;
	private int activeEffects32;
	boolean persistent;
	SpriteCacheClearer scene;
	private boolean needsBuild;
	private int activeSlots;
	int level;

	private final void clearResetFlag() {
		resetFlag = false;
	}

	/**
	 * Keeps at most 8 overlay effects in line with the given textures. An effect whose texture or
	 * fallback texture matches is kept. Unmatched ones are stopped only when keepUnmatched is false.
	 */
	private final void syncSlots8(ModelLabel[] textures, boolean keepUnmatched) {
		for (int i = 0; i < 8; i++) {
			textureUsed[i] = false;
		}
		// An effect stops at the first texture index it matches. Indexes 8 and above can still
		// match but are never recorded as used.
		nextEffect: for (OverlayEffect effect = (OverlayEffect) effects.getLast(-1001); effect != null; effect = (OverlayEffect) effects
				.previousElement((byte) 98)) {
			if (textures != null) {
				for (int i = 0; i < textures.length; i++) {
					if (effect.texture == textures[i] || effect.texture == textures[i].linked) {
						if (i < 8) {
							textureUsed[i] = true;
						}
						effect.markActive(99);
						continue nextEffect;
					}
				}
			}
			if (!keepUnmatched) {
				effect.stop(false);
				activeSlots--;
				// CounterState.tickCounter is global, so it only goes down for effects that
				// unlinkIfLinked reports as registered.
				if (effect.unlinkIfLinked((byte) -111)) {
					effect.unlink(0);
					CounterState.tickCounter--;
				}
			}
		}
		if (textures != null) {
			for (int i = 0; i < textures.length; i++) {
				// New effects stop at texture index 8 or once 8 slots are active, whichever comes
				// first.
				if (i == 8 || activeSlots == 8) {
					break;
				}
				if (!textureUsed[i]) {
					OverlayEffect effect = null;
					// Only type-1 textures are registered in LocaleState.hasher, and only while
					// fewer than 32 are registered across all instances. Any other texture still
					// gets an effect, but an unregistered one.
					if (textures[i].getSpec(118).type == 1 && CounterState.tickCounter < 32) {
						effect = new OverlayEffect(textures[i], this);
						LocaleState.hasher.put(effect, textures[i].labelId, true);
						CounterState.tickCounter++;
					}
					if (effect == null) {
						effect = new OverlayEffect(textures[i], this);
					}
					effects.addFirst((byte) -90, effect);
					activeSlots++;
					textureUsed[i] = true;
				}
			}
		}
	}

	private final void syncEffects32(RenderContext3 renderer, TexturedFace[] lights, boolean keepUnmatched) {
		for (int i = 0; i < 32; i++) {
			effectUsed[i] = false;
		}
		nextEmitter: for (ParticleEmitter emitter = (ParticleEmitter) emitters.first(0); emitter != null; emitter = (ParticleEmitter) emitters
				.next(0)) {
			if (lights != null) {
				for (int i = 0; i < lights.length; i++) {
					if (emitter.light == lights[i] || emitter.light == lights[i].baseLight) {
						if (i < 32) {
							effectUsed[i] = true;
						}
						emitter.updateState(-50);
						emitter.stale = false;
						continue nextEmitter;
					}
				}
			}
			if (!keepUnmatched) {
				// An unmatched emitter that still has visible particles is only marked stale, so
				// its particles can finish. It is unlinked and stops counting only once none
				// remain.
				if (emitter.visibleCount == 0) {
					emitter.unlink((byte) 0);
					activeEffects32--;
				} else {
					emitter.stale = true;
				}
			}
		}
		if (lights != null) {
			for (int i = 0; i < lights.length; i++) {
				// The same caps as the texture slots apply here, with a limit of 32.
				if (i == 32 || activeEffects32 == 32) {
					break;
				}
				if (!effectUsed[i]) {
					ParticleEmitter emitter = new ParticleEmitter(renderer, lights[i], this, startTime);
					emitters.add(117, emitter);
					activeEffects32++;
					effectUsed[i] = true;
				}
			}
		}
	}

	final void renderEffects(RenderContext3 renderer) {
		scene.entityList.clear(0);
		for (ParticleEmitter emitter = (ParticleEmitter) emitters.first(0); emitter != null; emitter = (ParticleEmitter) emitters
				.next(0)) {
			emitter.drawParticles(currentTime, 4, renderer);
		}
	}

	final SpriteCacheClearer getModelHolder() {
		return scene;
	}

	private final void init(int time, boolean persistent) {
		ListStore.list.addLast(-72, this);
		startTime = time;
		currentTime = time;
		needsBuild = true;
		this.persistent = persistent;
	}

	public static void clearStatics() {
		effectUsed = null;
		textureUsed = null;
	}

	final void markReset() {
		resetFlag = true;
	}

	static final ComponentAnimator obtain(int time, boolean persistent) {
		// The pool is empty when the take index has caught up with the return index. Both indexes
		// wrap by masking with MovementStepper.masks[ComponentFactory.defaultDepth].
		if (Loader.poolTail != PoolHolder.poolIndex) {
			ComponentAnimator animator = DefinitionCache2.pool[PoolHolder.poolIndex];
			PoolHolder.poolIndex = PoolHolder.poolIndex + 1 & MovementStepper.masks[ComponentFactory.defaultDepth];
			animator.init(time, persistent);
			return animator;
		}
		return new ComponentAnimator(time, persistent);
	}

	final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	final void setLevel(int level, int unusedA, int unusedB, int unusedC, int unusedD) {
		this.level = level;
	}

	final boolean update(RenderContext3 renderer, long currentTime) {
		// resetFlag is set whenever startTime no longer equals the time of the last update, for
		// example after sync or setStartTime moved it. Emitters then get false as their first
		// argument.
		if (startTime != this.currentTime) {
			markReset();
		} else {
			clearResetFlag();
		}
		// When update returns false, the instance has already gone back to the pool and must not
		// be used again.
		if (currentTime - startTime > 750L) {
			finish();
			return false;
		}
		int elapsed = (int) (currentTime - this.currentTime);
		// After init or markDirty, each emitter runs its warmupSteps single-unit steps before the
		// regular step.
		if (needsBuild) {
			for (ParticleEmitter emitter = (ParticleEmitter) emitters.first(0); emitter != null; emitter = (ParticleEmitter) emitters
					.next(0)) {
				for (int layer = 0; layer < emitter.config.warmupSteps; layer++) {
					emitter.updateAndSpawn(!resetFlag, currentTime, renderer, 1, 13742);
				}
			}
			needsBuild = false;
		}
		for (ParticleEmitter emitter = (ParticleEmitter) emitters.first(0); emitter != null; emitter = (ParticleEmitter) emitters
				.next(0)) {
			emitter.updateAndSpawn(!resetFlag, currentTime, renderer, elapsed, 13742);
		}
		this.currentTime = currentTime;
		return true;
	}

	final void markDirty() {
		needsBuild = true;
	}

	/**
	 * Only particles that still have an emitter are listed. The models array is scanned up to its
	 * full length of 8192.
	 */
	final SpriteCacheClearer buildModels() {
		scene.entityList.clear(0);
		for (int i = 0; i < models.length; i++) {
			if (models[i] != null && models[i].emitter != null) {
				scene.entityList.addLast(models[i], -26846);
			}
		}
		return (scene);
	}

	final void finish() {
		finished = true;
		for (OverlayEffect effect = (OverlayEffect) effects.getLast(-1001); effect != null; effect = (OverlayEffect) effects
				.previousElement((byte) 122)) {
			if (effect.spec.type == 1) {
				effect.unlink(0);
			}
		}
		for (int i = 0; i < models.length; i++) {
			if (models[i] != null) {
				models[i].dispose();
				models[i] = null;
			}
		}
		activeCount = 0;
		emitters = new NodeList();
		activeEffects32 = 0;
		effects = new NodeDeque();
		activeSlots = 0;
		unlink(false);
		// return this instance to the pool
		DefinitionCache2.pool[Loader.poolTail] = this;
		// Advancing the tail makes this instance the next one obtain can hand out.
		Loader.poolTail = Loader.poolTail + 1 & MovementStepper.masks[ComponentFactory.defaultDepth];
	}

	final void sync(RenderContext3 renderer, long startTime, TexturedFace[] lights, ModelLabel[] textures, boolean z) {
		if (!finished) {
			// An instance that has finished is left untouched. Lights are matched before textures,
			// and startTime changes only afterwards, which makes the next update set resetFlag.
			syncEffects32(renderer, lights, z);
			syncSlots8(textures, z);
			this.startTime = startTime;
		}
	}

	private ComponentAnimator(int time, boolean persistent) {
		activeCount = 0;
		finished = false;
		emitters = new NodeList();
		activeEffects32 = 0;
		effects = new NodeDeque();
		this.persistent = false;
		activeSlots = 0;
		needsBuild = false;
		scene = new SpriteCacheClearer();
		models = new Particle[8192];
		init(time, persistent);
	}
}
