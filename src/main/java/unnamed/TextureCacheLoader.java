package unnamed;

/** Session step of Texture3D2.resetGameState, after the player options. */
final class TextureCacheLoader {

	/** Sends the world map's staged loading (Texture2D.advanceLoadState) back to its start. */
	static final void reset(int guard) {
		// not in the code: chosen: the world map's load stage, which the logout leaves where it was
		Texture3D2.loadStage = 0;
	}
}
