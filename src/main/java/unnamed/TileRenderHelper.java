package unnamed;

/** Loading stage counter and the view mode of the loading screen. */
final class TileRenderHelper {

    static int lastStage;
    static int viewMode;
}
