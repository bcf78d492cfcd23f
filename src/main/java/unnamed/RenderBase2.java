/*
 * Abstract base for toolkit clip masks that also holds a pending header queue, a flags int and the
 * connection chooser.
 */
package unnamed;

/**
 * A clip mask made by a toolkit (RenderContext3.createTexture) that sprites, glyphs and fills can be
 * drawn through; each toolkit has its own kind. The statics hold the map headers waiting to be
 * applied, an entry count, and the pick of the connection that chat and list packets go out on.
 */
abstract class RenderBase2 {
	static NodeDeque pendingWalls = new NodeDeque();
	static int renderFlags;

	/** The lobby's connection while the client is in a lobby state (7 to 10), else the game's. */
	static final PacketHandler pickDefaultSlot(int guard) {
		// The choice is made on each call from the current state, so packets follow a state change
		// at once.
		if (ProjectileSpawner.isValidMode(ByteMapRenderer.counter, true)) {
			return ClientConnection.loginConnection;
		}
		return ClientConnection.connection;
	}
}
