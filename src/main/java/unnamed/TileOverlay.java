package unnamed;

/**
 * Holds the game tick count (scale), the previous display names of the ignore list, the
 * queue of pending indices and the renderer failure flag.
 */
final class TileOverlay {
    static int scale;
    static String[] ignorePreviousDisplayNames = new String[100];
    static int[] queue = new int[32];
    static int lastCode;
    static boolean rendererFailed;

    /*
     * An instance is a template that WidgetModelCache.buildTemplate makes from a definition: its
     * two ids, category and scale, the models built from the definition's id list, and the
     * position it was asked for.
     */
    int primaryId;
    ModelShadow[] models;
    int category;
    int localX;
    int localY;
    int plane;
    int templateScale;
    int secondaryId;

    TileOverlay(int primaryId, ModelShadow[] models, int category, int localX, int localY, int plane,
            int templateScale, int secondaryId) {
        this.primaryId = primaryId;
        this.models = models;
        this.category = category;
        this.localX = localX;
        this.localY = localY;
        this.plane = plane;
        this.templateScale = templateScale;
        this.secondaryId = secondaryId;
    }

    /** The overlay this one blends toward after a scene change; null when there is none. */
    TileOverlay parent;

    /** True while a parent is set, that is while this overlay still blends toward it. */
    final boolean isVisible(byte guard) {
        return parent != null;
    }

    final TileOverlay getParent(int guard) {
        return parent;
    }

    final void setParent(boolean blend, TileOverlay parent) {
        this.parent = parent;
    }
}
