/*
 * Holds the connection factory, null until the platform sets it.
 */
package unnamed;

/** The connection factory of the platform the client runs on. */
final class PlatformSettings {
	static ConnectionFactory connectionFactory;
}
