/*
 * Keeps one session id per instance, while static fields hold two archives and an
 * IncomingPacketHandler built once in the static initializer; clearSessionCaches drops all three.
 */
package unnamed;

final class LoginSession {
	static IncomingPacketHandler readModelOnInterface;
	static int sessionCounter = 1;
	int sessionId;
	static Archive archiveA;
	static Archive archive;

	public static void clearSessionCaches(byte b) {
		archiveA = null;
		archive = null;
		readModelOnInterface = null;
		if (b > -14)
			clearSessionCaches((byte) 74);
	}

	/**
	 * Only sessionId is kept; the three strings appear only in the error message, reduced to null
	 * or {...}.
	 */
	LoginSession(String user, String pass, String token, int sessionId) {
		try {
			this.sessionId = sessionId;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sn.<init>(" + (user != null ? "{...}" : "null") + ',' + (pass != null ? "{...}" : "null") + ',' + (token != null ? "{...}" : "null") + ',' + sessionId + ')');
		}
	}

	public final String toString() {
		throw new IllegalStateException();
	}

	static {
		readModelOnInterface = new IncomingPacketHandler(118, 6);
	}
}
