package unnamed;

/**
 * A curve step of a location group's shader list (type 2): eight shorts, the four points x0, y0
 * to x3, y3 of a cubic curve in 4.12 fixed point of the grid size, then a three-byte value and a
 * byte. Like the line step it runs in the first pass only and draws with the byte. The statics
 * hold the game's tick counters.
 */
final class GameState2 extends ShaderBase {
    int[] values;
    int color;
    int mode;
    static int tick;
    static int tickCount;
    static int frameCounter;
    static int actorCount;
    static ModelCache2 sendActionButton1;

    GameState2(int a, int b, int c, int d, int e, int f, int g, int h, int color, int mode) {
        super(-1, color, mode);
        this.values = new int[] { a, b, c, d, e, f, g, h };
        this.color = color;
        this.mode = mode;
    }

    /**
     * Draws the root interface over the whole game area, moved by the fallback offsets as the
     * input pass (MinimapRenderer.drawMinimap) reads it.
     */
    static final void refresh(boolean guard) {
        int offsetX = 0;
        int offsetY = 0;
        if (PendingTask.fallbackRender) {
            offsetX = ResourceCache6.computeFlag(13771);
            offsetY = CubeMapTexture.getTextureLimit((byte) 75);
        }
        PolygonRenderer.drawPolygon(offsetY + SceneResetter.sceneLevel, LocationState.pendingIndex, 0, -1, offsetY, offsetX,
                offsetX, offsetX + EntityMovement.pendingCount3, offsetY);
    }

    @Override
    final void applyX(int guard, int rows, int columns) {
        int x0 = this.values[0] * columns >> 12;
        int y0 = this.values[1] * rows >> 12;
        int x1 = this.values[2] * columns >> 12;
        int y1 = this.values[3] * rows >> 12;
        int x2 = this.values[4] * columns >> 12;
        int y2 = this.values[5] * rows >> 12;
        int x3 = this.values[6] * columns >> 12;
        int y3 = this.values[7] * rows >> 12;
        EntityRenderer.drawClippedShape(-2, x0, x3, x2, y3, y1, this.originZ, y0, x1, y2);
    }

    @Override
    final void applyY(int guard, int columns, int rows) {
    }

    @Override
    final void applyXY(int guard, int rows, int columns) {
    }
}
