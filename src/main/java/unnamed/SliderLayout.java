/*
 * Draws a bar framed by four cap sprites and filled in proportion to getProgress. loadSprites
 * fetches six sprites by ids held in the ViewportNode, and isLoaded checks that those ids are
 * ready. drawFrame paints the caps around the node's box, and drawContent fills the inner box with
 * the track up to the progress and the rail beyond it. Both limit drawing with clearRect
 * rectangles, and drawFrame passes the four saved bounds back afterwards.
 */
package unnamed;

class SliderLayout extends BaseLayout {

	private GraphicsBase bottomCap;
	private GraphicsBase topCap;
	private GraphicsBase rightCap;
	static int[][] rows;
	GraphicsBase track;
	static int sliderStepCount;
	private GraphicsBase leftCap;
	private GraphicsBase rail;

	/**
	 * Only code 1 drops the shared rows table; other codes leave it.
	 */
	public static void clearLevelTable(int code) {
		if (code == 1) {
			rows = (int[][]) null;
		}
	}
	SliderLayout(Archive archive, Archive secondaryArchive, ViewportNode node) {
		super(archive, secondaryArchive, node);
	}

	@Override
	public final void loadSprites(int i) {
		super.loadSprites(i);
		ViewportNode viewport = (ViewportNode) node;
		// Each sprite id comes from a different ViewportNode field, and isLoaded checks the same
		// six ids, so change both together.
		track = GameTypeInfo.create(3, archive, viewport.offsetX);
		rail = GameTypeInfo.create(3, archive, viewport.originX);
		leftCap = GameTypeInfo.create(3, archive, viewport.originY);
		rightCap = GameTypeInfo.create(i ^ 0x370f, archive, viewport.sizeY);
		topCap = GameTypeInfo.create(3, archive, viewport.sizeX);
		bottomCap = GameTypeInfo.create(i - 14089, archive, viewport.offsetY);
	}
	void drawTrack(int y, int flag, int width, int x, int height) {
		track.drawSimpleRect(x, y, width, height);
		if (flag != 0) {
			clearLevelTable(-9);
		}
	}
	@Override
	final void drawFrame(int y, boolean flag, boolean visible, int x) {
		if (visible) {
			int[] saved = new int[4];
			BaseDefinition.renderer.setPalette(saved);
			BaseDefinition.renderer.clearRect(x, y, node.width + x, node.height + y);
			int leftWidth = leftCap.getWidth();
			int leftHeight = leftCap.getHeight();
			int rightWidth = rightCap.getWidth();
			int rightHeight = rightCap.getHeight();
			// Side caps sit at the box edges, centred vertically: with height 20 and a cap 10
			// high, the cap is drawn at y + 5.
			leftCap.fillPixelSimple(x, y + ((-leftHeight + node.height) / 2));
			rightCap.fillPixelSimple(-rightWidth + x + node.width, (-rightHeight + node.height) / 2 + y);
			// Drawing is limited to a top strip one top-cap high, so the top cap shows only
			// between the side caps; the bottom strip works the same way.
			BaseDefinition.renderer.clearRect(x, y, node.width + x, topCap.getHeight() + y);
			topCap.drawSimpleRect(x + leftWidth, y, -leftWidth + (node.width - rightWidth), node.height);
			int bottomCapHeight = bottomCap.getHeight();
			BaseDefinition.renderer.clearRect(x, -bottomCapHeight + (node.height + y), node.width + x, y + node.height);
			bottomCap.drawSimpleRect(x + leftWidth, y + node.height + -bottomCapHeight, -rightWidth + node.width + -leftWidth, node.height);
			BaseDefinition.renderer.clearRect(saved[0], saved[1], saved[2], saved[3]);
		}
		if (!flag) {
			clearLevelTable(58);
		}
	}
	@Override
	public final boolean isLoaded(int i) {
		if (!super.isLoaded(i)) {
			return false;
		}
		ViewportNode viewport = (ViewportNode) node;
		if (!archive.isReady(viewport.offsetX, -27)) {
			return false;
		}
		if (!archive.isReady(viewport.originX, 116)) {
			return false;
		}
		if (!archive.isReady(viewport.originY, -53)) {
			return false;
		}
		if (!archive.isReady(viewport.sizeY, i ^ 0xffffeb69)) {
			return false;
		}
		if (!archive.isReady(viewport.sizeX, -90)) {
			return false;
		}
		if (!archive.isReady(viewport.offsetY, i + 5312)) {
			return false;
		}
		return true;
	}
	/**
	 * Copies sprites into a table ten slots longer and records each sprite's getHeight in
	 * SpriteMetrics.widths, so 5 sprites give arrays of 15 slots. A null array fails on its length
	 * and is rethrown through ExceptionWrapper.wrap with an argument summary.
	 */
	static final void loadSpriteWidths(GraphicsBase[] sprites, int code) {
		try {
			ObjectDefinition5.cachedObjectCount = sprites.length;
			Refresher.sprites = new GraphicsBase[10 + ObjectDefinition5.cachedObjectCount];
			SpriteMetrics.widths = new int[10 + ObjectDefinition5.cachedObjectCount];
			ArrayCopy.copy(sprites, 0, Refresher.sprites, 0, ObjectDefinition5.cachedObjectCount);
			for (int i1 = 0; ObjectDefinition5.cachedObjectCount > i1; i1++) {
				SpriteMetrics.widths[i1] = Refresher.sprites[i1].getHeight();
			}
			// the spare slots get a default size of 12
			for (int n = ObjectDefinition5.cachedObjectCount; Refresher.sprites.length > n; n++) {
				SpriteMetrics.widths[n] = 12;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "mo.D("
					+ (sprites != null ? "{...}" : "null")
					+ ','
					+ code
					+ ')'
			);
		}
	}
	@Override
	final void drawContent(int code, int x, int y, boolean flag) {
		// The inner box is the node's box minus the side cap widths and the top and bottom cap
		// heights.
		int left = x + leftCap.getWidth();
		int right = x + node.width + -rightCap.getWidth();
		int top = y + topCap.getHeight();
		int bottom = y + (node.height + -bottomCap.getHeight());
		int w = right - left;
		int h = -top + bottom;
		// filled part of the track, scaled by getProgress out of 10000
		int thumbW = w * getProgress(-107) / 10000;
		int[] saved = new int[4];
		BaseDefinition.renderer.setPalette(saved);
		BaseDefinition.renderer.clearRect(left, top, thumbW + left, bottom);
		drawTrack(top, 0, w, left, h);
		BaseDefinition.renderer.clearRect(left + thumbW, top, right, bottom);
		rail.drawSimpleRect(left, top, w, h);
		if (code == -1) {
			BaseDefinition.renderer.clearRect(saved[0], saved[1], saved[2], saved[3]);
		}
	}
}
