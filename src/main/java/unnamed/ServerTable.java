/*
 * One static UiFrame reference, null until some code assigns it.
 */
package unnamed;

/** The lobby server that the login connects to first. */
final class ServerTable {
	static UiFrame lobbyServerInfo;
}
