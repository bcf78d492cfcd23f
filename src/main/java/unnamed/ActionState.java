/*
 * Movement controller whose step cost and mode follow the owner's run setting, with static helpers
 * that measure an item name and test an object definition as a target. setMode stores a mode and
 * setRunning repairs it: it forces 2 while run is enabled and otherwise recomputes any value
 * outside 0 to 2 through computeMode.
 */
package unnamed;

final class ActionState extends MovementController {
	static int unusedCounter;
	static TextAlignment alignment;
	static int stateMode;
	static float[] scratch;

	/**
	 * Returns the width of the item's formatted name, measured in the Refresher.sprites font
	 * through the shared spriteLookup.
	 */
	static final int findSpriteIndex(byte code, NamedItem item) {
		try {
			String name = RouteFinder2.formatName(item, Integer.MAX_VALUE);
			if (code < 92) {
				isValidTarget(null, (byte) -121);
			}
			return SpriteLookupHolder.spriteLookup.textWidth(name, Refresher.sprites);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"oda.F(" + code + ',' + (item != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Each step costs 3 while run is enabled and 1 otherwise.
	 */
	@Override
	final int getCost(int unusedA, int unusedB) {
		if (this.owner.isRunEnabled(0)) {
			return 3;
		} else {
			return 1;
		}
	}

	ActionState(ClientSettings runner) {
		super(runner);
	}

	public static void clearStatics6(int code) {
		scratch = null;
		if (code != -32122) {
			stateMode = -79;
		}

		alignment = null;
	}

	ActionState(int mode, ClientSettings runner) {
		super(mode, runner);
	}

	/**
	 * Inputs of 55 or less give -64. setRunning passes 56 to reach the real choice: 2 when
	 * running, 1 when nameInputB is enabled and its mode passes SceneUtils.isZero, otherwise 0.
	 */
	@Override
	final int computeMode(int value) {
		if (value <= 55) {
			return -64;
		} else if (!this.owner.isRunEnabled(0)) {
			if (this.owner.nameInputB.isEnabled((byte) -125)
					&& SceneUtils.isZero((byte) -65, this.owner.nameInputB.getMode((byte) -80))) {
				return 1;
			} else {
				return 0;
			}
		} else {
			return 2;
		}
	}

	final int getStateValue(byte code) {
		if (code != -80) {
			this.getCost(8, 119);
		}

		return this.mode;
	}

	@Override
	final void setRunning(boolean keep) {
		if (this.owner.isRunEnabled(0)) {
			this.mode = 2;
		}

		// A stored mode such as 5 or -1 is replaced by the recomputed one.
		if (this.mode < 0 || this.mode > 2) {
			this.mode = this.computeMode(56);
		}

		if (!keep) {
			scratch = null;
		}
	}

	/**
	 * Accepts only a non-null interactive object whose varps match SceneRenderer.locationDef, with
	 * no batchCache entry for lastVisibleState and no bufferCache entry for ambientSoundId.
	 */
	static final boolean isValidTarget(ObjectDefinition3 object, byte code) {
		try {
			if (code != 64) {
				scratch = null;
			}
			if (object == null) {
				return false;
			} else if (!object.interactive) {
				return false;
			} else if (!object.matchesVarps(-64, SceneRenderer.locationDef)) {
				return false;
			} else if (LightEffect.batchCache.get(object.lastVisibleState, 44) != null) {
				return false;
			} else if (PathWalker.bufferCache.get(object.ambientSoundId, 51) == null) {
				return true;
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"oda.D(" + (object != null ? "{...}" : "null") + ',' + code + ')');
		}
	}

	@Override
	final void setMode(int code, int mode) {
		this.mode = mode;

		if (code != -1) {
			this.setRunning(true);
		}
	}

	/**
	 * Reports blocked exactly when run is disabled.
	 */
	final boolean isMovementBlocked(boolean check) {
		if (check) {
			isValidTarget(null, (byte) 58);
		}

		if (!this.owner.isRunEnabled(0)) {
			return true;
		} else {
			return false;
		}
	}

	static {
		alignment = new TextAlignment();
		stateMode = 0;
		scratch = new float[4];
	}
}
