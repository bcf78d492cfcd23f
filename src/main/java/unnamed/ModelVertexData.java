/*
 * Plain holder for vertex coordinates, face index triples, face texture ids and per-vertex skin
 * and label arrays, all filled in by outside code.
 */
package unnamed;

final class ModelVertexData
{
    short vertexCount;
    short[] vertexX;
    short[] vertexY;
    short faceCount;
    short[] faceA;
    short[] faceB;
    short[] faceC;
    byte faceType;
    short[] faceTextures;
    int[] vertexSkins;
    int[] vertexLabels;

    public ModelVertexData()
    {
    }
}
