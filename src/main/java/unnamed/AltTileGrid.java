/*
 * Holds shared landscape and login-server references, and decodes the added-NPC section of an NPC
 * update. readGlobalNpcUpdates reads bit-packed entries from the connection's input buffer. Each
 * NPC is entered in the table, the active index list and, when flagged, the mask-update list. Bit
 * access must already be open when it is called, because it closes that access at the end.
 */
package unnamed;

/**
 * Holds the alternate set of landscapes, one per plane, that the scene switches to, and the
 * server the client logs in to; and reads the NPCs that the NPC update adds.
 */
final class AltTileGrid {
    static Landscape[] altLandscapes;
    static UiFrame loginServerInfo;

    /**
     * A new-NPC entry, in the order read: the NPC's index, its x and y from the local player's tile
     * (signed), its facing in eighths of a turn, a bit set when it has a mask block, and its
     * definition id. An index with all bits set ends the list.
     */
    static final int NPC_INDEX_BITS = 15, NPC_OFFSET_BITS = 5, NPC_FACING_BITS = 3, NPC_DEFINITION_BITS = 16; // not in the code: chosen
    /**
     * With 15 index bits this is 32767; reading it stops the loop without adding an NPC.
     */
    static final int NPC_LIST_END = (1 << NPC_INDEX_BITS) - 1;

    /**
     * Adds each listed NPC after the kept ones (reusing its holder when the table still has it),
     * placed on the local player's plane; then ends the bit access that the kept NPCs began.
     */
    static final void readGlobalNpcUpdates(int guard) {
        PacketHandler connection = ClientConnection.packetLink;
        PacketDecoder buffer = connection.inBuffer;
        // The loop also ends when fewer bits remain than an index needs, so a list that lacks the
        // end marker still stops.
        while (buffer.bitsAvailable((byte) 0, connection.currentIncomingPacketSize) >= NPC_INDEX_BITS) {
            int index = buffer.readBits(NPC_INDEX_BITS);
            if (index == NPC_LIST_END) {
                break;
            }
            // Two's complement: with 5 bits, 31 is -1.
            int dx = buffer.readBits(NPC_OFFSET_BITS) << 32 - NPC_OFFSET_BITS >> 32 - NPC_OFFSET_BITS;
            int dy = buffer.readBits(NPC_OFFSET_BITS) << 32 - NPC_OFFSET_BITS >> 32 - NPC_OFFSET_BITS;
            int facing = buffer.readBits(NPC_FACING_BITS);
            boolean masked = buffer.readBits(1) == 1;
            ObjectDefinition5 definition = SceneLocation.definitionLoader.getDefinition(buffer.readBits(NPC_DEFINITION_BITS), (byte) 70);
            // An existing holder keeps its NPC object, so only a new index gets a fresh actor and
            // a slot in holders.
            NpcHolder holder = (NpcHolder) ObjectDefinition2.npcTable.get(index, 92);
            if (holder == null) {
                holder = new NpcHolder(new NpcActor());
                holder.npc.index = index;
                ObjectDefinition2.npcTable.put(73, index, holder);
                // The post-increment appends at the next free slot, so the array must have room
                // for every new holder.
                DefinitionDecoder.holders[RegionDataReset.resetCounter++] = holder;
            }
            NpcActor npc = holder.npc;
            // Every decoded NPC, whether new or reused, joins the active index list after the kept
            // ones.
            NpcIndexArray.npcIndices[SyncState.flagCount++] = index;
            npc.syncTick = SceneLoadRequest.spareCountC;
            if (masked) {
                SpriteWidget.updateNpcIndexes[NpcCounter.updateNpcCount++] = index;
            }
            npc.setNpcDefinition(-430, definition);
            npc.setFlagValue((byte) -102, definition.size);
            // Facing in eighths times 2048 gives the angle, so 3 eighths becomes 6144 and a full
            // turn is 16384.
            npc.updateMovement(facing << 11, 0, true);
            PlayerEntity local = InterfaceState.localPlayer;
            // The position is the local player's first path tile plus the signed offset: path x
            // 3200 with dx -12 gives 3188.
            npc.teleportTo((byte) -118, local.pathX[0] + dx, true, local.plane, local.pathY[0] + dy, npc.getOffset(26882));
        }
        buffer.endBitAccess(-104);
    }
}
