package unnamed;

/** Per-column frustum values used when testing occluders (null when unset). */
final class ColourPalette {

    static int[] values;
}
