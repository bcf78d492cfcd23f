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
}
