package unnamed;

/** Loose counters and the console line font. */
final class PlayerMaskHandler {

    static int count;
    static int maskCount;
    /** The font of the console lines and the loading messages; dropped with the sprite caches. */
    static FontRenderer lineFont;
}
