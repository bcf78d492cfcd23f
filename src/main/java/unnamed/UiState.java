package unnamed;

final class UiState {

    UiStateListener listener;
    /** Dropped when Box changes the selected target; its type is not seen. */
    static Object cachedSprite;
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(29, -1);
    static float scale = 1.0F;
    static GraphicsBase sprite;

    /**
     * Loaded once ByteMapRenderer.counter is at least 1. The argument plays no part.
     */
    static final boolean isLoaded(int i) {
        if (ByteMapRenderer.counter < 1)
            return false;

        return true;
    }

    public static void reset(int gameIndex) {
        if (gameIndex != -1454)
            scale = 1.0294513F;

        incomingPacket = null;
        sprite = null;
    }

}
