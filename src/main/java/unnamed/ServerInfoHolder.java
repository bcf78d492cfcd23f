/*
 * One static UiFrame reference, null until some code assigns it.
 */
package unnamed;

/**
 * The login server in use before the last server switch.
 */
final class ServerInfoHolder {
	static UiFrame previousServer;
}
