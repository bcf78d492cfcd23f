package unnamed;

/**
 * Flag that a request's state is applied with.
 */
final class ConnectionFlags {
	static boolean enabled;
}
