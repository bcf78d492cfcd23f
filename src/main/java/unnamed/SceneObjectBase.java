/*
 * A base for one-tile scene entities whose constructor fills the inherited position, plane and
 * level, plus its own elevation.
 */
package unnamed;

/**
 * Scene entity that stands on one tile, such as a ground decoration; elevation raises it above
 * the ground.
 */
abstract class SceneObjectBase extends SceneEntity3 {
    int elevation;
    static int cachedIndex;
    static int spareCounter;

    SceneObjectBase(int lastTick, int depthOffset, int sizeX, int plane, int level, int elevation) {
        this.lastTick = lastTick;
        this.depthOffset = depthOffset;
        this.sizeX = sizeX;
        // The byte casts keep only the low 8 bits, so callers pass plane and level values within
        // byte range.
        this.plane = (byte) plane;
        this.level = (byte) level;
        this.elevation = elevation;
    }
}
