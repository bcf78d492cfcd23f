/*
 * A field-only record. A new tile has no flat colour (-1), and its texture, corner colours and
 * flags are zero.
 */
package unnamed;

/**
 * A flat landscape tile drawn as one quad: a colour (flatColour, -1 for none) or texture, the shade
 * or colour of each corner, and flags (0x1 level corners, 0x2 overlay without underlay, 0x4 see ShadedLandscape).
 */
final class FlatTile {
    int flatColour = -1;
    short textureId;
    short colour0;
    short colour1;
    short colour2;
    short colour3;
    byte flags;
}
