/*
 * One static int holding a distance shared between calls of code elsewhere; it starts at 0.
 */
package unnamed;

/** Nearest feature distance found so far by the cell noise generator. */
final class CellDistances {

    static int nearestDistance;
}
