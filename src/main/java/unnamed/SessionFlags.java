package unnamed;

/** Session switches from the login response. */
final class SessionFlags {

    static boolean zapEnabled;
    static boolean lobbyLogout;
}
