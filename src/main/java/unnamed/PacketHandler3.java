package unnamed;

abstract class PacketHandler3 extends BaseData {
    static SpriteStore spriteStore;
    static ModelCache2 outgoingPacket = new ModelCache2(74, -1);
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(129, 3);
    static DefinitionCache2 definitionCache;

    abstract void handlePacket(byte opcode, ByteBuffer buffer);

    abstract void handleMessage(ClanSettings2 message, boolean flag);

    /**
     * Every static here is cleared whatever i is, so all of them are null afterwards.
     */
    public static void releaseHandlers(int i) {
        incomingPacket = null;
        outgoingPacket = null;
        if (i != 3) spriteStore = null;
        spriteStore = null;
        definitionCache = null;
    }
}
