/*
 * Holds per-instance tile fields and three static routines. updateRenderTarget lays the canvas out
 * again, then rebuilds the renderer's camera views for the current render mode and marks the state
 * dirty. In mode 0 it builds one full view, and in mode 1 it builds a grid of per-tile views.
 * computeEnvUv maps a point's direction from an origin onto spherical texture coordinates.
 * releaseStatics drops the static cache, the packet handler and the month names.
 */
package unnamed;

final class EnvironmentMapper {
	int tileX;
	int tileY;
	int tileZ;
	static ObjectCache objectCache = new ObjectCache(16);
	int tileFlags;

	/**
	 * Does nothing unless a renderer exists and dummy is -10914. The row and column counts are
	 * read before layoutCanvas so that mode 1 can tell whether the grid size changed.
	 */
	static final void updateRenderTarget(int spamMinPrivateMsgLen, int dummy, int spamMaxStdMsgLen) {
		if (BaseDefinition.renderer != null && dummy == -10914) {
			int oldRows = ToggleSetting2.lastIndex;
			int oldColumns = TileSet.tileWidth;
			CanvasLayout.layoutCanvas(-292283775, spamMinPrivateMsgLen, spamMaxStdMsgLen);
			if (Fonts.renderMode == 0) {
				SmoothValue.regionListener = null;
				SmoothValue.regionListener = BaseDefinition.renderer.createCameraView(BaseDefinition.renderer.createSprite(TextureDefinition4.sharedCount, RenderQueue.offsetCounter), BaseDefinition.renderer.createMatrix(TextureDefinition4.sharedCount, RenderQueue.offsetCounter));
			} else if (Fonts.renderMode == 1) {
				// ~oldRows != ~ToggleSetting2.lastIndex is just a row count comparison. The grid is
				// rebuilt only when missing or resized; e.g. 4 by 3 gives 12 listeners, and indices
				// gets the same length.
				if (VertexBuffer.regionListeners == null || ~oldRows != ~ToggleSetting2.lastIndex || oldColumns != TileSet.tileWidth) {
					VertexBuffer.regionListeners = new RegionListener[ToggleSetting2.lastIndex * TileSet.tileWidth];
					for (int i = 0; VertexBuffer.regionListeners.length > i; i++) {
						VertexBuffer.regionListeners[i] = BaseDefinition.renderer.createCameraView(BaseDefinition.renderer.createSprite(Texture1D.bufferCount, TileSet.tileHeight), BaseDefinition.renderer.createMatrix(Texture1D.bufferCount, TileSet.tileHeight));
					}
					IntValueDecoder.mode = 1;
					Crc64Key.tileColors = new int[TileSet.tileWidth * ToggleSetting2.lastIndex];
				}
			}
			// Set after either branch, and also when the render mode is neither 0 nor 1.
			ArrayAllocator.dirty = true;
		}
	}

	static int lastIndex = -1;
	static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(72, 2);
	static String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	public static void releaseStatics(int verbose) {
		monthNames = null;
		objectCache = null;
		incomingPacket = null;
		if (verbose <= 83) {
			monthNames = null;
		}
	}

	/**
	 * The three differences from the origin (vIndex, inputOffset, inputIndex) form a vector that
	 * is multiplied by input as a row-major 3x3 matrix. u is atan2(x, z) over a full turn plus
	 * 0.5. v is asin(y / r) over a half turn plus 0.5, moved by v. For example, a direction along
	 * +z gives u 0.5 and vCoord 0.5 + v, and one along +x gives u 0.75.
	 */
	static final void computeEnvUv(float[] input, float[] output, int inputIndex, int outputIndex, float v, int uOffset, int inputOffset, int vOffset, int dimensions, byte index, int vIndex) {
		try {
			uOffset -= vIndex;
			vOffset -= inputOffset;
			outputIndex -= inputIndex;
			if (index != 32) {
				updateRenderTarget(-45, -18, 60);
			}
			float x = uOffset * input[2] + (vOffset * input[0] + outputIndex * input[1]);
			float y = outputIndex * input[4] + vOffset * input[3] + uOffset * input[5];
			float z = outputIndex * input[7] + vOffset * input[6] + uOffset * input[8];
			// If the point equals the origin, r is 0, y / r is NaN, and so vCoord becomes NaN.
			float r = (float) Math.sqrt(x * x + y * y + z * z);
			float u = (float) Math.atan2(x, z) / 6.2831855F + 0.5F;
			float vCoord = (float) Math.asin(y / r) / 3.1415927F + 0.5F + v;
			// dimensions 1 gives (-v, u), 2 gives (-u, -v) and 3 gives (v, -u); any other value
			// keeps (u, v).
			if (dimensions == 1) {
				float tmp = u;
				u = -vCoord;
				vCoord = tmp;
			} else if (dimensions == 2) {
				u = -u;
				vCoord = -vCoord;
			} else if (dimensions == 3) {
				float tmp = u;
				u = vCoord;
				vCoord = -tmp;
			}
			output[0] = u;
			output[1] = vCoord;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("fda.C(" + (input != null ? "{...}" : "null") + ',' + (output != null ? "{...}" : "null") + ',' + inputIndex + ',' + outputIndex + ',' + v + ',' + uOffset + ',' + inputOffset + ',' + vOffset + ',' + dimensions + ',' + index + ',' + vIndex + ')'));
		}
	}

	public EnvironmentMapper() {
	}
}
