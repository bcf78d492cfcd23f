package unnamed;

/**
 * For each tile shape, which of its 13 vertices belong to the underlay: a vertex is an underlay
 * vertex when one of the shape's underlay triangles (the PlainUnderlayCounts rows of
 * PlainVertexA/B/C that follow the overlay rows) uses it.
 */
final class UnderlayVertexMask {

	static boolean[][] values = new boolean[SceneEntity3.plainOverlayCounts.length][13];

	static {
		for (int shape = 0; shape < values.length; shape++) {
			int first = SceneEntity3.plainOverlayCounts[shape];
			int end = first + PlainUnderlayCounts.values[shape];
			for (int face = first; face < end; face++) {
				values[shape][PlainVertexA.values[shape][face]] = true;
				values[shape][PlainVertexB.values[shape][face]] = true;
				values[shape][PlainVertexC.values[shape][face]] = true;
			}
		}
	}
}
