package unnamed;

/** Number of players shown on the scene statistics overlay. */
final class PlayerStats {

    static int visiblePlayers;
}
