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
    static ModelCache2 outgoingPacket;

    /**
     * Empties both lists of moving scene entities (ButtonEntry.dynamicList), so that each frame
     * adds its projectiles and actors again at their new places.
     */
    static final void reset(int guard) {
        for (int list = 0; list < ButtonEntry.dynamicList.length; list++) {
            ButtonEntry.dynamicList[list] = null;
        }
    }

    /**
     * Moves every NPC in view along its path, as InterfaceRefresh.refreshAll does for the players
     * (outside cutscenes).
     */
    static final void clearLayers(int guard) {
        for (int index = 0; index < SyncState.flagCount; index++) {
            NpcHolder holder = (NpcHolder) ObjectDefinition2.npcTable.get(NpcIndexArray.npcIndices[index], 124);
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
        if (length > maxLength)
            length = maxLength;
        byte[] text = new byte[length];
        buffer.position += Codecs.defaultCodec.decode(buffer.payload, buffer.position, text, 0, length);
        return ByteBuffer.decodeCp1252(text, 0, length);
    }
}
