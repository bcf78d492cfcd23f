/*
 * One static int, 0 until a session id is assigned.
 */
package unnamed;

/**
 * Id of the current session.
 */
final class SessionInfo {
	static int sessionId;
}
