/*
 * Undoes a model's ground shadow plane by plane, offsetting each plane by its height below the top
 * plane at the model's tile.
 */
package unnamed;

/** Takes a model's ground shadow off the landscape planes again (the reverse of ModelCache2.renderLayers). */
final class RenderBase2Sub3 {

	/**
	 * One row of ClanSettings2.renderRows. Surface holds no samples to mix, so no row is written;
	 * renderRows runs only from a guard branch that the code never takes.
	 */
	static final void mixSamples(int row, Surface surface, float du, float dv, int guard, int rowWidth, float scale,
			int rowCount, int offset, int outputOffset, byte[] output, float startU, float minvOffset, int v) {
	}

	/**
	 * Removes raster from every plane up to maxLevel at x, y, with the same height offsets that
	 * renderLayers used to add it. With a visible array only the planes recorded there as drawn are
	 * touched; with null every non-null plane is.
	 */
	static final void drawLayers(RasterBase raster, int maxLevel, int x, int y, boolean[] visible) {
		// When the two landscape arrays are the same object, the whole removal is skipped.
		if (ObjectDefinition6.landscapes != AltTileGrid.altLandscapes) {
			int baseHeight = RandomUtils.heightMaps[maxLevel].interpolateHeight(y, 0, x);
			for (int plane = 0; plane <= maxLevel; plane++) {
				Landscape landscape = RandomUtils.heightMaps[plane];
				// Null planes are skipped; when a visible array is given, it needs an entry for
				// every plane up to maxLevel.
				if (landscape != null && (visible == null || visible[plane])) {
					// Example: a top plane height of 300 and a height of 100 on this plane give a
					// delta of 200; plane maxLevel itself gets 0.
					int heightDelta = baseHeight - landscape.interpolateHeight(y, 0, x);
					landscape.wa(raster, x, heightDelta, y, 0, false);
				}
			}
		}
	}
}
