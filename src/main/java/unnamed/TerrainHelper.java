package unnamed;

/** Keeps the landscape made for each plane. */
final class TerrainHelper {

    static final void setRegion(int plane, Landscape landscape) {
        SceneState.landscapes[plane] = landscape;
    }
}
