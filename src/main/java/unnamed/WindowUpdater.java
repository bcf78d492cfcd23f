/*
 * Combines a machine-info record with two static client routines. The constructor fills an
 * instance from the Runtime, and storeBuffer writes it in the byte count that getCachedBytes
 * reports. update decodes the player-list part of a bit-packed packet and then rebuilds both
 * player index lists. applyMode chooses between a display-config change and a canvas resize.
 */
package unnamed;

/**
 * What the client found out about the machine at start-up: the memory the VM may use and the
 * number of processors. Start-up picks the graphics level from size.
 */
final class WindowUpdater {
    /** Memory the VM may use, in MB; 0 when unknown. */
    int size;
    int processorCount;
    /** True when the client may start programs (signed). */
    boolean signed;

    /**
     * The movement part of a player update, read bit by bit as the NPC update reads its list: for
     * each player in the local list (EntityDefinition.actorIndices) and then each one outside it
     * (PlayerIndexTable.indices, as LocConfig.readLocalPlayer filled them), a 0 bit leaves it
     * unchanged and is followed by the count of the next ones that stay unchanged too
     * (KateTrackDecoder.readVariableLength), and a 1 bit is followed by its update
     * (PlayerMovementBase.readPlayerUpdate for a local player, SpriteWidget.decodePlayerUpdate for
     * one outside). Both lists are then rebuilt from the players that exist now.
     */
    static final void update(int guard, PacketDecoder reader) {
        // Every readBits call must fall inside bit access; endBitAccess below closes it before the
        // lists are rebuilt.
        reader.beginBitAccess(-28865);
        for (int index = 0; index < PayloadBase.actorCount; index++) {
            if (reader.readBits(1) != 0)
                PlayerMovementBase.readPlayerUpdate(EntityDefinition.actorIndices[index], -128, reader);
            else
                index += KateTrackDecoder.readVariableLength(8, reader);
        }
        for (int index = 0; index < ParticleEmitter.globalCounter; index++) {
            if (reader.readBits(1) != 0)
                SpriteWidget.decodePlayerUpdate(reader, PlayerIndexTable.indices[index], 4);
            else
                index += KateTrackDecoder.readVariableLength(8, reader);
        }
        reader.endBitAccess(-104);
        // Both counts restart at zero and are refilled by one scan of all 2048 player slots.
        PayloadBase.actorCount = 0;
        ParticleEmitter.globalCounter = 0;
        for (int index = 0; index < 2048; index++) {
            // Present players go to the local list and empty slots go to the outside list, except
            // slot 0, which is never listed there.
            if (PlayerList.players[index] != null)
                EntityDefinition.actorIndices[PayloadBase.actorCount++] = index;
            else if (index != 0)
                PlayerIndexTable.indices[ParticleEmitter.globalCounter++] = index;
        }
    }

    /**
     * The size of the machine-info block that the world login carries: the fields in their order,
     * size and processorCount as ints and signed as a byte (not in the code: chosen).
     */
    final int getCachedBytes(int guard) {
        // Two 4-byte ints plus one byte, in the same order as storeBuffer writes them.
        return 9;
    }

    /** Writes the machine-info block into buffer. */
    final void storeBuffer(int guard, ByteBuffer buffer) {
        buffer.addInt(this.size);
        buffer.addInt(this.processorCount);
        buffer.addByte(this.signed ? 1 : 0, -5608);
    }

    /**
     * The window-mode switch, to mode from current (the modes of ClientSettings.overlayRegionsA): 3
     * is full screen at width x height, 1 and 2 the fixed and resizable layouts in the window. Nothing
     * is done when the mode stays and force is not set.
     */
    static final void applyMode(boolean force, int current, byte guard, int width, int mode, int height) {
        // force reapplies the mode even when it has not changed.
        if (mode == current && !force)
            return;
        // Entering or leaving mode 3 changes the display config, with null when leaving it; a
        // change between 1 and 2 only resizes the canvas.
        if (mode == 3 || current == 3)
            NpcActor.applyDisplayConfig(1, 0, mode == 3 ? new DisplayConfig(width, height) : null);
        else
            WindowLayout.resizeCanvas(-1);
    }

    WindowUpdater(boolean collect, ConnectionFactory platform) {
        if (collect) {
            long max = Runtime.getRuntime().maxMemory();
            // maxMemory reports Long.MAX_VALUE when there is no limit, which is stored as 0;
            // otherwise the shift by 20 turns bytes into MB, so 268435456 gives 256.
            size = max == Long.MAX_VALUE ? 0 : (int) (max >> 20);
            processorCount = Runtime.getRuntime().availableProcessors();
            // A null platform counts as unsigned; without collect, all three fields keep 0 and
            // false.
            signed = platform != null && platform.signed;
        }
    }
}
