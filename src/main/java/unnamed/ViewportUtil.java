/*
 * Copies byte ranges into new arrays and applies viewport state, leaving payload transformation to
 * subclasses.
 */
package unnamed;

abstract class ViewportUtil {
	static final byte[] copyBytes(int offset, byte[] source, int length) {
		try {
			// The copy is exactly length bytes, read from source starting at offset.
			byte[] copy = new byte[length];
			ArrayCopy.copyRange(source, offset, copy, 0, length);
			return copy;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "oba.B(" + offset + ',' + (source != null ? "{...}" : "null") + ',' + length + ')');
		}
	}

	static final void setViewport(int viewX, int entity, int mode, int index, boolean dirty) {
		if (mode != 0) {
			copyBytes(50, null, 24);
		}

		if (ClientHolder.settings.nameInputB.getMode((byte) -80) == 0) {
			// For mode 0 this passes 0xffffff96, which is -106; a non-zero name input mode is
			// instead cached and applied as player state.
			TimedEffect.resetGameState(false, mode ^ 0xffffff96);
		} else {
			TriangleTest.cachedIndex = ClientHolder.settings.nameInputB.getMode((byte) -80);
			PlayerEntity.setState(true, 0, (byte) -29);
		}

		ViewportState.viewX = viewX;
		WidgetRenderCache.lastIndex = index;
		EntityEffect.unusedFlag = dirty;
		SceneRenderer.setActiveTexture(entity);
	}

	abstract PayloadBase transform(int flag, PayloadBase payload);
}
