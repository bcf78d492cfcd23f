/*
 * Reads MapDataLoader.liveMode once, at class load, and does not follow later reassignments of it.
 */
package unnamed;

/**
 * The server mode the client runs in unless another is selected: the live one.
 */
final class ServerDefaults {
	static ServerMode defaultServer = MapDataLoader.liveMode;
}
