package unnamed;

/**
 * A record read from a texture definition: eight shorts, a three-byte value and a byte. The
 * statics hold the game's tick counters.
 */
final class GameState2 {
    int[] values;
    int color;
    int mode;
    static int tick;
    static int tickCount;
    static int frameCounter;
    static int actorCount;
    static ModelCache2 sendActionButton1;

    GameState2(int a, int b, int c, int d, int e, int f, int g, int h, int color, int mode) {
        this.values = new int[] { a, b, c, d, e, f, g, h };
        this.color = color;
        this.mode = mode;
    }
}
