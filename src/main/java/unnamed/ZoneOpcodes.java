package unnamed;

/** The zone packet types by opcode, and the ids of the last 100 chat messages (to drop repeats). */
final class ZoneOpcodes {

    /** Ids of the last 100 messages shown; MessageRing.messageIndex is the next slot. */
    static long[] recentMessageIds = new long[100];

    /**
     * The zone packet types, indexed by the opcode a zone batch carries. Opcodes 2, 5, 9 and
     * 10 have no type declared yet and stay null.
     */
    static final WorldReset[] values(byte guard) {
        WorldReset[] types = new WorldReset[14];
        types[0] = SpriteConfig.createObject;
        types[1] = MinimapRenderer.lookup;
        types[3] = ConnectionManager.requestCache;
        types[4] = InterfaceDrawer.removeGroundItem;
        types[6] = MaskedTextHolder.firedProjectileExtended;
        types[7] = SceneLayer.spawnGroundItem;
        types[8] = LightingSampler.worldReset;
        types[11] = NewsFetcher.resetState;
        types[12] = PacketHandler.worldReset;
        types[13] = SpriteStore.firedProjectile;
        return types;
    }
}
