/*
 * A single static int holding a region x, zero by default.
 */
package unnamed;

/** Region the map was last built around. */
final class RegionCoords {

    static int regionX;
}
