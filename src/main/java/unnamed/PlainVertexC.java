package unnamed;

/**
 * Third vertex of each triangle of the 15 tile shapes in the plain layout (the first and second
 * are TerrainDecoder.shapeTable and SceneObject2.typeTables), read by TileGrid. Every triangle
 * takes the full tile's third vertex: shape 0 is (0, 2, 6) and (2, 4, 6), corner 6 closing both.
 */
final class PlainVertexC {

	// not in the code: chosen
	static final int[][] values = {
			{6, 6}, {6, 6}, {6, 6, 6}, {6, 6, 6},
			{6, 6, 6}, {6, 6, 6}, {6, 6, 6, 6}, {6, 6, 6, 6},
			{6, 6, 6, 6}, {6, 6, 6, 6, 6, 6}, {6, 6, 6, 6, 6, 6}, {6, 6, 6, 6, 6, 6},
			{6, 6}, {6, 6, 6, 6}, {6, 6, 6, 6}};
}
