/*
 * Plain data holder with no behaviour: vertex arrays indexed by vertex, face arrays indexed by
 * face, with their counts.
 */
package unnamed;

/**
 * A landscape tile made of several triangles: vertices with height, colour, light and shade, and
 * faces with colours and textures.
 */
final class ModelTile {
    short vertexCount;
    short[] vertexX;
    short[] vertexHeight;
    short[] vertexZ;
    int[] vertexColours;
    short[] vertexLight;
    byte[] vertexShade;
    short faceCount;
    int[] faceColours;
    short[] faceTexture;
    short[] faceTextureW;
}
