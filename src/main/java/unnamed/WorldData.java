/*
 * Instances carry one location's look changes, which the constructor stores by reference without
 * copying the arrays. The static fields are program-wide map state, shared by whatever code loads
 * or reads the map rather than by any instance.
 */
package unnamed;

/**
 * Per-location changes to an object's look sent by the server: replacement model ids, colours
 * and textures. seedOverride is the change's id and keeps its built models apart in the cache.
 * The statics hold the tile flags of the loaded map.
 */
final class WorldData {
    long seedOverride;
    int[] modelIdOverrides;
    short[] recolorOverrides;
    short[] retextureOverrides;
    /** Settings byte of each tile of the map, [plane][x][y]; the map loader fills it. */
    static byte[][][] tileFlags = new byte[4][104][104];
    static byte[] landData;
    static boolean loaded;
    static int cachedIndex = -1;
    static int worldId;

    WorldData(long id, int[] modelIds, short[] recolors, short[] retextures) {
        this.seedOverride = id;
        this.modelIdOverrides = modelIds;
        this.recolorOverrides = recolors;
        this.retextureOverrides = retextures;
    }
}
