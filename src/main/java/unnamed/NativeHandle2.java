/*
 * Pairs a native handle with the GlRenderContext that releases it when the object is finalized,
 * alongside static helpers that set the debug index, open a child interface and configure a timed
 * effect.
 */
package unnamed;

final class NativeHandle2 {
	private GlRenderContext context;
	static int pendingFlagsA = 0;
	static int pendingFlagsB = 0;
	long handle;

	@Override
	protected final void finalize() throws Throwable {
		// Runs at garbage collection: the handle goes back to its context before the superclass
		// finalizer.
		context.releaseHandle(handle, false);
		super.finalize();
	}

	static final void setCurrentIndex(int index) {
		DebugState.currentIndex = index;
	}

	static final void updateViewport(boolean flag, int check) {
		if (check != -7373) {
			setCurrentIndex(119);
		}

		BaseWidget.openChildInterface(check ^ 0xffff9d50, LocationState.pendingIndex, flag, SceneResetter.sceneLevel, EntityMovement.pendingCount3);
	}

	static final void configureUnit(int check, int variant, int key, int ticks) {
		TimedEffect effect = MipmapSet.getOrCreateEntry(9, 28380, key);
		if (check != 20153) {
			pendingFlagsB = -96;
		}

		// The effect is marked for removal before its variant and tick count are set.
		effect.markForRemoval((byte) -106);
		effect.variantIndex = variant;
		effect.ticksRemaining = ticks;
	}

	NativeHandle2(GlRenderContext context, long handle, GlSceneBuffer[] buffers) {
		try {
			this.handle = handle;
			this.context = context;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "pha.<init>(" + (context != null ? "{...}" : "null") + ',' + handle + ',' + (buffers != null ? "{...}" : "null") + ')');
		}
	}
}
