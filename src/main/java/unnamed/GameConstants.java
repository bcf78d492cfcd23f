package unnamed;

/**
 * The main game type, under the names the game type checks use.
 */
final class GameConstants {
    static BitOps defaultGameType = new BitOps("game1", "Game 1", 0);
    static BitOps activeGameType = defaultGameType;
    static BitOps gameType = defaultGameType;
    static BitOps gameTypeConstant = defaultGameType;
    static ModelCache2 sendInterfaceOnPlayer;

    /**
     * Handles a game connection that failed or went quiet: its handlers are closed and the client
     * logs out to the login screen, as a logout from the server does.
     */
    static final void handleDisconnect(byte guard) {
        ColorScaleFilter.logout((byte) 118, false);
    }
}
