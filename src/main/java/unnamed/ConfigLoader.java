package unnamed;

/**
 * Loader of the widget definitions of the config archive. gameState holds the settings the game
 * state reads.
 */
final class ConfigLoader {
    private BitOps gameType;
    private int revision;
    private Archive archive;
    static ClientSettings gameState;

    ConfigLoader(BitOps gameType, int revision, Archive archive) {
        this.gameType = gameType;
        this.revision = revision;
        this.archive = archive;
    }
}
