/*
 * Draws a minimap component in one pass. It takes the mask, clears the area, draws the turned map
 * image, and then draws the markers. angle and scale feed both drawRotatedImage and the marker
 * placement, so the markers stay on the image as it turns and zooms.
 */
package unnamed;

/**
 * Paints the map content type: the minimap image (UiState.sprite, 4 pixels a tile with a 48-pixel
 * margin, built by GlTexture2D.drawMinimap) turned by the camera yaw about the local player and
 * cut to the component's sprite mask, then its markers through MinimapIcon.drawMarker: a dot for
 * each NPC and player, and the flag on the walk's destination. Without an image the mask is filled
 * black.
 */
final class ComponentPainter {

    /** The dots' sprites in their group (SpriteRenderer.spriteArray). */
    static final int NPC_DOT = 0, PLAYER_DOT = 1; // not in the code: chosen

    static final void paintComponent(InterfaceComponent widget, int x, boolean flag, RenderContext3 renderer, int y) {
        // Without a mask nothing is drawn, not even the clear.
        ProcessedRequest mask = widget.getSprite(renderer, -1);
        if (mask == null)
            return;
        // Clears from (x, y) to layoutMode and modelYawOffset past it. The same two values halve
        // to the turning centre on the next lines.
        renderer.clearRect(x, y, x + widget.layoutMode, y + widget.modelYawOffset);
        if (UiState.sprite == null || InterfaceState.localPlayer == null) {
            // -16777216 is 0xff000000, opaque black in ARGB, filled only through the mask.
            renderer.fillShape(-16777216, mask.parent, x, y);
            return;
        }
        // Offsets of the 104-tile area within the loaded one: baseMode 120 gives (120 - 104) / 2 =
        // 8 tiles, which takes 4 * 8 = 32 pixels off the origin.
        int startX = (AsyncArchiveLoader.baseMode - 104) / 2;
        int startY = (MapHeight.height - 104) / 2;
        PlayerEntity self = InterfaceState.localPlayer;
        // Fine coordinates are 512 a tile, so 128 of them make one of the image's pixels.
        float originX = 48 + self.lastTick / 128.0F - 4 * startX;
        // 464 is the 48-pixel margin plus 104 tiles of 4 pixels. The image's y runs down, so y is
        // flipped: sizeX 6400 with startY 0 gives 464 - 50 = 414.
        float originY = 464 - (self.sizeX / 128.0F - 4 * startY);
        // Turns about the component's centre. The angle is negated, to spin the map against the
        // camera, and multiplied by 4 with << 2: angle 4096 gives 12288, then 49152.
        UiState.sprite.drawRotatedImage(x + widget.layoutMode / 2.0F, y + widget.modelYawOffset / 2.0F, originX, originY, scale(), (-angle() & 0x3fff) << 2, mask.parent, x, y);
        GraphicsBase[] dots = SpriteRenderer.spriteArray; // not in the code: chosen (the dots' group)
        // Only the first SyncState.flagCount indices are live. An index whose holder is not in
        // npcTable is skipped.
        for (int index = 0; index < SyncState.flagCount; index++) {
            NpcHolder holder = (NpcHolder) ObjectDefinition2.npcTable.get(NpcIndexArray.npcIndices[index], 67);
            if (holder != null)
                marker(dots[NPC_DOT], widget, holder.npc, self, x, y, mask);
        }
        // The local player is left out here, so that the dot drawn for it later goes over the
        // others.
        for (int index = 0; index < PayloadBase.actorCount; index++) {
            PlayerEntity player = PlayerList.players[EntityDefinition.actorIndices[index]];
            if (player != null && player != self)
                marker(dots[PLAYER_DOT], widget, player, self, x, y, mask);
        }
        // The local player's offsets are both 0, which puts its dot at the map's centre. The walk
        // flag follows, only when cachedFriendSlot is not -1. Its tile times 4 plus 2 is the
        // tile's middle pixel, so tile 10 against a player at 5120 gives 42 - 40 = 2.
        marker(dots[PLAYER_DOT], widget, self, self, x, y, mask);
        // not in the code: chosen (the flag: the one single sprite that nothing else draws)
        if (FriendNameUtils.cachedFriendSlot != -1)
            MinimapIcon.drawMarker(StateHolderSub2.sprite, widget, FriendNameUtils.cachedFriendSlot * 4 + 2 - self.lastTick / 128, y, x, mask.parent,
                    RenderFlags.lastSlot * 4 + 2 - self.sizeX / 128, -128);
    }

    /** The map's turn (0 to 16383), drawMarker's, so that the markers keep to the image. */
    static final int angle() {
        // + binds before &, so the shake offset is added first (except in view mode 4) and the sum
        // is wrapped into one turn: 16000 + 500 gives 116.
        return (int) CameraAngleHolder.yaw + (ResourceCache.viewMode == 4 ? 0 : ShakeOffsets.offsetX) & 0x3fff;
    }

    /** The map's zoom, drawMarker's, over 4096 (4096 draws the image one to one). */
    static final int scale() {
        // Zoom 0 gives 4096, and zoom 256 gives 4096 * 256 / 512 = 2048, half size.
        return ResourceCache.viewMode == 4 ? 4096 : 4096 * 256 / (256 + ModelIndex.zoom);
    }

    private static void marker(GraphicsBase sprite, InterfaceComponent widget, Actor actor, PlayerEntity self, int x, int y, ProcessedRequest mask) {
        // Each fine position is divided by 128 before the difference is taken. Two actors in the
        // same image pixel therefore always get the same offset.
        MinimapIcon.drawMarker(sprite, widget, actor.lastTick / 128 - self.lastTick / 128, y, x, mask.parent, actor.sizeX / 128 - self.sizeX / 128, -128);
    }
}
