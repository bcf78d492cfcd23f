package unnamed;

/**
 * The server mode the client starts in.
 */
final class ServerDefaults {
	static ServerMode defaultServer = MapDataLoader.liveMode;
}
