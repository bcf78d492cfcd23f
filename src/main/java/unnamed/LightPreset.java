package unnamed;

/**
 * Parameters a light effect of preset 31 takes from a shared definition: range, flags, offset and
 * size. Also holds whether locations of transform mode -1 are treated as mode 1.
 */
final class LightPreset {
    static boolean flagEnabled;
    int rangeValue;
    int flagValue;
    int offsetX;
    int sizeValue;
}
