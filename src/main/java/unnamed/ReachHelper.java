/*
 * Overlap test for two tile rectangles; rectangles that only share an edge count as apart.
 */
package unnamed;

/** Overlap tests for the route finder's reach checks. */
final class ReachHelper {

	/**
	 * True if the mover's square at (x, y), sizeX by sizeY tiles, overlaps the target area at
	 * (areaX, areaY), areaWidth by areaHeight tiles.
	 */
	static final boolean intersects(int sizeX, int areaHeight, int sizeY, int areaWidth, int x, int y, int guard, int areaX, int areaY) {
		// Parameters interleave sizes (sizeX, areaHeight, sizeY, areaWidth), so callers must match
		// this order; for example, a 2-wide mover at x 2 against an area at x 4 fails 4 < 2 + 2.
		return x < areaX + areaWidth && areaX < x + sizeX && y < areaY + areaHeight && areaY < y + sizeY;
	}
}
