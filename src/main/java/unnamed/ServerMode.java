/*
 * A plain mutable pair of a name and an id, both set by the constructor.
 */
package unnamed;

/**
 * A named server build mode with its numeric id, such as LIVE (0) or WIP (2).
 */
final class ServerMode {
	String name;
	int id;

	ServerMode(String name, int id) {
		this.name = name;
		this.id = id;
	}
}
