/*
 * Carries the data of one interface action entry: components, relative offsets, option, text,
 * extra values and objects. Its static helpers gather map data in chunks into a shared buffer and
 * test flag words.
 */
package unnamed;

final class MapDataLoader extends BaseData {

    static ConstantValue constantValues = new ConstantValue(2);
    InterfaceComponent component;
    int relativeX;
    int relativeY;
    int option;
    InterfaceComponent secondaryComponent;
    String actionText;
    int fourthValue;
    static ModelCache2 sendActionButton5 = new ModelCache2(14, 8);
    Object[] objects;
    boolean flagged;
    static ServerMode liveMode = new ServerMode("LIVE", 0);
    int fifthValue;
    static boolean[][] visibilityMap;
    int sixthValue;
    static int sharedCount;
    static int startGreen;

    /**
     * Each call passes the chunk to ClientHolder.buffer, creating a 20000-byte buffer when none
     * exists. Only a call with finished set verifies the payload, builds the request list and
     * drops the buffer, so the next sequence starts with a new buffer.
     */
    static final void loadMapData(int i, byte[] data, boolean finished) {
        try {
            if (i >= -17)
                loadMapData(76, null, true);
            if (ClientHolder.buffer == null)
                ClientHolder.buffer = new ByteBuffer(20000);
            ClientHolder.buffer.writeBytes(0, data, 1840569632, data.length);
            if (finished) {
                PacketDecoder.verifyPacket(ClientHolder.buffer.payload, 2);
                ClientState3.requests = (new Request[RenderBase2.renderFlags]);
                int count = 0;
                // Ids run from ServerListEntry.listIndex up to DateWidget.cachedValue inclusive,
                // and null entries are skipped so filled slots stay packed at the front. The
                // non-null count must not exceed RenderBase2.renderFlags, the array length.
                for (int id = ServerListEntry.listIndex; DateWidget.cachedValue >= id; id++) {
                    Request entry = TableCache.getEntry(true, id);
                    if (entry != null)
                        ClientState3.requests[count++] = entry;
                }
                ResourceCache2.enabled = false;
                SceneEntity2.frameTime = ClientState3.getAdjustedTime(8);
                ClientHolder.buffer = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "ua.C(" + i + ',' + (data != null ? "{...}" : "null") + ',' + finished + ')');
        }
    }

    public static void releaseStatics(int i) {
        constantValues = null;
        liveMode = null;
        sendActionButton5 = null;
        visibilityMap = (boolean[][]) null;
    }

    /**
     * 0x100100 covers bits 8 and 20, so flags 0x100 gives true and 0x200 gives false.
     */
    static final boolean hasFlagBits(byte i, int flags, int targetBits) {
        if (i < 53)
            releaseStatics(-79);
        if ((flags & 0x100100) == 0)
            return false;
        return true;
    }

    public MapDataLoader() {
    }
}
