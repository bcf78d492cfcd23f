/*
 * Stores a rectangle as four integer edges, with a copy that keeps three edges and takes a new
 * top, plus static helpers that fill a timed effect's fields, record a selected index and clear
 * shared statics.
 */
package unnamed;

final class Box {

	int top;

	int left;

	int bottom;

	int right;

	static GraphicsBase[] sprites;

	static ClientTickHandler tickHandler = new ClientTickHandler();

	static final void setDrawData(int sequenceCount, int ticksRemaining, int variantIndex, int group, int key) {
		TimedEffect effect = MipmapSet.getOrCreateEntry(group, 28380, key);
		effect.markForRemoval((byte) -106);
		effect.variantIndex = variantIndex;
		effect.ticksRemaining = ticksRemaining;
		effect.sequenceCount = sequenceCount;
	}

	static final void setTargetIndex(int targetIndex) {
		Placement.lastSelectedId = targetIndex;
		UiState.cachedSprite = null;
	}

	public static void releaseStatics(int i) {
		tickHandler = null;
		if (i >= -11) {
			tickHandler = null;
		}
		sprites = null;
	}

	/**
	 * Parameters come left, top, right, bottom rather than in field order, so callers must pass
	 * left first.
	 */
	Box(int left, int top, int right, int bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	final Box copyWith(int top, int flag) {
		if (flag != -1) {
			releaseStatics(77);
		}

		return new Box(left, top, right, bottom);
	}
}
