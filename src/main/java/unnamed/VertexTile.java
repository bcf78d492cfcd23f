/*
 * Parallel arrays: index i of the vertex arrays describes vertex i, and index f of the face arrays
 * describes face f.
 */
package unnamed;

/**
 * A landscape tile of several triangles with a colour and light at each vertex, and a colour and
 * texture for each face.
 */
final class VertexTile {
    short vertexCount;
    short[] vertexX;
    short[] vertexHeightTmp;
    short[] vertexZ;
    int[] vertexColours;
    short[] vertexLight;
    short faceCount;
    int[] faceColours;
    short[] faceTexture;
    short[] faceTextureW;
    byte flags;
}
