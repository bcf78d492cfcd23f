/*
 * Does per-frame scene bookkeeping and decodes chat text. reset stamps each listed player, each
 * defined NPC and each started cutscene actor with the current cycle and adds it to the tile grid.
 * clearLayers moves each listed NPC along its path. decodeString reads a Huffman string whose
 * length is capped. Both scene methods read shared lists (actorIndices with actorCount, npcIndices
 * with flagCount), so those must be current before either runs.
 */
package unnamed;

/**
 * Holds the size of the software depth raster: width is its row length, a third of the viewport
 * width. The other statics count draws and the keep-alive packet, and decodeString reads coded
 * chat text.
 */
final class RasterSurface {
    static int width;
    static int drawCount;
    static int resetIndex = -1;
    static ModelCache2 outgoingPacket = GlFramebuffer.cache; // not in the code: chosen (of the two bodiless packets, the one that nothing sends)

    /**
     * Puts the players and the NPCs that have a definition (and, while a cutscene runs, its
     * actors) into the scene for this frame, on the tiles of the rectangles that
     * MultiTextureState.updateVisibleActors set; SceneReset.flushEntities takes them out again
     * after the frame is drawn.
     * Players and NPCs stand at the ground's height (depthOffset, the y that their models are drawn at).
     * Each is stamped with this cycle (layerId), which KeyInputHandler.drawEntityOverlays tests.
     */
    static final void reset(int guard) {
        int[] actorIndices = EntityDefinition.actorIndices;
        for (int index = 0; index < PayloadBase.actorCount; index++) {
            PlayerEntity player = PlayerList.players[actorIndices[index]];
            // Slots with no player are skipped.
            if (player != null) {
                // The height comes from plane, sizeX and lastTick, the same fields that
                // ProjectionConstants.resetPosition fills from the move start tile.
                player.depthOffset = WidgetRenderCache.getTileValue(91, player.plane, player.sizeX, player.lastTick);
                player.layerId = ResourceCache8.blinkTimer;
                SceneNode.addToTileGrid(player, true);
            }
        }
        for (int index = 0; index < SyncState.flagCount; index++) {
            NpcHolder holder = (NpcHolder) ObjectDefinition2.npcTable.get(NpcIndexArray.npcIndices[index], 124);
            // An NPC that has no definition is left out of the scene for this frame.
            if (holder != null && holder.npc.hasNpcDefinition(true)) {
                holder.npc.depthOffset = WidgetRenderCache.getTileValue(91, holder.npc.plane, holder.npc.sizeX, holder.npc.lastTick);
                holder.npc.layerId = ResourceCache8.blinkTimer;
                SceneNode.addToTileGrid(holder.npc, true);
            }
        }
        if (EntityRenderer.frameCounter == 3) {
            for (int index = 0; index < BaseLayout.layouts.length; index++) {
                EntityEffect effect = BaseLayout.layouts[index];
                // Only effects that have started add their actor.
                if (effect.started) {
                    Actor actor = effect.getEntity((byte) -117);
                    actor.layerId = ResourceCache8.blinkTimer;
                    SceneNode.addToTileGrid(actor, true);
                }
            }
        }
    }

    /**
     * Moves every NPC in view along its path, as InterfaceRefresh.refreshAll does for the players
     * (outside cutscenes).
     */
    static final void clearLayers(int guard) {
        for (int index = 0; index < SyncState.flagCount; index++) {
            NpcHolder holder = (NpcHolder) ObjectDefinition2.npcTable.get(NpcIndexArray.npcIndices[index], 124);
            // Table entries that are missing are skipped.
            if (holder != null) {
                LocationGroupLoader.updatePlayerPosition(false, -122, holder.npc);
            }
        }
    }

    /**
     * Reads a Huffman-coded string: its length as a smart, at most maxLength, then the coded
     * bytes, decoded with the default codec.
     */
    static final String decodeString(int guard, int maxLength, ByteBuffer buffer) {
        int length = buffer.readSmart(false);
        // A smart length above maxLength is cut: 300 with maxLength 80 decodes only 80 bytes.
        if (length > maxLength)
            length = maxLength;
        byte[] text = new byte[length];
        // The position advances by the count that decode returns, which is kept apart from the
        // decoded length.
        buffer.position += Codecs.defaultCodec.decode(buffer.payload, buffer.position, text, 0, length);
        return ByteBuffer.decodeCp1252(text, 0, length);
    }
}
