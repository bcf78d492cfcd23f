package unnamed;

final class GameTypeInfo extends GlTexture {
	static BitOps gameType = GameConstants.defaultGameType;
	static BitOps gameTypeA = GameConstants.defaultGameType;

	GameTypeInfo(GlRenderContext renderer, int target, int format, int slot, int width, int height, boolean b) {
	}

	GameTypeInfo(GlRenderContext renderer, int format, int slot, int width, int height, int texWidth, int texHeight, boolean b) {
	}
}
