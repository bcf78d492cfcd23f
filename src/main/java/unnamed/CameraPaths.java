package unnamed;

/** Control points of the scripted camera paths: [path][point][x, y, z]. */
final class CameraPaths {

    static int[][][] heightTable;
}
