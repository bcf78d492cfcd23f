/*
 * A mutable static, seeded once from MapDataLoader.liveMode when the class loads.
 */
package unnamed;

/** The server environment the client was started for. */
final class ServerEnvironment {
	static ServerMode currentEnv = MapDataLoader.liveMode; // not in the code: chosen (live)
}
