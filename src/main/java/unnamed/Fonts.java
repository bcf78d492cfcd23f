/*
 * Pairs a game type, a revision and an archive in each instance, and keeps the client's shared
 * font renderers, font id table, shade values, tile loaders and cache as statics. The constructor
 * only stores its three arguments and loads nothing itself.
 */
package unnamed;

/**
 * Loader of the font definitions of one archive. The statics hold the fonts in use and the render
 * and display modes.
 */
final class Fonts {
    private BitOps gameType;
    private int revision;
    private Archive archive;
    /**
     * How the scene is drawn: 1 draws it at its own size (TextureDefinition4.sharedCount by
     * RenderQueue.offsetCounter) in a grid of tiles (EnvironmentMapper.updateRenderTarget) and
     * scales it to the view, 0 draws it whole at the view's size; SceneNode also tells 2 apart.
     * NullOutputStream.initGameState, the tiled mode's start, sets 1.
     */
    static int renderMode;
    static FontRenderer font;
    static FontRenderer fontRenderer;
    static FontRenderer fallbackFont;
    static FontRenderer inputFont;
    static FontRenderer[] fontArray;
    static int[] fontIds;
    static int fontCount;
    static int cachedWidth = -1;
    static short[] shades;
    static TileLoader[] loaders;
    static ObjectCache2 cache;

    Fonts(BitOps gameType, int revision, Archive archive) {
        this.gameType = gameType;
        this.revision = revision;
        this.archive = archive;
    }
}
