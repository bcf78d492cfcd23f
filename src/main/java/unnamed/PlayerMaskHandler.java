package unnamed;

/** Loose counters and the console line font. */
final class PlayerMaskHandler {

    static int count;
    static int maskCount;
    static FontRenderer lineFont;
}
