/*
 * Each call first clears the box and fills it black. While the map is still loading it runs one
 * loading step; once loading is done it maps the view rectangle onto the box and draws the scene.
 */
package unnamed;

/**
 * Draws the world map's main view content type (StripContentType): the part of the loaded map
 * area inside the view rectangle (left MapHeader.seed, bottom ModelIndex.indexLimit,
 * CounterState.reservedCounter by IndexBuffer.indexBufferCount tiles from the area's origin, the
 * rectangle that EntityEffect.drawMinimap outlines), scaled to the widget's box.
 */
final class StripRenderer {

    /**
     * Until the area has loaded (Texture3D2.loadStage 100) the box stays black and each call runs
     * one more loading step, with textures giving the floor colours.
     */
    static final void drawStrip(int width, RasterSource textures, byte guard, int y, int x, RenderContext3 renderer, int height) {
        // The last two arguments are the right and bottom edges, not sizes, hence x + width and y
        // + height.
        renderer.clearRect(x, y, width + x, height + y);
        renderer.queueAlpha(-16777216, height, x, y, true, width);
        // Any stage below 100 means loading is unfinished, so nothing is drawn over the black fill
        // this call.
        if (Texture3D2.loadStage < 100) {
            Texture2D.advanceLoadState(renderer, (byte) -33, textures);
            return;
        }
        // The rectangle is offset by the camera position: cameraX 10 with seed 275 puts the left
        // edge at tile 285.
        int left = SceneRenderer.cameraX + MapHeader.seed;
        int bottom = SceneRenderer.cameraY + ModelIndex.indexLimit;
        // The arguments are left, top (bottom plus the tile height), right (left plus the tile
        // width) and bottom, followed by the target box from x, y to x + width, y + height.
        SceneRenderer.setViewBounds(left, bottom + IndexBuffer.indexBufferCount, left + CounterState.reservedCounter, bottom, x, y, x + width, y + height);
        SceneRenderer.drawSceneDefault(renderer);
    }
}
