/*
 * One static long, 0 until the authentication data is stored.
 */
package unnamed;

/**
 * Session value that the lobby's authentication block carries.
 */
final class SessionHolder {
	static long sessionValue;
}
