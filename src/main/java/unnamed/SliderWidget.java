/*
 * A slider layout that draws a progress bar: a filled part sized from the current progress, the
 * empty remainder, and a border frame in the layout's colours.
 */
package unnamed;

final class SliderWidget extends BaseLayout {
	static boolean[] sliderFlags = new boolean[8];
	static ModelCache2 sendDeleteIgnore = new ModelCache2(43, -1);
	static int lastSlotIndex = -1;

	static final ActionQueue getSharedRenderer(boolean clear) {
		if (clear)
			sendDeleteIgnore = null;
		return LoginStateMachine.actionQueue;
	}

	SliderWidget(Archive archive, Archive secondary, FormatUtil formatUtil) {
		super(archive, secondary, formatUtil);
	}

	@Override
	final void drawContent(int marker, int x, int y, boolean flag) {
		// Progress is scaled by 1/10000 of the width; a progress of 5000 on a width of 200 fills
		// 100 pixels.
		int fillWidth = getProgress(63) * layout.width / 10000;
		BaseDefinition.renderer.setViewport(x, 2 + y, fillWidth, layout.height - 2,
				((FormatUtil) layout).fillColor, 0);
		if (marker != -1)
			getSharedRenderer(true);
		// The remainder starts where the fill ends and spans width minus fillWidth in colour 0, so
		// both parts together cover the full width.
		BaseDefinition.renderer.setViewport(x + fillWidth, 2 + y, -fillWidth + layout.width,
				layout.height - 2, 0, 0);
	}

	@Override
	final void drawFrame(int y, boolean drawEdge, boolean unused, int x) {
		// The frame extends 2 left of x and is 4 wider and 2 taller than the layout; the optional
		// edge is 1 in on each side.
		BaseDefinition.renderer.setBounds(-2 + x, y, layout.width - -4, layout.height - -2,
				((FormatUtil) layout).borderColor, 0);
		if (drawEdge)
			BaseDefinition.renderer.setBounds(x - 1, y + 1, 2 + layout.width, layout.height, 0,
					0);
	}

	public static void clearSliderState(boolean keep) {
		sliderFlags = null;
		sendDeleteIgnore = null;
		if (!keep)
			sendDeleteIgnore = null;

	}
}
