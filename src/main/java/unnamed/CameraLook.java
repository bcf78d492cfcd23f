/*
 * One setter copies the look-at target into statics spread over other classes and switches the
 * view mode to 2.
 */
package unnamed;

/** Points the fixed camera (view mode 2) at a spot, as FileStore.setViewport places it. */
final class CameraLook {

	/**
	 * Sets the look-at target: the tile, its height above the ground, the turn speed, and the
	 * percentage of the remaining turn taken per tick (100 or more turns at once). The values are
	 * the camera target statics that the region shift moves and the scene reset clears;
	 * FontRenderer.refreshFont turns the camera toward them each tick.
	 */
	static final void lookAt(int tileX, int percent, int tileZ, byte guard, int speed, int height) {
		// Each argument goes by position to one static; tileX, tileZ, height, speed and percent
		// are stored as given, with no range check or scaling.
		RotatedSprite.sharedCounter = tileX;
		PacketDecoder.cachedCount = tileZ;
		ShadowMapBuilder.spareCount = height;
		RenderTally.count = speed;
		ShadeTables.unusedCounter = percent;
		// Mode 2 is set after the target values, and the two -1 writes below reset two other view
		// statics.
		ResourceCache.viewMode = 2;
		ViewportNode.sharedIndex = -1;
		TerrainDecoder.instanceCount = -1;
	}
}
