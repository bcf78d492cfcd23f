/*
 * Shared statics for the clip area's bottom row, the tile size and the occluder quads; nothing in
 * this class changes them.
 */
package unnamed;

/** The bottom edge of the raster's clip area, the tile size in world units, and the occluder quads. */
final class TileConstants {

    /** Last row of the clip area; BoundsMaxY.maxY is the first. */
    static int clipBottom;

    /** World units a tile, 1 << GlFramebuffer.scratchB. */
    static int tileSize = 512;

    static int heightOffset;

    /** Occluder quads, BaseDefinition.pendingCount of them in use; made by HeightBase.setup. */
    static QuadData[] quads;
}
