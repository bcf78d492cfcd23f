/*
 * cornerC has three slots, and getFloorTile only forwards its arguments to
 * IsaacRandom.getFloorTile.
 */
package unnamed;

/** Projected screen position of an occluder's third corner. */
final class ProjectedZ {

    static int[] cornerC = new int[3];

    /** The floor tile node at the tile; the same as IsaacRandom.getFloorTile. */
    static final PoolNode getFloorTile(int plane, int x, int y) {
        return IsaacRandom.getFloorTile(plane, x, y);
    }
}
