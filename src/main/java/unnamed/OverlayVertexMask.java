/*
 * Builds the mask once, in a static initialiser, from the three vertex tables; vertices that no
 * overlay face uses stay false.
 */
package unnamed;

/**
 * For each tile shape, which of its 13 vertices belong to the overlay: a vertex is an overlay
 * vertex when one of the shape's overlay triangles (the first SceneEntity3.plainOverlayCounts of
 * the plain vertex tables TerrainDecoder.shapeTable, SceneObject2.typeTables and PlainVertexC)
 * uses it.
 */
final class OverlayVertexMask {

    static boolean[][] values = new boolean[SceneEntity3.plainOverlayCounts.length][13];

    static {
        for (int shape = 0; shape < values.length; shape++) {
            // Each face adds its three corners, one from each table; a shape whose count is 0 gets
            // an all-false row.
            for (int face = 0; face < SceneEntity3.plainOverlayCounts[shape]; face++) {
                values[shape][TerrainDecoder.shapeTable[shape][face]] = true;
                values[shape][SceneObject2.typeTables[shape][face]] = true;
                values[shape][PlainVertexC.values[shape][face]] = true;
            }
        }
    }
}
