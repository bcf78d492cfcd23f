/*
 * Copies a reference, not an object, so both statics then name one server description.
 */
package unnamed;

/**
 * Moves the world login target to the world that the lobby response named.
 */
final class WorldSwitcher {
	static final void switchWorld(byte guard) {
		AltTileGrid.loginServerInfo = StringUtil.worldInfo;
	}
}
