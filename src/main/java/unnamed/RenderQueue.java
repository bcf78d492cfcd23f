/*
 * Draws the effects of every persistent animator in the shared ListStore list, and holds static
 * flags and a label that clearError resets.
 */
package unnamed;

final class RenderQueue {
	static boolean flagE;
	static long startTime;
	static boolean ready = false;
	static int pendingCount;
	static String label = null;
	static int offsetCounter;
	final static TextureDefinition2 getDefaultData(int i) {
		// An i of -87 or more clears the error state before the default data is returned.
		if (i >= -87)
			clearError(78);
		return SceneRenderer.defaultData;
	}

	/**
	 * Always clears label. ready is cleared unless i is 23212.
	 */
	public static void clearError(int i) {
		if (i != 23212)
			ready = false;
		label = null;
	}
	static final void renderAll(boolean check, RenderContext3 renderer) {
		try {
			// Walks the list with its getFirst/getNext cursor; non-persistent animators are
			// skipped.
			for (ComponentAnimator animator = ((ComponentAnimator) ListStore.list.getFirst((0))); animator != null; animator = ((ComponentAnimator) ListStore.list.getNext((0)))) {
				if (animator.persistent)
					animator.renderEffects(renderer);
			}
			if (!check)
				getDefaultData(11);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ula.B(" + check + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}
}
