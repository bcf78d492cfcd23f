package unnamed;

/**
 * Paints the map content type: the minimap image (UiState.sprite, 4 pixels a tile with a 48-pixel
 * margin, built by GlTexture2D.drawMinimap) turned by the camera yaw about the local player and
 * cut to the component's sprite mask. Without an image the mask is filled black.
 */
final class ComponentPainter {

    static final void paintComponent(InterfaceComponent widget, int x, boolean flag, RenderContext3 renderer, int y) {
        ProcessedRequest mask = widget.getSprite(renderer, -1);
        if (mask == null)
            return;
        renderer.clearRect(x, y, x + widget.layoutMode, y + widget.modelYawOffset);
        if (UiState.sprite == null || InterfaceState.localPlayer == null) {
            renderer.fillShape(-16777216, mask.parent, x, y);
            return;
        }
        int startX = (AsyncArchiveLoader.baseMode - 104) / 2;
        int startY = (MapHeight.height - 104) / 2;
        // Fine coordinates are 512 a tile, so 128 of them make one of the image's pixels.
        float originX = 48 + InterfaceState.localPlayer.lastTick / 128.0F - 4 * startX;
        float originY = 464 - (InterfaceState.localPlayer.sizeX / 128.0F - 4 * startY);
        int angle = ((int) -CameraAngleHolder.yaw & 0x3fff) << 2;
        UiState.sprite.drawRotatedImage(x + widget.layoutMode / 2.0F, y + widget.modelYawOffset / 2.0F, originX, originY, 4096, angle, mask.parent, x, y);
    }
}
