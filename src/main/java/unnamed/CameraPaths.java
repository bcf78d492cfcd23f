/*
 * Only the outer dimension, two paths, is allocated here; the point arrays start null and must be
 * filled before any path is read, or indexing into a path throws.
 */
package unnamed;

/**
 * Control points of the two scripted camera paths, [path][point][column]: path 0 is the one the
 * camera position follows, path 1 the one it looks along (the roles RegionSetup gives them);
 * columns 0 to 2 are x, y and z, column 3 a value interpolated linearly.
 */
final class CameraPaths {

    static int[][][] heightTable = new int[2][][];
}
