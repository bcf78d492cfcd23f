/*
 * A Java peer that holds the native scene's handle in nativeid. Its terrain helper is the scene
 * itself, so the three native terrain methods (visibility marking and the two tile-offset shifts)
 * are called on this same object with a terrain renderer.
 */
package unnamed;

/**
 * Peer of the native renderer's scene: native objects (textures, batches, fonts, terrain) are
 * created against it, and its terrain helper marks and shifts native terrain.
 */
final class NativeScene {
    /** Handle to the native scene; only native code writes it, and 0 means none. */
    long nativeid;

    /** The scene does its own terrain work. */
    final NativeScene getTerrainHelper() {
        return this;
    }

    final native void markVisible(SceneModelRenderer terrain, int x, int y, int z, int width, int height, int depth,
            int level, boolean[][] visibility);

    final native void applyOffset(SceneModelRenderer terrain, int tileX, int tileY);

    final native void applyOffsetAtLevel(SceneModelRenderer terrain, int tileX, int tileY, int level);
}
