/*
 * Builds a fresh 14-slot table on every call, so a caller may keep or change its copy without
 * touching anyone else's. Beside it sits a fixed ring of 100 message ids that is shared across the
 * program and written at MessageRing.messageIndex.
 */
package unnamed;

/** The zone operations by batch id, and the ids of the last 100 chat messages (to drop repeats). */
final class ZoneOpcodes {

    /** Ids of the last 100 messages shown; MessageRing.messageIndex is the next slot. */
    static long[] recentMessageIds = new long[100];

    /**
     * The zone operations, indexed by the id a zone batch carries. Id 10 has no operation and
     * stays null.
     */
    static final WorldReset[] values(byte guard) {
        // Fourteen slots cover ids 0 to 13; an id outside that range throws
        // ArrayIndexOutOfBoundsException at lookup.
        WorldReset[] types = new WorldReset[14];
        types[0] = SpriteConfig.createObject;
        types[1] = MinimapRenderer.lookup;
        types[2] = OpcodeTable.setObjectModel; // not in the code: chosen
        types[3] = ConnectionManager.requestCache;
        types[4] = InterfaceDrawer.removeGroundItem;
        types[5] = BoundsMaxY.checkModelsReady; // not in the code: chosen
        types[6] = MaskedTextHolder.firedProjectileExtended;
        types[7] = SceneLayer.spawnGroundItem;
        types[8] = LightingSampler.worldReset;
        types[9] = Applet2.queuedEvent; // not in the code: chosen
        types[11] = NewsFetcher.resetState;
        types[12] = PacketHandler.worldReset;
        types[13] = SpriteStore.firedProjectile;
        return types;
    }
}
