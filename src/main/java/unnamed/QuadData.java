/*
 * Holds four positions, offsets and ranges for a shape of a given kind and level, with start and
 * end coordinates derived by a shared shift. A static scan checks a rectangle of a shared colour
 * grid for a tile id whose flag is at most 1.
 */
package unnamed;

final class QuadData {

    short[] shortsA;
    int[] offsets;
    int[] positions = new int[4];
    short startX;
    short endY;
    short[] shortsB;
    /** The render-type definitions (ResourceCache3) that NPC, player and interface models are built with. */
    static ResourceCache3 textureTable;
    short startY;
    byte shape;
    short[] shortsC;
    short endX;
    byte minLevel;
    int[] ranges = new int[4];

    public static void clearShared(boolean skipCheck) {
        textureTable = null;
        if(!skipCheck) {
            hasTileMatch(76, 4, (byte)106, -89, -72, -25);
        }

    }

    /**
     * Both bounds are inclusive and x is the outer loop. It returns true at the first cell whose
     * colour equals tileId and whose flag is at most 1, and false when none match or a from value
     * exceeds its to value. For example, fromX 4, toX 5, fromY 2, toY 2 checks (4,2) then (5,2).
     */
    static final boolean hasTileMatch(int fromY, int fromX, byte check, int toY, int tileId, int toX) {
        for(int x = fromX; toX >= x; ++x) {
            for(int y = fromY; toY >= y; ++y) {
                if(ColorTable.pixelColors[x][y] == tileId && SceneLocation.flagGrid[x][y] <= 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * kind becomes shape and group becomes minLevel, both cut to a byte, so values outside
     * -128..127 wrap.
     */
    QuadData(int kind, int group, int position0, int position1, int position2, int position3, int offset0, int offset1, int offset2, int offset3, int range0, int range1, int range2, int range3) {
        this.minLevel = (byte)group;
        this.shape = (byte)kind;
        this.offsets = new int[4];
        this.positions[0] = position0;
        this.positions[2] = position2;
        this.positions[1] = position1;
        this.positions[3] = position3;
        this.offsets[3] = offset3;
        this.offsets[1] = offset1;
        this.offsets[0] = offset0;
        this.offsets[2] = offset2;
        this.ranges[1] = range1;
        this.ranges[0] = range0;
        this.ranges[2] = range2;
        this.ranges[3] = range3;
        // The four coordinates come from position0, position2, range0 and range2, each shifted
        // right by GlFramebuffer.scratchB and cut to a short. For example, a shift of 7 turns 1024
        // into 8.
        this.startX = (short)(position0 >> GlFramebuffer.scratchB);
        this.endY = (short)(position2 >> GlFramebuffer.scratchB);
        this.startY = (short)(range0 >> GlFramebuffer.scratchB);
        // shortsA, shortsB and shortsC each start as four zeros.
        this.shortsC = new short[4];
        this.shortsA = new short[4];
        this.endX = (short)(range2 >> GlFramebuffer.scratchB);
        this.shortsB = new short[4];
    }
}
