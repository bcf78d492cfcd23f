/*
 * The loading screen asks isEnabled to learn whether the fetcher is ready. A call to setFlags with
 * draw true recomputes the position from the current client width and height, and with draw false
 * it leaves the last position in place. setMode does nothing.
 */
package unnamed;

/**
 * Loading screen element for a news zone: it is ready once the news fetcher has its list, and
 * places itself by the zone's alignment, offsets and size.
 */
final class ZoneWidget implements ModeController {
	private NewsFetcher fetcher;
	private ZoneConfig config;
	int drawX;
	int drawY;

	@Override
	public final boolean isEnabled(int guard) {
		return fetcher.isReady((byte) -93);
	}

	@Override
	public final void setMode(int guard) {
	}

	@Override
	public final void setFlags(boolean draw, boolean release) {
		if (draw) {
			drawX = config.alignment.computeAlignedX(24, ClientState3.clientWidth, config.width) + config.xOffset;
			drawY = config.alignmentMode.computeAlignedOffset(PanelRenderer.clientHeight, (byte) -113, config.height) + config.yOffset;
		}
	}

	ZoneWidget(NewsFetcher fetcher, ZoneConfig config) {
		this.fetcher = fetcher;
		this.config = config;
	}
}
