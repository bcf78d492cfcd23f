/*
 * Turns a benchmark score into a level from 1 to 4 and applies its side effects in a fixed order.
 */
package unnamed;

/** Picks the detail level for a renderer from its benchmark result. */
final class RenderMath {

	/**
	 * Applies the preset for the benchmark result (up to 2000 gives 1, up to 5000 gives 2, up to
	 * 12000 gives 3, above gives 4), selects renderer mode and returns the level.
	 */
	static final int scaleLevel(int mode, int guard, int benchmark) {
		int level;
		// Boundaries are inclusive: 5000 gives 2, 5001 gives 3, 12000 gives 3 and 12001 gives 4.
		if (benchmark <= 12000) {
			if (benchmark > 5000) {
				SceneObject4.resetPreferences(1);
				level = 3;
			} else if (benchmark <= 2000) {
				level = 1;
				RenderBuffer.resetRenderState(true, false);
			} else {
				level = 2;
				LoadHelper.resetLoad(0);
			}
		} else {
			ModelAnimation.registerAll((byte) 40);
			level = 4;
		}
		// Only a differing mode is applied, so an unchanged mode triggers no state calls.
		if (ClientHolder.settings.nameInputB.getMode((byte) -80) != mode) {
			ClientHolder.settings.applyState(ClientHolder.settings.nameInputB, mode, 7);
			PlayerEntity.setState(false, mode, (byte) -29);
		}
		AnimatedLocation.sendPendingPacket((byte) 83);
		return level;
	}
}
