/*
 * Holds a width and height pair, plus static rendering state: plane visibility flags, the
 * tile-shape vertex table and a colour blend source created when the class loads. renderLayers
 * draws each landscape plane from 0 up to a given level. It offsets each plane by that plane's
 * height relative to the top plane at the same point. releaseStatics and clearStoreCaches drop or
 * flush the shared caches.
 */
package unnamed;

final class ModelCache2 {
	private int width;
	static ColorValueTypes blendSource;
	int height;
	static SceneEntity3[] sceneEntities;
	static boolean[] visibleFlags = new boolean[200];
	static EnvironmentSettings environment;
	/** First vertex of each triangle of the 13 tile shapes in the split layout, read by TileGrid. */
	static int[][] tileCodes = new int[][] { new int[] { 0, 2, 4, 6 }, new int[] { 6, 0, 2, 4 },
			new int[] { 6, 0, 2 }, new int[] { 2, 6, 0 }, new int[] { 0, 2, 6 }, new int[] { 6, 0, 2 },
			new int[] { 5, 6, 0, 1, 2, 4 }, new int[] { 7, 2, 4, 4 }, new int[] { 2, 4, 4, 7 },
			new int[] { 6, 6, 4, 0, 2, 2 }, new int[] { 0, 2, 2, 6, 6, 4 }, new int[] { 0, 2, 2, 4, 6, 6 },
			new int[] { 0, 2, 4, 6 } };

	public static void clearStoreCaches(int i) {
		if (i >= -90) ModelCache2.clearStoreCaches(95);
		// Each of the four shared caches is flushed with the same argument.
		TriangleFaceCodec.cache.flushMatching(0);
		RotatedPixelSource.objectCache.flushMatching(0);
		SequenceEntity2.cache.flushMatching(0);
		WidthHeightPair.cache.flushMatching(0);
	}

	@Override
	public final String toString() {
		// Any string conversion of an instance throws, so instances must not be printed or
		// concatenated into strings.
		throw new IllegalStateException();
	}

	final int getWidth(byte i) {
		return width;
	}

	ModelCache2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	final static boolean renderLayers(RasterBase raster, int maxLevel, int x, int y, boolean[] visible) {
		boolean rendered = false;
		// Nothing is drawn while the alternate landscapes are the active set.
		if (ObjectDefinition6.landscapes != AltTileGrid.altLandscapes) {
			// The reference height comes from plane maxLevel, so that height map must exist.
			int baseHeight = RandomUtils.heightMaps[maxLevel].interpolateHeight(y, 0, x);
			for (int plane = 0; plane <= maxLevel; plane++) {
				Landscape landscape = RandomUtils.heightMaps[plane];
				if (landscape != null) {
					// For example, a top-plane height of 400 and a plane height of 300 give a
					// delta of 100.
					int heightDelta = baseHeight - landscape.interpolateHeight(y, 0, x);
					if (visible != null) {
						// When a visibility array is given, each plane's result is recorded in it,
						// and invisible planes are skipped without drawing.
						visible[plane] = landscape.isVisible(raster, x, heightDelta, y, 0, false);
						if (!visible[plane]) continue;
					}
					landscape.CA(raster, x, heightDelta, y, 0, false);
					// The result is true once any plane has been drawn.
					rendered = true;
				}
			}
		}
		return rendered;
	}

	public static void releaseStatics(byte i) {
		ModelCache2.visibleFlags = null;
		ModelCache2.environment = null;
		ModelCache2.sceneEntities = null;
		ModelCache2.tileCodes = (int[][]) null;
		ModelCache2.blendSource = null;
		if (i <= 55) ModelCache2.renderLayers(null, -126, -109, 40, null);
	}
	static {
		blendSource = new ColorValueTypes();
	}
}
