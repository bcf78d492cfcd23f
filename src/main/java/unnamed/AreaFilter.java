/*
 * Static area filter for building tiles, starting at -1.
 */
package unnamed;

/** Area that tiles must be reachable in to be built; -1 for all. */
final class AreaFilter {

    static int areaId = -1;
}
