package unnamed;

/** First session step of Texture3D2.resetGameState. */
final class ModelVariant {

	/** Drops the hint icons of the last session. */
	static final void reset(int guard) {
		// not in the code: chosen: the hint icons, which nothing else clears between sessions
		for (int slot = 0; slot < ClientState3.renderStates.length; slot++)
			ClientState3.renderStates[slot] = null;
	}
}
