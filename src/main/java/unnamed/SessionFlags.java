package unnamed;

/** Session switches: the login response's zap, and whether a logout goes back to the lobby. */
final class SessionFlags {

    static boolean zapEnabled;
    /** Set by the lobby's world choice (SceneReset.requestRefresh): the world's logout packet then goes back to the lobby (13). */
    static boolean lobbyLogout;
}
