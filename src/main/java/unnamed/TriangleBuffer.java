/*
 * Shared six-entry int array, room for two triangles of three indices.
 */
package unnamed;

/** Scratch list of the vertex indices of the triangles that fill one overlay corner. */
final class TriangleBuffer {

    static int[] vertices = new int[6];
}
