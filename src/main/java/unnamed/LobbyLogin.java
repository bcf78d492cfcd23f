/*
 * Makes the login connection the active one, sets one pending action, and then passes the name,
 * the password and the remember flag to the login setup.
 */
package unnamed;

/**
 * Starts a login to the lobby with the given name and password.
 */
final class LobbyLogin {
	static final void lobbyLogin(int guard, String username, String password) {
		TerrainLightMap.connection = ClientConnection.loginConnection;
		ComponentUtil.pendingActionCount = 1;
		PlayerMovementBase.setLoginCredentials(username, password, ArchiveCache.remember, false, (byte) 64);
	}
}
