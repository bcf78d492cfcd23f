/*
 * Keeps a growable cache of sky cube maps, keyed by six texture ids and valid only for the
 * renderer that made them. getCachedTexture empties the cache when RenderContext2.renderContext
 * changes, then searches it linearly. On a miss it asks the renderer to build the map and appends
 * it, doubling both parallel arrays when they are full.
 */
package unnamed;

/** Loose texture loader values. */
final class TextureLoader5 {

    static int flagCounter;
    static Archive source;
    /** The sky cube maps made so far, with the six texture ids of each, for the renderer they were made by. */
    private static TypeRegistry[] skyTextures = new TypeRegistry[8];
    private static int[][] skyTextureIds = new int[8][];
    private static int skyTextureCount;
    private static RenderContext3 skyRenderer;

    /**
     * The sky cube map of the six textures first to sixth, made by the current scene renderer the
     * first time these six are asked for and shared afterwards.
     */
    static final TypeRegistry getCachedTexture(int first, int fourth, int fifth, int guard, int sixth, int third, int second) {
        RenderContext3 renderer = RenderContext2.renderContext;
        // Maps made by an earlier renderer are not reused, so a change of renderer empties the
        // list and nulls the entries so they are no longer referenced.
        if (renderer != skyRenderer) {
            skyRenderer = renderer;
            for (int i = 0; i < skyTextureCount; i++) {
                skyTextures[i] = null;
                skyTextureIds[i] = null;
            }
            skyTextureCount = 0;
        }
        for (int i = 0; i < skyTextureCount; i++) {
            int[] ids = skyTextureIds[i];
            // The ids are compared by position, so the same six ids in another order count as a
            // different map.
            if (ids[0] == first && ids[1] == second && ids[2] == third && ids[3] == fourth && ids[4] == fifth && ids[5] == sixth)
                return skyTextures[i];
        }
        TypeRegistry texture = renderer.createTransform(first, second, third, fourth, fifth, sixth);
        // Both arrays grow together and always keep the same length: 8, then 16, then 32.
        if (skyTextureCount == skyTextures.length) {
            TypeRegistry[] textures = new TypeRegistry[skyTextureCount * 2];
            int[][] ids = new int[skyTextureCount * 2][];
            System.arraycopy(skyTextures, 0, textures, 0, skyTextureCount);
            System.arraycopy(skyTextureIds, 0, ids, 0, skyTextureCount);
            skyTextures = textures;
            skyTextureIds = ids;
        }
        skyTextures[skyTextureCount] = texture;
        // The ids are stored in first-to-sixth order, which is the order passed to createTransform
        // and not the parameter order.
        skyTextureIds[skyTextureCount++] = new int[] { first, second, third, fourth, fifth, sixth };
        return texture;
    }
}
