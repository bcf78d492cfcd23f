/*
 * Computed once at class load from four shape tables; after that, callers only read
 * values[shape][vertex].
 */
package unnamed;

/**
 * For each tile shape, which of its 13 vertices belong to the underlay: a vertex is an underlay
 * vertex when one of the shape's underlay triangles (the EntityMovement.directionTable rows of
 * the plain vertex tables that follow the overlay rows) uses it.
 */
final class UnderlayVertexMask {

	/**
	 * Every mask starts all false, and a vertex that no underlay face uses stays false.
	 */
	static boolean[][] values = new boolean[SceneEntity3.plainOverlayCounts.length][13];

	static {
		for (int shape = 0; shape < values.length; shape++) {
			// Faces run from the overlay count to that count plus the underlay count: a first face
			// of 4 with 2 underlay faces covers faces 4 and 5.
			int first = SceneEntity3.plainOverlayCounts[shape];
			int end = first + EntityMovement.directionTable[shape];
			for (int face = first; face < end; face++) {
				// Each face marks its three corner vertices; a vertex that several faces share is
				// simply marked again.
				values[shape][TerrainDecoder.shapeTable[shape][face]] = true;
				values[shape][SceneObject2.typeTables[shape][face]] = true;
				values[shape][PlainVertexC.values[shape][face]] = true;
			}
		}
	}
}
