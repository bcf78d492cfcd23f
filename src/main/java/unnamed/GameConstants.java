/*
 * Gives one BitOps instance under four names, so every type check compares against the same
 * object. It also holds a packet type and the handling of a dropped connection.
 */
package unnamed;

/**
 * The main game type, under the names the game type checks use.
 */
final class GameConstants {
    static BitOps defaultGameType = new BitOps("game1", "Game 1", 0);
    static BitOps activeGameType = defaultGameType;
    static BitOps gameType = defaultGameType;
    static BitOps gameTypeConstant = defaultGameType;
    static ModelCache2 sendInterfaceOnPlayer = new ModelCache2(15, 11); // not in the code: chosen (the opcode)

    /**
     * Handles a game connection that failed or went quiet: in the game (state 11) it is closed and
     * the client logs in to its world again (state 14, the reconnect that the world login block
     * flags); elsewhere the handlers are closed and the client logs out to the login screen.
     */
    static final void handleDisconnect(byte guard) {
        // In the game, the output stream is closed and state 14 is entered; any other state takes
        // the logout path with false.
        if (ByteMapRenderer.counter == 11) {
            ClientConnection.connection.closeOutput((byte) -53);
            Refresher.refresh(14, true);
        } else {
            ColorScaleFilter.logout((byte) 118, false);
        }
    }
}
