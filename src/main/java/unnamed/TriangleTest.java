/*
 * Projects the three vertices of a triangle and passes their screen coordinates to the rasterizer,
 * returning false as soon as any vertex fails to project.
 */
package unnamed;

final class TriangleTest {
	static int cachedIndex = -1;
	static int counter;

	static final boolean checkTriangle(int y2, int y0, int x2, int z1, int z0, int x0, int y1, int x1, int z2, byte mode) {
		if (!TerrainRenderer.projectPoint(x0, y0, z0, true)) {
			return false;
		}
		// Each projectPoint call overwrites the shared FaceModel.projected array, so each vertex
		// is copied out before the next projection; the third vertex is read from the array
		// directly.
		int v0Y = FaceModel.projected[1];
		int v0X = FaceModel.projected[0];
		int v0Z = FaceModel.projected[2];
		if (!TerrainRenderer.projectPoint(x1, y1, z1, true)) {
			return false;
		}
		int v1X = FaceModel.projected[0];
		int v1Z = FaceModel.projected[2];
		int v1Y = FaceModel.projected[1];
		if (!TerrainRenderer.projectPoint(x2, y2, z2, true)) {
			return false;
		}
		int v2X = FaceModel.projected[0];
		if (mode <= 1) {
			checkTriangle(-47, 50, 39, 47, -11, -79, 99, 59, -28, (byte) 90);
		}
		return TriangleRasterizer.fillTriangle(v1X, v0Z, v1Z, -1, v0Y, v1Y, v0X, FaceModel.projected[1], FaceModel.projected[2], v2X);
	}

	@Override
	public final String toString() {
		throw new IllegalStateException();
	}

	public TriangleTest() {
	}
}
