package unnamed;

/**
 * Holds the game tick count (scale), the previous display names of the ignore list, the
 * queue of pending indices and the renderer failure flag.
 */
final class TileOverlay {
    static int scale;
    static String[] ignorePreviousDisplayNames = new String[100];
    static int[] queue = new int[32];
    static int lastCode;
    static boolean rendererFailed;
}
