package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Every write fails with an IOException, so no byte ever passes through this stream.
 */
final class NullOutputStream extends OutputStream {
	static ResourceLoader resourceLoader;
	static int pendingCount;
	static FriendCache friendCache;
	static boolean[][] visibleTiles;

	@Override
	public final void write(int b) throws IOException {
		throw new IOException();
	}

	/**
	 * Points all four render targets at the given renderer, resets the counters and puts the scene
	 * in the tiled canvas mode (Fonts.renderMode 1). The values tied to initialize (the cell width,
	 * the extra columns and the layout) are applied only when that flag is set.
	 */
	static final void initGameState(int lastChange, int bufferCount, int maxDepth, int lastRecordId, int renderTarget, boolean initialize, int extra,
			RenderContext3 renderer) {
		try {
			BaseDefinition.renderer = renderer;
			// Each of the four targets gets its own getTarget() call on the same renderer.
			RenderBuffer.transform = BaseDefinition.renderer.getTarget();
			ProgramShaderState.secondaryTarget = BaseDefinition.renderer.getTarget();
			GraphicsQuality.target = BaseDefinition.renderer.getTarget();
			TransformHolder.modelTransform = BaseDefinition.renderer.getTarget();
			FrameCounter.resetCount = 0;
			ArrayDecoder.lastRecordId = lastRecordId;
			ObjectDefinition.animationDelay = 0;
			DisplayState.maxDepth = maxDepth;
			Fonts.renderMode = 1;
			if (initialize) {
				SmoothValue.regionListener = null;
				ConnectionState.lastChange = lastChange;
				Texture1D.bufferCount = bufferCount;
				EnvironmentMapper.updateRenderTarget(extra, -10914, renderTarget);
			}
		} catch (RuntimeException runtimeexception) {
			// The message shows the renderer only as {...} or null, never its contents.
			throw ExceptionWrapper.wrap(runtimeexception, "jj.B(" + lastChange + ',' + bufferCount + ',' + maxDepth + ',' + lastRecordId + ',' + renderTarget
					+ ',' + initialize + ',' + extra + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}

	public static void reset(byte b) {
		resourceLoader = null;
		if (b != -24) {
			reset((byte) -75);
		}
		friendCache = null;
		visibleTiles = (boolean[][]) null;
	}

	static final void flushPending(byte b, int key) {
		MipmapSet.getOrCreateEntry(17, 28380, key).refreshDeadline((byte) 92);
		// visibleTiles is cleared only for b of 29 or less, and only after the entry has been flushed.
		if (b <= 29) {
			visibleTiles = (boolean[][]) null;
		}
	}
}
