/*
 * A plain data holder in which the corners A to D each pair an int colour with a short shade.
 */
package unnamed;

/**
 * A landscape tile drawn as two triangles with a colour and a shade at each corner, an optional
 * texture and the blend colour of its overlay.
 */
final class ShadedTile {
    int colourA;
    int colourB;
    int colourC;
    int colourD;
    short shadeA;
    short shadeB;
    short shadeC;
    short shadeD;
    short textureId;
    int blend;
    byte flags;
}
