/*
 * Implementers supply six methods, and the four defaults only forward: findMaterial and
 * getSettings return getSlot, isSampleReady returns isSupported, and renderSample returns
 * computeIndices with the same arguments.
 */
package unnamed;

/**
 * Source of texture data for the renderers: whether a texture is ready, its material settings,
 * and its pixels as ARGB ints or floats.
 */
interface RasterSource {
    boolean isSupported(int id, int guard);

    int getCapacity(int guard);

    float[] createFloatArray(int id, int size, boolean flag, boolean reverse, float brightness, int guard);

    int[] computeOffsets(float brightness, int size, int id, boolean flag, int length, int guard);

    int[] computeIndices(float brightness, int id, boolean flag, int width, int height, int guard);

    MaterialSettings getSlot(int id, int guard);

    /**
     * Overriding getSlot changes both material lookups at once.
     */
    default MaterialSettings findMaterial(int id, int guard) {
        return getSlot(id, guard);
    }

    default MaterialSettings getSettings(int id, int guard) {
        return getSlot(id, guard);
    }

    /**
     * A sample counts as ready exactly when isSupported says so, unless this default is
     * overridden.
     */
    default boolean isSampleReady(int id, int guard) {
        return isSupported(id, guard);
    }

    default int[] renderSample(float brightness, int id, boolean flag, int width, int height, int guard) {
        return computeIndices(brightness, id, flag, width, height, guard);
    }
}
