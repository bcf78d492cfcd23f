/*
 * Decides whether a tile is drawn at the current level, counting bridge tiles one plane lower.
 */
package unnamed;

/** Tests whether a tile shows at the current level. */
final class TileReachability {

	/**
	 * True when the tile at x, y on plane shows at level. A tile under a bridge (flag 2 of the
	 * tile on plane 1) counts one plane lower.
	 */
	static final boolean isTileReachable(int y, int guard, int x, int plane, int level) {
		int effectivePlane = plane;
		// Plane 0 is never lowered, so the flag is only checked above it. Plane 1 with the flag
		// set counts as plane 0 and shows at level 0.
		if (plane > 0 && ModelBuilder2.hasTileFlag(y, (byte) -80, x)) {
			effectivePlane--;
		}
		return effectivePlane <= level;
	}
}
