package unnamed;

/** Holds the second set of per-group colour tables from the scene config (SceneConfig.shortTileArraysB). */
final class AlphaFormat {

    static short[][][] tileMaps;
}
