/*
 * Finds a walking route on a 128 by 128 grid. It clears the shared direction and cost grids and
 * runs one of three search routines. If that search fails it can fall back to the nearest reached
 * cell. It then walks the direction grid back to the root, keeps only the turning points, and
 * writes them in forward order into the caller's arrays.
 */
package unnamed;

final class RouteFinder2 {
	RenderBase renderBase;
	RasterBase routeSettings;
	static int lastFlags = 0;

	static final int calculateRoute(int rootX, int rootY, boolean allowAlt, int rootSpacingX, int rootSpacingY, int[] altX, int check, int srcX, int srcY,
			int searchMode, CollisionMap collisionMap, int dstX, int dstY, int accuracy, int[] altY) {
		try {
			if (check >= -69)
				calculateRoute(93, -88, true, -38, -25, null, 112, -3, 118, 87, null, 97, 113, -38, null);
			// Every cell is reset before the search, so costs and directions left by an earlier
			// call cannot leak into this one.
			for (int gridX = 0; gridX < 128; gridX++) {
				for (int gridY = 0; gridY < 128; gridY++) {
					PathVisited.directions[gridX][gridY] = 0;
					PathCost.costs[gridX][gridY] = 99999999;
				}
			}
			boolean found;
			if (searchMode == 1)
				found = RouteFinder.findPath(rootSpacingY, rootY, srcX, rootX, 1, accuracy, srcY, dstX, rootSpacingX, dstY, collisionMap);
			else if (searchMode == 2)
				found = PathFinder.findPath(dstX, 1, collisionMap, rootSpacingX, dstY, srcX, accuracy, rootY, rootSpacingY, srcY, rootX);
			else
				found = RouteCheckC.findPath(accuracy, srcY, rootSpacingY, 59, dstX, srcX, rootY, rootX, searchMode, rootSpacingX, collisionMap, dstY);
			// Grid cell (0,0) sits 64 tiles below rootY and rootSpacingX, so a world coordinate
			// minus base gives its grid index.
			int baseX = rootY + -64;
			int baseY = rootSpacingX + -64;
			int currentX = LightEffect2.frameIndex;
			int currentY = PathResultY.y;
			if (!found) {
				if (!allowAlt)
					return -1;
				int bestDistance = 2147483647;
				int bestCost = 2147483647;
				int radius = 10;
				// Fallback scan: within 10 tiles of (srcX, dstX), pick the reached cell (cost
				// below 100) closest to the target rectangle. Ties go to the lower cost. With srcX
				// 100 and accuracy 1, x 97 gives dx 3 and x 102 gives dx 2.
				for (int x = srcX + -radius; x <= srcX + radius; x++) {
					for (int y = dstX - radius; y <= dstX + radius; y++) {
						int localX = -baseX + x;
						int localY = -baseY + y;
						if (localX >= 0 && localY >= 0 && ~localX > -129 && ~localY > -129 && PathCost.costs[localX][localY] < 100) {
							int dx = 0;
							if (x < srcX)
								dx = -x + srcX;
							else if (x > srcX - -accuracy + -1)
								dx = -srcX + x + -accuracy + 1;
							int dy = 0;
							if (y < dstX)
								dy = -y + dstX;
							else if (y > dstX - (-dstY) - 1)
								dy = 1 + -dstX + y + -dstY;
							int distance = dx * dx + dy * dy;
							if (distance < bestDistance || distance == bestDistance && PathCost.costs[localX][localY] < bestCost) {
								bestDistance = distance;
								currentX = x;
								currentY = y;
								bestCost = PathCost.costs[localX][localY];
							}
						}
					}
				}
				// This is true only while bestDistance is still Integer.MAX_VALUE, meaning no
				// reachable cell was found.
				if (~bestDistance == -2147483648)
					return -1;
			}
			if (rootY == currentX && ~currentY == ~rootSpacingX)
				return 0;
			int pathLength = 0;
			LocationState.pathX[pathLength] = currentX;
			PathBuffer.pathY[pathLength++] = currentY;
			int lastDirection;
			// Direction bits give the step back toward the root: 1 is y+1, 4 is y-1, 2 is x+1, 8
			// is x-1. A point is recorded only when the direction changes.
			int direction = lastDirection = PathVisited.directions[-baseX + currentX][currentY - baseY];
			while (currentX != rootY || currentY != rootSpacingX) {
				if (lastDirection != direction) {
					LocationState.pathX[pathLength] = currentX;
					lastDirection = direction;
					PathBuffer.pathY[pathLength++] = currentY;
				}
				if ((1 & direction) == 0) {
					if ((4 & direction) != 0)
						currentY--;
				} else
					currentY++;
				if ((direction & 2) != 0)
					currentX++;
				else if ((direction & 8) != 0)
					currentX--;
				direction = PathVisited.directions[-baseX + currentX][-baseY + currentY];
			}
			int count = 0;
			// Points were collected from the destination backward, so they are copied out in
			// reverse. X values go to altY and y values go to altX, stopping at altY.length.
			do {
				if (~pathLength-- >= -1)
					break;
				altY[count] = LocationState.pathX[pathLength];
				altX[count++] = PathBuffer.pathY[pathLength];
			} while (altY.length > count);
			return count;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ud.A(" + rootX + ',' + rootY + ',' + allowAlt + ',' + rootSpacingX + ',' + rootSpacingY
					+ ',' + (altX != null ? "{...}" : "null") + ',' + check + ',' + srcX + ',' + srcY + ',' + searchMode + ','
					+ (collisionMap != null ? "{...}" : "null") + ',' + dstX + ',' + dstY + ',' + accuracy + ','
					+ (altY != null ? "{...}" : "null") + ')');
		}
	}

	static final String formatName(NamedItem definition, int check) {
		try {
			if (check != Integer.MAX_VALUE)
				lastFlags = 16;
			// Returns the definition's name with a fixed suffix appended. Any check other than
			// Integer.MAX_VALUE also sets lastFlags to 16.
			return definition.name + " <col=ffffff>>";
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"ud.B(" + (definition != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	public RouteFinder2() {
	}
}
