/*
 * A plain data holder of parallel arrays: the four vertex arrays share one index and the seven
 * face arrays another. Both counts are shorts, so neither can exceed 32767.
 */
package unnamed;

/**
 * A landscape tile kept as a small model: vertices with height and shade, and opaque faces with
 * colours and textures.
 */
final class ShadedModel {
    short vertexCount;
    short[] vertexX;
    short[] vertexHeight;
    short[] vertexZ;
    short[] vertexShade;
    short faceCount;
    short[] faceA;
    short[] faceB;
    short[] faceC;
    int[] faceColours;
    int[] faceColours2;
    short[] faceTexture;
    short[] faceTextureParam;
    byte flags;
}
