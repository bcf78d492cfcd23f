/*
 * Builds per-tile terrain records from corner lighting, heights and materials, and draws them
 * through a software Rasterizer, either laid flat on screen as a map or projected in 3D. The
 * constructor lights tile corners into baseShading, and the builders subtract appliedShading from
 * it, so all building must finish before clearTiles drops both arrays. buildTileData fills
 * flatTiles and shadedModels, while buildTileColors fills shadedTiles with vertexTiles, or
 * modelTiles, according to renderFlags bit 0x20; on later calls each builder throws
 * IllegalStateException if the other's grids exist. markBlocked and markWater cache the camera
 * transform and draw a window of tiles through drawTile, applyOffset redraws one tile with that
 * cache, and markVisible draws the map view.
 */
package unnamed;

final class ShadedLandscape extends Landscape
{
	/**
	 * -1 selects perspective projection, which divides by each vertex's depth and culls at the
	 * near plane; any other value is a fixed divisor used for every vertex. The constructor and
	 * markWater set -1, and markBlocked sets the caller's farDist.
	 */
	private int viewDistance;
	/**
	 * Lighting per tile corner, indexed [x][y], with one more entry than tiles on each axis so the
	 * far corners exist. The constructor fills the interior corners with values clamped to 2..126
	 * and leaves the outer ring at 0.
	 */
	private byte[][] baseShading;
	/**
	 * Darkening per tile corner, raised by applyShading and subtracted from baseShading wherever a
	 * builder reads a corner's shade. It has the same dimensions as baseShading.
	 */
	private byte[][] appliedShading;
	/**
	 * Quad tiles from buildTileColors when renderFlags bit 0x20 is set. A null cell makes the
	 * draws fall back to vertexTiles.
	 */
	private ShadedTile[][] shadedTiles;
	/**
	 * Quad tiles from buildTileData. When a cell is null, the draws look in shadedModels instead.
	 */
	private FlatTile[][] flatTiles;
	/**
	 * Per-vertex tiles from buildTileColors when renderFlags bit 0x20 is clear; drawn in 3D by
	 * drawSmoothTile.
	 */
	private ModelTile[][] modelTiles;
	/**
	 * Tiles from buildTileData that failed the flat test, stored as indexed triangle lists with a
	 * shade per vertex.
	 */
	private ShadedModel[][] shadedModels;
	/**
	 * Tiles from buildTileColors that failed the quad test while bit 0x20 is set; their triangles
	 * are consecutive vertex triples.
	 */
	private VertexTile[][] vertexTiles;
	/**
	 * Supplies the transform, per-thread render state, material lookup, projection scales, near
	 * plane, and the fog and light values read by the constructor.
	 */
	private SoftwareRenderContext context;
	/**
	 * Set only in the constructor. Bit 0x20 picks which tile family buildTileColors builds, and
	 * bit 0x8 enables the special-material handling in isSpecialType.
	 */
	private int renderFlags;
	/**
	 * These are copied from the context's Transform3D by markBlocked or markWater. A
	 * screen coordinate is offset + perX * x + perY * height + perZ * z, divided by depth or by
	 * viewDistance.
	 */
	private float screenXPerX;
	private float screenXPerY;
	private float screenXPerZ;
	private float screenXOffset;
	private float screenYPerX;
	private float screenYPerY;
	private float screenYPerZ;
	private float screenYOffset;
	/**
	 * The depth of a point is depthOffset + depthPerX * x + depthPerY * height + depthPerZ * z. In
	 * perspective mode it is both the divisor and the value tested against context.nearPlane; in
	 * both modes it is cast to int for depth buffering.
	 */
	private float depthOffset;
	private float depthPerX;
	private float depthPerY;
	private float depthPerZ;

	@Override
	final void wa(final RasterBase raster, final int x, final int y, final int width, final int height, final boolean lower)
	{
	}

	@Override
	final void CA(final RasterBase base, final int x, final int y, final int scale, final int uses, final boolean lower)
	{
	}

	/**
	 * Scales each 8-bit channel of an RGB colour by brightness / 128 and clamps it to 2..253.
	 * Masking leaves each channel in place, so shifting by 23, 15 and 7 both divides by 128 and
	 * moves the product down to the low byte. For example, 0x808080 at brightness 64 gives 64 per
	 * channel, which is 0x404040. Brightness 128 keeps the channels unchanged, except that 0 and
	 * 255 are still clamped to 2 and 253.
	 */
	private static final int shadeColor(final int colour, final int brightness)
	{
		int r = (colour & 0xff0000) * brightness >> 23;
		if (r < 2)
			r = 2;
		else if (r > 253)
			r = 253;
		int g = (colour & 0xff00) * brightness >> 15;
		if (g < 2)
			g = 2;
		else if (g > 253)
			g = 253;
		int b = (colour & 0xff) * brightness >> 7;
		if (b < 2)
			b = 2;
		else if (b > 253)
			b = 253;
		return r << 16 | g << 8 | b;
	}

	/**
	 * Draws the map view of the tiles from startX,startZ up to, but excluding, endX,endZ, starting
	 * at screenX,screenY, with each tile tileDim / 256 pixels wide. visible is indexed relative to
	 * startX and startZ. Before drawing it clears the thread rasterizer's tint, marks drawing as
	 * clipped and calls context.endFrame(). With no tiles built, nothing is drawn.
	 */
	@Override
	final void markVisible(int screenX, final int screenY, final int tileDim, final int startX, final int startZ, final int endX, final int endZ, final boolean[][] visible)
	{
		// Each thread has its own RenderState2, whose rasterizer and x/y buffers are handed to the
		// chosen map draw.
		final RenderState2 state = context.getThreadState(Thread.currentThread());
		final Rasterizer base = state.rasterBuffer;
		base.tint = 0;
		base.clipped = true;
		context.endFrame();
		// shadedTiles and modelTiles exist only after buildTileColors. When both families exist,
		// this colour family takes precedence over flatTiles.
		if (shadedTiles != null || modelTiles != null)
			drawShadedTiles(screenX, screenY, tileDim, startX, startZ, endX, endZ, visible, state, base, state.xBuffer, state.yBuffer);
		else if (flatTiles != null)
			drawOverlayTiles(screenX, screenY, tileDim, startX, startZ, endX, endZ, visible, state, base, state.xBuffer, state.yBuffer);
	}

	/**
	 * Stores tile x,y from a face list in local coordinates, where vertexX and vertexZ run
	 * 0..tileSize and vertexHeight holds offsets above the interpolated terrain. A tile of two
	 * faces that share a colour or texture, and whose vertex faceA[1] sits on a tile corner,
	 * becomes a FlatTile with four corner colours; any other tile becomes a ShadedModel with a
	 * shade per vertex. baseShading and appliedShading must still exist when this runs.
	 */
	@Override
	final void buildTileData(final int x, final int y, final int[] vertexX, final int[] vertexHeight, final int[] vertexZ, final int[] faceFlags, final int[] faceA, final int[] faceB, final int[] faceC, final int[] faceColourA, final int[] faceColourB,
	                         final int[] faceTexture, final int[] faceTextureParam, final int lightA, final int lightB, final int lightC, final boolean isSubTile)
	{
		// The first call creates both grids of this family. Later calls throw
		// IllegalStateException once buildTileColors has created shadedTiles or modelTiles.
		if (flatTiles == null)
		{
			flatTiles = new FlatTile[sizeX][sizeY];
			shadedModels = new ShadedModel[sizeX][sizeY];
		}
		else if (shadedTiles != null || modelTiles != null)
			throw new IllegalStateException();
		boolean flat = false;
		// The flat test needs exactly two faces, checked through faceColourA and faceA, with equal
		// colours or the same texture other than -1 on both. Two untextured faces therefore pass
		// only when their colours are equal.
		if (faceColourA.length == 2 && faceA.length == 2 && (faceColourA[0] == faceColourA[1] || faceTexture[0] != -1 && faceTexture[0] == faceTexture[1]))
		{
			flat = true;
			// The loop runs once, for i = 1, and checks the first vertex of the second face: each
			// of its coordinates must be 0 or tileSize. With tileSize 128, for example, a vertex
			// at 128,0 passes, while one at 64,0 makes the tile a ShadedModel.
			for (int i = 1; i < 2; i++)
			{
				final int vx = vertexX[faceA[i]];
				final int vz = vertexZ[faceA[i]];
				if (vx != 0 && vx != tileSize || vz != 0 && vz != tileSize)
				{
					flat = false;
					break;
				}
			}
		}
		// Irregular tile: every vertex gets a shade and a height, and only faces with a colour in
		// faceColourA or faceColourB are kept.
		if (!flat)
		{
			final ShadedModel model = new ShadedModel();
			// The counts are narrowed to short, so the tile must have fewer than 32768 vertices
			// and faces.
			final short vertexCount = (short) vertexX.length;
			final short faceCount = (short) faceColourA.length;
			model.vertexCount = vertexCount;
			model.vertexShade = new short[vertexCount];
			model.vertexX = new short[vertexCount];
			model.vertexHeight = new short[vertexCount];
			model.vertexZ = new short[vertexCount];
			for (int i = 0; i < vertexCount; i++)
			{
				final int localX = vertexX[i];
				final int localY = vertexZ[i];
				// Vertices on a corner take that corner's shade directly; localY is read from
				// vertexZ. The corners map as 0,0 to x,y; 0,tileSize to x,y+1; tileSize,tileSize
				// to x+1,y+1; and tileSize,0 to x+1,y.
				if (localX == 0 && localY == 0)
					model.vertexShade[i] = (short) (baseShading[x][y] - appliedShading[x][y]);
				else if (localX == 0 && localY == tileSize)
					model.vertexShade[i] = (short) (baseShading[x][y + 1] - appliedShading[x][y + 1]);
				else if (localX == tileSize && localY == tileSize)
					model.vertexShade[i] = (short) (baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1]);
				else if (localX == tileSize && localY == 0)
					model.vertexShade[i] = (short) (baseShading[x + 1][y] - appliedShading[x + 1][y]);
				else
				{
					// Other vertices are interpolated bilinearly. shadeNear blends the two corners
					// at y by localX, and shadeFar blends the two at y+1; their sum, weighted by
					// localY, is shifted by 2 * shift, which divides by the square of the tile
					// width when tileSize is 1 << shift. With tileSize 128, shift 7 and corner
					// shades 40 and 60 along x on both rows, a vertex at 64,64 gets (6400 * 64 +
					// 6400 * 64) >> 14 = 50.
					final int shadeNear = (baseShading[x][y] - appliedShading[x][y]) * (tileSize - localX) + (baseShading[x + 1][y] - appliedShading[x + 1][y]) * localX;
					final int shadeFar = (baseShading[x][y + 1] - appliedShading[x][y + 1]) * (tileSize - localX) + (baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1]) * localX;
					model.vertexShade[i] = (short) (shadeNear * (tileSize - localY) + shadeFar * localY >> 2 * shift);
				}
				// globalX and globalY place the vertex in landscape units for interpolateHeight,
				// which is given globalY first.
				final int globalX = (x << shift) + localX;
				final int globalY = (y << shift) + localY;
				model.vertexX[i] = (short) localX;
				model.vertexZ[i] = (short) localY;
				// The stored height is the terrain height under the vertex plus the vertex's own
				// offset, or the terrain height alone when vertexHeight is null. It is narrowed to
				// short.
				model.vertexHeight[i] = (short) (interpolateHeight(globalY, 0, globalX) + (vertexHeight != null ? vertexHeight[i] : 0));
				// Shades are floored at 2, so a corner darkened past its base shade by
				// appliedShading stores 2 instead of a negative value.
				if (model.vertexShade[i] < 2)
					model.vertexShade[i] = 2;
			}
			// modes turns true when any face has a texture whose material is not hidden; only then
			// are the per-face texture arrays allocated.
			boolean modes = false;
			// The face arrays are sized to the faces counted here, so faces with no colour in
			// either array leave no empty slots.
			int opaqueFaceCount = 0;
			for (int i = 0; i < faceCount; i++)
			{
				if (faceColourA[i] >= 0 || faceColourB != null && faceColourB[i] >= 0)
					++opaqueFaceCount;
				final int texture = faceTexture[i];
				if (texture != -1)
				{
					// Every material lookup in this class goes through context.owner.findMaterial
					// with the same second argument.
					final MaterialSettings material = context.owner.findMaterial(texture, 26769);
					if (!material.hidden)
					{
						modes = true;
						// Flag 0x4 marks a model that uses a special material type, or a material
						// with nonzero speedU or speedV. The 3D draws filter on this flag through
						// their mode argument.
						if (isSpecialType(material.type) || material.speedU != 0 || material.speedV != 0)
							model.flags |= 0x4;
					}
				}
			}
			model.faceColours = new int[opaqueFaceCount];
			if (faceColourB != null)
				model.faceColours2 = new int[opaqueFaceCount];
			model.faceA = new short[opaqueFaceCount];
			model.faceB = new short[opaqueFaceCount];
			model.faceC = new short[opaqueFaceCount];
			if (modes)
			{
				model.faceTexture = new short[opaqueFaceCount];
				model.faceTextureParam = new short[opaqueFaceCount];
			}
			for (int i = 0; i < faceCount; i++)
				if (faceColourA[i] >= 0 || faceColourB != null && faceColourB[i] >= 0)
				{
					// model.faceCount serves as the write cursor into the compacted arrays and is
					// incremented once for each kept face. A face kept only for its faceColourB
					// entry stores -1 as its base colour.
					if (faceColourA[i] >= 0)
						model.faceColours[model.faceCount] = LoginCounter.resolveColour(faceColourA[i], false);
					else
						model.faceColours[model.faceCount] = -1;
					// A faceColourB entry of -1 is stored as -1, which drawOverlayTiles reads as
					// no overlay colour. Other values go through LoginCounter.resolveColour.
					if (faceColourB != null)
						if (faceColourB[i] != -1)
							model.faceColours2[model.faceCount] = LoginCounter.resolveColour(faceColourB[i], false);
						else
							model.faceColours2[model.faceCount] = -1;
					model.faceA[model.faceCount] = (short) faceA[i];
					model.faceB[model.faceCount] = (short) faceB[i];
					model.faceC[model.faceCount] = (short) faceC[i];
					// Kept faces whose texture is -1 or whose material is hidden store texture -1,
					// which the draws treat as a coloured face.
					if (modes)
						if (faceTexture[i] != -1 && !context.owner.findMaterial(faceTexture[i], 26769).hidden)
						{
							model.faceTexture[model.faceCount] = (short) faceTexture[i];
							model.faceTextureParam[model.faceCount] = (short) faceTextureParam[i];
						}
						else
							model.faceTexture[model.faceCount] = -1;
					++model.faceCount;
				}
			// No FlatTile is written for this cell, so drawFlatTile and drawOverlayTiles fall
			// through to this model.
			shadedModels[x][y] = model;
			return;
		}
		// Flat tile: if the first face has no colour in faceColourA or faceColourB, nothing is
		// stored for this cell.
		if (faceColourA[0] >= 0 || faceColourB != null && faceColourB[0] >= 0)
		{
			final FlatTile tile = new FlatTile();
			final int colour = faceColourA[0];
			final int texture = faceTexture[0];
			if (faceColourB != null)
			{
				// With an overlay, flatColour holds the overlay colour modulated by the shade of
				// corner x,y, and drawOverlayTiles uses it as one colour for the whole tile. Flag
				// 0x2 then records that the base colour is -1, and drawFlatTile skips tiles with
				// that flag.
				tile.flatColour = ArchiveHolder.modulateColour(baseShading[x][y] - appliedShading[x][y], (byte) 65, LoginCounter.resolveColour(faceColourB[0], false));
				if (colour == -1)
					tile.flags |= 2;
			}
			// Flag 0x1 marks the four corner heights as equal, which lets drawFlatTile project the
			// tile with one shared height.
			if (heights[x][y] == heights[x + 1][y] && heights[x][y] == heights[x + 1][y + 1] && heights[x][y] == heights[x][y + 1])
				tile.flags |= 0x1;
			MaterialSettings material = null;
			if (texture != -1)
				material = context.owner.findMaterial(texture, 26769);
			// Untextured, overlay-only and hidden-material tiles store finished corner colours.
			// Textured tiles store only the raw corner shades, which the draws combine with the
			// texture colour or look up in ClanPanel.colorTable.
			if (material == null || (tile.flags & 0x2) != 0 || material.hidden)
			{
				final short color = LoginCounter.resolveColour(colour, false);
				// Each corner colour is the resolved base colour modulated by that corner's shade.
				// Corner 0 is at x,y, 1 at x+1,y, 2 at x+1,y+1 and 3 at x,y+1. textureId -1 tells
				// the draws to use these colours as they are.
				tile.colour0 = (short) ArchiveHolder.modulateColour(baseShading[x][y] - appliedShading[x][y], (byte) -65, color);
				tile.colour1 = (short) ArchiveHolder.modulateColour(baseShading[x + 1][y] - appliedShading[x + 1][y], (byte) -65, color);
				tile.colour2 = (short) ArchiveHolder.modulateColour(baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1], (byte) 116, color);
				tile.colour3 = (short) ArchiveHolder.modulateColour(baseShading[x][y + 1] - appliedShading[x][y + 1], (byte) -48, color);
				tile.textureId = -1;
			}
			else
			{
				tile.colour0 = (short) (baseShading[x][y] - appliedShading[x][y]);
				tile.colour1 = (short) (baseShading[x + 1][y] - appliedShading[x + 1][y]);
				tile.colour2 = (short) (baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1]);
				tile.colour3 = (short) (baseShading[x][y + 1] - appliedShading[x][y + 1]);
				// The texture id is narrowed to short; drawFlatTile treats any value of 0 or more
				// as textured.
				tile.textureId = (short) texture;
				if (isSpecialType(material.type) || material.speedU != 0 || material.speedV != 0)
					tile.flags |= 0x4;
			}
			// This overwrites any earlier FlatTile for the cell and leaves shadedModels[x][y] as
			// it was.
			flatTiles[x][y] = tile;
		}
	}

	/**
	 * Releases the corner shading arrays. Both builders index them, so every buildTileData and
	 * buildTileColors call has to come first; the built tiles already hold the shades they need.
	 */
	@Override
	final void clearTiles()
	{
		baseShading = null;
		appliedShading = null;
	}

	/**
	 * Raises the darkening at corner x,y to alpha when alpha exceeds the stored value, so for
	 * alpha in 0..127 the corner keeps the largest value seen. A value above 127 is stored as a
	 * negative byte, and any later non-negative alpha then exceeds it.
	 */
	@Override
	final void applyShading(final int x, final int y, final int alpha)
	{
		if (appliedShading[x][y] < alpha)
			appliedShading[x][y] = (byte) alpha;
	}

	@Override
	final void applyOffset(final int x, final int y)
	{
		// Draws one tile with no mode filtering, reusing the projection and viewDistance left by
		// the most recent markBlocked or markWater call.
		drawTile(x, y, 0);
	}

	/**
	 * Caches the current Transform3D for a draw that divides by farDist, then draws each tile
	 * marked in blocked. blocked covers a square 2 * borderSize wide whose index 0 lies borderSize
	 * tiles before x and y; for example, x 10 with borderSize 3 maps tileX 0..5 to regionX 7..12.
	 * Tiles outside the landscape are skipped, and flags goes to drawTile as its mode filter.
	 */
	@Override
	final void markBlocked(final int x, final int y, final int borderSize, final boolean[][] blocked, final boolean lower, final int farDist, final int flags)
	{
		// The local named context shadows the field. m00, m10 and m20 feed screen x, m01, m11 and
		// m21 feed screen y, and m02, m12 and m22 feed depth, each with its own offset.
		final Transform3D context = this.context.transform;
		viewDistance = farDist;
		screenXPerX = context.m00;
		screenXPerY = context.m10;
		screenXPerZ = context.m20;
		screenXOffset = context.offX;
		screenYPerX = context.m01;
		screenYPerY = context.m11;
		screenYPerZ = context.m21;
		screenYOffset = context.offY;
		depthOffset = context.offZ;
		depthPerX = context.m02;
		depthPerY = context.m12;
		depthPerZ = context.m22;
		for (int tileX = 0; tileX < borderSize + borderSize; tileX++)
			for (int tileY = 0; tileY < borderSize + borderSize; tileY++)
				if (blocked[tileX][tileY])
				{
					final int regionX = x - borderSize + tileX;
					final int regionY = y - borderSize + tileY;
					// The bounds check lets the window reach past the landscape edge without
					// indexing outside the tile grids.
					if (regionX >= 0 && regionX < sizeX && regionY >= 0 && regionY < sizeY)
						drawTile(regionX, regionY, flags);
				}
	}

	/**
	 * Walks the same window as markBlocked but sets viewDistance to -1, so drawTile projects with
	 * per-vertex depth and drops a tile when any of its vertices lies at or before
	 * context.nearPlane.
	 */
	@Override
	final void markWater(final int x, final int y, final int borderSize, final boolean[][] blocked, final boolean lower, final int flags)
	{
		final Transform3D context = this.context.transform;
		viewDistance = -1;
		screenXPerX = context.m00;
		screenXPerY = context.m10;
		screenXPerZ = context.m20;
		screenXOffset = context.offX;
		screenYPerX = context.m01;
		screenYPerY = context.m11;
		screenYPerZ = context.m21;
		screenYOffset = context.offY;
		depthPerX = context.m02;
		depthPerY = context.m12;
		depthPerZ = context.m22;
		depthOffset = context.offZ;
		for (int tileX = 0; tileX < borderSize + borderSize; tileX++)
			for (int tileY = 0; tileY < borderSize + borderSize; tileY++)
				if (blocked[tileX][tileY])
				{
					final int regionX = x - borderSize + tileX;
					final int regionY = y - borderSize + tileY;
					if (regionX >= 0 && regionX < sizeX && regionY >= 0 && regionY < sizeY)
						drawTile(regionX, regionY, flags);
				}
	}

	@Override
	final void applyPalette(final AnimationSequence palette, final int[] origin)
	{
	}

	/**
	 * Draws the colour family flat on screen. regionX runs left to right from screenX, and regionZ
	 * runs bottom to top from screenY + startViewY, each tile taking a square step pixels wide.
	 * Quad tiles become two Gouraud or flat triangles at a fixed depth of 100, while vertex and
	 * model tiles map their local vertices into the square and draw their listed triangles.
	 * Smoothing is turned off for the call and then restored, and batching is off until the end.
	 */
	private final void drawShadedTiles(int screenX, final int screenY, final int tileDim, final int startX, final int startZ, final int endX, final int endZ, final boolean[][] visible, final RenderState2 threadState, final Rasterizer base, final int[] projectedX,
	                                   final int[] projectedY)
	{
		// tileDim is the tile width in pixels times 256. For example, tileDim 2048 over 16 rows
		// gives step 8 and startViewY 128, so the bottom row's base line lies 128 pixels below
		// screenY.
		final int startViewY = (endZ - startZ) * tileDim / 256;
		final int step = tileDim >> 8;
		final boolean smoothing = threadState.smoothingEnabled;
		context.setSmoothing(false);
		base.batching = false;
		base.clipEnabled = false;
		int screnenStartX = screenX;
		int startScreenY = screenY + startViewY;
		for (int regionX = startX; regionX < endX; regionX++)
		{
			for (int regionZ = startZ; regionZ < endZ; regionZ++)
			{
				// visible is offset by startX and startZ, so it only needs to cover the drawn
				// range.
				if (visible[regionX - startX][regionZ - startZ])
					if (shadedTiles != null)
					{
						if (shadedTiles[regionX][regionZ] != null)
						{
							final ShadedTile shadedTile = shadedTiles[regionX][regionZ];
							// Untextured tiles, tiles with flag 0x2 and tiles with a blend are
							// drawn from their stored corner colours. Only tiles with a usable
							// texture and no blend take the texture path.
							if (shadedTile.textureId == -1 || (shadedTile.flags & 0x2) != 0 || shadedTile.blend != 0)
								if (shadedTile.blend == 0)
								{
									// The first triangle covers corners x+1,z+1, x,z+1 and x+1,z
									// (colours C, D and B); the second covers x,z, x+1,z and x,z+1
									// (A, B and D). Screen y grows downward, so subtracting step
									// moves to the next z.
									base.fillTriangleGouraud(startScreenY - step, startScreenY - step, startScreenY, screnenStartX + step, screnenStartX, screnenStartX + step, 100.0F, 100.0F, 100.0F, shadedTile.colourC, shadedTile.colourD, shadedTile.colourB);
									base.fillTriangleGouraud(startScreenY, startScreenY, startScreenY - step, screnenStartX, screnenStartX + step, screnenStartX, 100.0F, 100.0F, 100.0F, shadedTile.colourA, shadedTile.colourB, shadedTile.colourD);
								}
								else
								{
									final int blend = shadedTile.blend;
									// With a blend, each corner passes only its top byte to
									// TextureSet.blendColor together with the blend colour, so the
									// corner's RGB does not enter the result.
									base.fillTriangleGouraud(startScreenY - step, startScreenY - step, startScreenY, screnenStartX + step, screnenStartX, screnenStartX + step, 100.0F, 100.0F, 100.0F, TextureSet.blendColor(-86, blend, shadedTile.colourC & 0xff000000),
									                         TextureSet.blendColor(-113, blend, shadedTile.colourD & 0xff000000), TextureSet.blendColor(-54, blend, shadedTile.colourB & 0xff000000));
									base.fillTriangleGouraud(startScreenY, startScreenY, startScreenY - step, screnenStartX, screnenStartX + step, screnenStartX, 100.0F, 100.0F, 100.0F, TextureSet.blendColor(-115, blend, shadedTile.colourA & 0xff000000),
									                         TextureSet.blendColor(111, blend, shadedTile.colourB & 0xff000000), TextureSet.blendColor(117, blend, shadedTile.colourD & 0xff000000));
								}
							else
							{
								final int textureId = shadedTile.textureId;
								// context.getTextureFlags supplies the value used as the texture's
								// colour, which ArchiveHolder.modulateColour combines with each
								// corner colour.
								final int textureCol = context.getTextureFlags(textureId);
								base.fillTriangleFlat(startScreenY - step, startScreenY - step, startScreenY, screnenStartX + step, screnenStartX, screnenStartX + step, 100.0F, 100.0F, 100.0F,
								                      ArchiveHolder.modulateColour(shadedTile.colourC, (byte) 103, textureCol), ArchiveHolder.modulateColour(shadedTile.colourD, (byte) 80, textureCol), ArchiveHolder.modulateColour(shadedTile.colourB, (byte) -37, textureCol));
								base.fillTriangleFlat(startScreenY, startScreenY, startScreenY - step, screnenStartX, screnenStartX + step, screnenStartX, 100.0F, 100.0F, 100.0F,
								                      ArchiveHolder.modulateColour(shadedTile.colourA, (byte) -46, textureCol), ArchiveHolder.modulateColour(shadedTile.colourB, (byte) 90, textureCol), ArchiveHolder.modulateColour(shadedTile.colourD, (byte) 83, textureCol));
							}
						}
						else if (vertexTiles[regionX][regionZ] != null)
						{
							// A vertex tile maps local coordinates into the square: x scales by
							// step / tileSize, and z is subtracted from the row base. With step 8
							// and tileSize 128, a vertex at 64,128 lands 4 pixels right of and 8
							// pixels above the row start.
							final VertexTile vertexTile = vertexTiles[regionX][regionZ];
							for (int vertex = 0; vertex < vertexTile.vertexCount; vertex++)
							{
								projectedX[vertex] = screnenStartX + vertexTile.vertexX[vertex] * step / tileSize;
								projectedY[vertex] = startScreenY - vertexTile.vertexZ[vertex] * step / tileSize;
							}
							for (int face = 0; face < vertexTile.faceCount; face++)
							{
								// Faces are consecutive vertex triples, 3 * face to 3 * face + 2,
								// matching the way buildTileColors lays out vertexTiles.
								final int vertexA = face * 3;
								final int vertexB = vertexA + 1;
								final int vertexC = vertexB + 1;
								final int x1 = projectedX[vertexA];
								final int x2 = projectedX[vertexB];
								final int x3 = projectedX[vertexC];
								final int y1 = projectedY[vertexA];
								final int y2 = projectedY[vertexB];
								final int y3 = projectedY[vertexC];
								// Overlay faces with a colour and no texture blend the face colour
								// using 255 minus each vertex's top byte, which buildTileColors
								// filled with the corner shade. -16777216 is 0xff000000, so a top
								// byte of 0x40 becomes 0xbf.
								if (vertexTile.faceColours != null && vertexTile.faceColours[face] != 0 && (vertexTile.faceTexture == null || vertexTile.faceTexture != null && vertexTile.faceTexture[face] == -1))
									base.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, 100.0F, 100.0F, 100.0F, TextureSet.blendColor(-55, vertexTile.faceColours[face], -16777216 - (vertexTile.vertexColours[vertexA] & 0xff000000)),
									                         TextureSet.blendColor(-16, vertexTile.faceColours[face], -16777216 - (vertexTile.vertexColours[vertexB] & 0xff000000)), TextureSet.blendColor(119, vertexTile.faceColours[face], -16777216 - (vertexTile.vertexColours[vertexC] & 0xff000000)));
								else if (vertexTile.faceTexture != null && vertexTile.faceTexture[face] != -1)
								{
									// A textured face is filled with the texture's single colour
									// at all three corners.
									final int textureCol = context.getTextureFlags(vertexTile.faceTexture[face]);
									base.fillTriangleFlat(y1, y2, y3, x1, x2, x3, 100.0F, 100.0F, 100.0F, textureCol, textureCol, textureCol);
								}
								else
									base.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, 100.0F, 100.0F, 100.0F, vertexTile.vertexColours[vertexA], vertexTile.vertexColours[vertexB], vertexTile.vertexColours[vertexC]);
							}
						}
					}
					else if (modelTiles[regionX][regionZ] != null)
					{
						// Model tiles use the same vertex mapping. A nonzero face colour fills the
						// face in that colour; otherwise the three vertex colours are
						// interpolated.
						final ModelTile modelTile = modelTiles[regionX][regionZ];
						for (int vertex = 0; vertex < modelTile.vertexCount; vertex++)
						{
							projectedX[vertex] = screnenStartX + modelTile.vertexX[vertex] * step / tileSize;
							projectedY[vertex] = startScreenY - modelTile.vertexZ[vertex] * step / tileSize;
						}
						for (int face = 0; face < modelTile.faceCount; face++)
						{
							final int vertexA = face * 3;
							final int vertexB = vertexA + 1;
							final int vertexC = vertexB + 1;
							final int x1 = projectedX[vertexA];
							final int x2 = projectedX[vertexB];
							final int x3 = projectedX[vertexC];
							final int y1 = projectedY[vertexA];
							final int y2 = projectedY[vertexB];
							final int y3 = projectedY[vertexC];
							if (modelTile.faceColours != null && modelTile.faceColours[face] != 0)
								base.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, 100.0F, 100.0F, 100.0F, modelTile.faceColours[face], modelTile.faceColours[face], modelTile.faceColours[face]);
							else
								base.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, 100.0F, 100.0F, 100.0F, modelTile.vertexColours[vertexA], modelTile.vertexColours[vertexB], modelTile.vertexColours[vertexC]);
						}
					}
				// Moves up one row. After a column finishes, the row base resets and x advances by
				// step.
				startScreenY -= step;
			}
			startScreenY = screenY + startViewY;
			screnenStartX += step;
		}
		base.batching = true;
		context.setSmoothing(smoothing);
	}

	/**
	 * Map-view draw for the flat family from buildTileData, using the same layout and triangle
	 * split as drawShadedTiles. Textured FlatTiles modulate their raw corner shades by the texture
	 * colour, untextured ones use their finished corner colours, and tiles with an overlay fill
	 * both triangles with flatColour. ShadedModels draw each indexed face with modulated vertex
	 * shades.
	 */
	private final void drawOverlayTiles(int screenX, final int screenY, final int tileDim, final int startX, final int startZ, final int endX, final int endZ, final boolean[][] visible, final RenderState2 threadState, final Rasterizer base, final int[] projectedX,
	                                    final int[] projectedY)
	{
		final int startViewY = (endZ - startZ) * tileDim / 256;
		final int step = tileDim >> 8;
		final boolean smoothing = threadState.smoothingEnabled;
		context.setSmoothing(false);
		base.batching = false;
		base.clipEnabled = false;
		int startScreenX = screenX;
		int startScreenY = screenY + startViewY;
		for (int regionX = startX; regionX < endX; regionX++)
		{
			for (int regionZ = startZ; regionZ < endZ; regionZ++)
			{
				if (visible[regionX - startX][regionZ - startZ])
					if (flatTiles[regionX][regionZ] != null)
					{
						final FlatTile flatTile = flatTiles[regionX][regionZ];
						// flatColour -1 marks a tile without an overlay. Corner values are stored
						// as signed shorts, so masking with 0xffff restores the unsigned value
						// before it is used.
						if (flatTile.textureId != -1 && (flatTile.flags & 0x2) == 0 && flatTile.flatColour == -1)
						{
							final int textureCol = context.getTextureFlags(flatTile.textureId);
							base.fillTriangleFlat(startScreenY - step, startScreenY - step, startScreenY, startScreenX + step, startScreenX, startScreenX + step, 100.0F, 100.0F, 100.0F,
							                      ArchiveHolder.modulateColour(flatTile.colour2 & 0xffff, (byte) 79, textureCol), ArchiveHolder.modulateColour(flatTile.colour3 & 0xffff, (byte) 59, textureCol), ArchiveHolder.modulateColour(flatTile.colour1 & 0xffff, (byte) 70, textureCol));
							base.fillTriangleFlat(startScreenY, startScreenY, startScreenY - step, startScreenX, startScreenX + step, startScreenX, 100.0F, 100.0F, 100.0F,
							                      ArchiveHolder.modulateColour(flatTile.colour0 & 0xffff, (byte) 77, textureCol), ArchiveHolder.modulateColour(flatTile.colour1 & 0xffff, (byte) 99, textureCol), ArchiveHolder.modulateColour(flatTile.colour3 & 0xffff, (byte) -36, textureCol));
						}
						else if (flatTile.flatColour == -1)
						{
							base.fillTriangleFlat(startScreenY - step, startScreenY - step, startScreenY, startScreenX + step, startScreenX, startScreenX + step, 100.0F, 100.0F, 100.0F, flatTile.colour2 & 0xffff, flatTile.colour3 & 0xffff, flatTile.colour1 & 0xffff);
							base.fillTriangleFlat(startScreenY, startScreenY, startScreenY - step, startScreenX, startScreenX + step, startScreenX, 100.0F, 100.0F, 100.0F, flatTile.colour0 & 0xffff, flatTile.colour1 & 0xffff, flatTile.colour3 & 0xffff);
						}
						else
						{
							// An overlay tile ignores its corner colours and texture and draws one
							// colour across both triangles.
							final int flatColour = flatTile.flatColour;
							base.fillTriangleFlat(startScreenY - step, startScreenY - step, startScreenY, startScreenX + step, startScreenX, startScreenX + step, 100.0F, 100.0F, 100.0F, flatColour, flatColour, flatColour);
							base.fillTriangleFlat(startScreenY, startScreenY, startScreenY - step, startScreenX, startScreenX + step, startScreenX, 100.0F, 100.0F, 100.0F, flatColour, flatColour, flatColour);
						}
					}
					else if (shadedModels[regionX][regionZ] != null)
					{
						// ShadedModel faces reach their vertices through faceA, faceB and faceC,
						// unlike the consecutive triples of vertex tiles.
						final ShadedModel model = shadedModels[regionX][regionZ];
						for (int vertex = 0; vertex < model.vertexCount; vertex++)
						{
							projectedX[vertex] = startScreenX + model.vertexX[vertex] * step / tileSize;
							projectedY[vertex] = startScreenY - model.vertexZ[vertex] * step / tileSize;
						}
						for (int face = 0; face < model.faceCount; face++)
						{
							final short vertexA = model.faceA[face];
							final short vertexB = model.faceB[face];
							final short vertexC = model.faceC[face];
							final int x1 = projectedX[vertexA];
							final int x2 = projectedX[vertexB];
							final int x3 = projectedX[vertexC];
							final int y1 = projectedY[vertexA];
							final int y2 = projectedY[vertexB];
							final int y3 = projectedY[vertexC];
							// Each face takes its colour in this order of priority: an overlay
							// colour in faceColours2, then a visible texture, then the base
							// colour, each modulated by the three vertex shades.
							if (model.faceColours2 != null && model.faceColours2[face] != -1)
							{
								final int colour = model.faceColours2[face];
								base.fillTriangleFlat(y1, y2, y3, x1, x2, x3, 100.0F, 100.0F, 100.0F, ArchiveHolder.modulateColour(model.vertexShade[vertexA], (byte) 83, colour), ArchiveHolder.modulateColour(model.vertexShade[vertexB], (byte) 116, colour),
								                      ArchiveHolder.modulateColour(model.vertexShade[vertexC], (byte) -55, colour));
							}
							else if (model.faceTexture != null && model.faceTexture[face] != -1)
							{
								final int textureCol = context.getTextureFlags(model.faceTexture[face]);
								base.fillTriangleFlat(y1, y2, y3, x1, x2, x3, 100.0F, 100.0F, 100.0F, ArchiveHolder.modulateColour(model.vertexShade[vertexA], (byte) 68, textureCol), ArchiveHolder.modulateColour(model.vertexShade[vertexB], (byte) 70, textureCol),
								                      ArchiveHolder.modulateColour(model.vertexShade[vertexC], (byte) -18, textureCol));
							}
							else
							{
								final int colour = model.faceColours[face];
								base.fillTriangleFlat(y1, y2, y3, x1, x2, x3, 100.0F, 100.0F, 100.0F, ArchiveHolder.modulateColour(model.vertexShade[vertexA], (byte) 80, colour), ArchiveHolder.modulateColour(model.vertexShade[vertexB], (byte) -128, colour),
								                      ArchiveHolder.modulateColour(model.vertexShade[vertexC], (byte) -66, colour));
							}
						}
					}
				startScreenY -= step;
			}
			startScreenY = screenY + startViewY;
			startScreenX += step;
		}
		base.batching = true;
		context.setSmoothing(smoothing);
	}

	/**
	 * Returns null, so this landscape supplies no raster of its own.
	 */
	@Override
	final RasterBase createRaster(final int width, final int height, final RasterBase template)
	{
		return null;
	}

	/**
	 * Stores tile x,y from a triangle list with three vertices per face, taking local positions
	 * from constructX and constructZ along with height offsets, per-vertex fog intensities, base
	 * colours, overlay colours, textures and texture scales. With renderFlags bit 0x20 clear it
	 * builds a ModelTile; otherwise a six-vertex quad that passes the flat test becomes a
	 * ShadedTile, and anything else becomes a VertexTile. constructColors and overlayColours are
	 * rewritten in place.
	 */
	@Override
	final void buildTileColors(final int x, final int y, final int[] constructX, final int[] constructHeight, final int[] constructZ, final int[] constructIntensities,
	                           final int[] constructColors, final int[] overlayColours, final int[] overlayTextures, final int[] overlayTextureSubdivisions, final int fogColour,
	                           final int fogRange, final int texCoordsC, final boolean smooth)
	{
		// shaded here means bit 0x20 is clear. It is unrelated to the shaded argument of the 3D
		// draws, which comes from the thread state.
		final boolean shaded = (renderFlags & 0x20) == 0;
		if (shadedTiles == null && !shaded)
		{
			shadedTiles = new ShadedTile[sizeX][sizeY];
			vertexTiles = new VertexTile[sizeX][sizeY];
		}
		else if (modelTiles == null && shaded)
			modelTiles = new ModelTile[sizeX][sizeY];
		else if (flatTiles != null)
			throw new IllegalStateException();
		// An empty vertex list stores nothing, but only after the grids have been created.
		if (constructX == null || constructX.length == 0)
			return;
		// Each base colour becomes the RGB from ClanPanel.colorTable shifted up 8 bits with 0xff
		// in the low byte, and -1 becomes 0. From here on, 0 means no colour, and >> 8 recovers
		// the RGB.
		for (int v = 0; v < constructColors.length; v++)
			if (constructColors[v] == -1)
				constructColors[v] = 0;
			else
				constructColors[v] = ClanPanel.colorTable[LoginCounter.resolveColour(constructColors[v], false) & 0xffff] << 8 | 0xff;
		if (overlayColours != null)
			for (int v = 0; v < overlayColours.length; v++)
				if (overlayColours[v] == -1)
					overlayColours[v] = 0;
				else
					overlayColours[v] = ClanPanel.colorTable[LoginCounter.resolveColour(overlayColours[v], false) & 0xffff] << 8 | 0xff;
		if (shaded)
		{
			// Every array is sized per vertex, including faceTexture and faceTextureW, because
			// drawSmoothTile reads the texture of each face's three vertices.
			final ModelTile tile = new ModelTile();
			tile.vertexCount = (short) constructX.length;
			tile.faceCount = (short) (constructX.length / 3);
			tile.vertexX = new short[tile.vertexCount];
			tile.vertexHeight = new short[tile.vertexCount];
			tile.vertexZ = new short[tile.vertexCount];
			tile.vertexColours = new int[tile.vertexCount];
			tile.faceTexture = new short[tile.vertexCount];
			tile.faceTextureW = new short[tile.vertexCount];
			// vertexShade is allocated even without an overlay but is written only when
			// overlayColours is present; vertexLight exists only when intensities are given.
			tile.vertexShade = new byte[tile.vertexCount];
			if (constructIntensities != null)
				tile.vertexLight = new short[tile.vertexCount];
			for (int v = 0; v < tile.vertexCount; v++)
			{
				final int localX = constructX[v];
				final int localY = constructZ[v];
				int baseIntensity;
				// Uses the same corner lookup and bilinear interpolation as buildTileData, with
				// constructZ as the second axis.
				if (localX == 0 && localY == 0)
					baseIntensity = baseShading[x][y] - appliedShading[x][y];
				else if (localX == 0 && localY == tileSize)
					baseIntensity = baseShading[x][y + 1] - appliedShading[x][y + 1];
				else if (localX == tileSize && localY == tileSize)
					baseIntensity = baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1];
				else if (localX == tileSize && localY == 0)
					baseIntensity = baseShading[x + 1][y] - appliedShading[x + 1][y];
				else
				{
					final int shadeNear = (baseShading[x][y] - appliedShading[x][y]) * (tileSize - localX) + (baseShading[x + 1][y] - appliedShading[x + 1][y]) * localX;
					final int shadeFar = (baseShading[x][y + 1] - appliedShading[x][y + 1]) * (tileSize - localX) + (baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1]) * localX;
					baseIntensity = shadeNear * (tileSize - localY) + shadeFar * localY >> 2 * shift;
				}
				final int globalX = (x << shift) + localX;
				final int globalY = (y << shift) + localY;
				tile.vertexX[v] = (short) localX;
				tile.vertexZ[v] = (short) localY;
				// The height is the interpolated terrain plus this vertex's offset; drawSmoothTile
				// later lowers it by the vertex light when shaded fog applies.
				tile.vertexHeight[v] = (short) (interpolateHeight(globalY, 0, globalX) + (constructHeight != null ? constructHeight[v] : 0));
				// A negative shade, which arises when appliedShading exceeds the base, is clamped
				// to 0 here instead of to the floor of 2 used by buildTileData.
				if (baseIntensity < 0)
					baseIntensity = 0;
				// A vertex without a base colour stores colour 0, so drawSmoothTile skips every
				// face whose first vertex is such a vertex.
				if (constructColors[v] == 0)
				{
					tile.vertexColours[v] = 0;
					if (overlayColours != null)
						tile.vertexShade[v] = (byte) baseIntensity;
				}
				else
				{
					int fogIntensity = 0;
					if (constructIntensities != null)
					{
						tile.vertexLight[v] = (short) constructIntensities[v];
						final int lightIntensity = tile.vertexLight[v];
						if (fogRange != 0)
						{
							// The fog weight is 255 * light / fogRange, clamped to 0..255. A
							// fogRange of 0 leaves the weight at 0 and avoids dividing by zero.
							// For example, light 32 with fogRange 128 gives 63.
							fogIntensity = 255 * lightIntensity / fogRange;
							if (fogIntensity < 0)
								fogIntensity = 0;
							else if (fogIntensity > 255)
								fogIntensity = 255;
						}
					}
					// Alpha defaults to opaque. If this vertex's texture has a special material,
					// it switches to -1694498816, which is 0x9B000000, the same top byte the other
					// draws give special materials.
					int alphaBits = -16777216;
					if (overlayTextures[v] != -1)
					{
						final MaterialSettings material = context.owner.findMaterial(overlayTextures[v], 26769);
						if (isSpecialType(material.type))
							alphaBits = -1694498816;
					}
					// The base RGB is shaded by baseIntensity through shadeColor, then blended
					// with fogColour by the fog weight through ResourceQueue.blendColor, and
					// finally given the alpha bits.
					tile.vertexColours[v] = alphaBits | ResourceQueue.blendColor(fogColour, (byte) -113, fogIntensity, shadeColor(constructColors[v] >> 8, baseIntensity));
					if (overlayColours != null)
						tile.vertexShade[v] = (byte) baseIntensity;
				}
				// The texture id and scale are copied for every vertex, including uncoloured ones.
				tile.faceTexture[v] = (short) overlayTextures[v];
				tile.faceTextureW[v] = (short) overlayTextureSubdivisions[v];
			}
			// faceColours exists only when there are overlays. A face's overlay colour is read
			// from its first vertex, and faces whose first vertex has no overlay keep 0.
			if (overlayColours != null)
				tile.faceColours = new int[tile.faceCount];
			for (int face = 0; face < tile.faceCount; face++)
			{
				final int vertexA = face * 3;
				// Operator precedence makes this 0xff000000 | (overlay >> 8): the low 0xff marker
				// is shifted out and the RGB gets full alpha.
				if (overlayColours != null && overlayColours[vertexA] != 0)
					tile.faceColours[face] = 0xff000000 | overlayColours[vertexA] >> 8;
			}
			modelTiles[x][y] = tile;
			return;
		}
		// The quad test for the ShadedTile path requires exactly six vertices, all four corners
		// present, the same colour on every repeat of a corner, no height offsets on the first
		// four vertices, and the first four vertices within one tileSize of each other on each
		// axis.
		boolean flat = true;
		int vertexA = -1;
		int vertexB = -1;
		int vertexC = -1;
		int vertexD = -1;
		if (constructX.length == 6)
		{
			// Vertices are classified by the corner they sit on. A repeated corner must match the
			// colour of its earlier occurrence, and a vertex that is not on a corner is left
			// unclassified.
			for (int v = 0; v < 6; v++)
				if (constructX[v] == 0 && constructZ[v] == 0)
				{
					if (vertexA != -1 && constructColors[vertexA] != constructColors[v])
					{
						flat = false;
						break;
					}
					vertexA = v;
				}
				else if (constructX[v] == tileSize && constructZ[v] == 0)
				{
					if (vertexB != -1 && constructColors[vertexB] != constructColors[v])
					{
						flat = false;
						break;
					}
					vertexB = v;
				}
				else if (constructX[v] == tileSize && constructZ[v] == tileSize)
				{
					if (vertexC != -1 && constructColors[vertexC] != constructColors[v])
					{
						flat = false;
						break;
					}
					vertexC = v;
				}
				else if (constructX[v] == 0 && constructZ[v] == tileSize)
				{
					if (vertexD != -1 && constructColors[vertexD] != constructColors[v])
					{
						flat = false;
						break;
					}
					vertexD = v;
				}
			// A missing corner fails the test, so a six-vertex tile with one vertex inside the
			// square passes only if the other five vertices include all four corners.
			if (vertexA == -1 || vertexB == -1 || vertexC == -1 || vertexD == -1)
				flat = false;
			if (flat)
			{
				// Only the first four height offsets are checked.
				if (constructHeight != null)
					for (int v = 0; v < 4; v++)
						if (constructHeight[v] != 0)
						{
							flat = false;
							break;
						}
				if (flat)
					for (int v = 1; v < 4; v++)
					{
						// With tileSize 128 and vertex 0 at 0,0, vertices 1..3 may sit only at 0
						// or 128 on each axis; 64 fails the test.
						if (constructX[v] != constructX[0] && constructX[v] != constructX[0] + tileSize && constructX[v] != constructX[0] - tileSize)
						{
							flat = false;
							break;
						}
						if (constructZ[v] != constructZ[0] && constructZ[v] != constructZ[0] + tileSize && constructZ[v] != constructZ[0] - tileSize)
						{
							flat = false;
							break;
						}
					}
			}
		}
		else
			flat = false;
		if (flat)
		{
			final ShadedTile tile = new ShadedTile();
			// firstColour holds vertex 0's converted colour. Without an overlay, an uncoloured
			// tile stores nothing and is never drawn.
			final int firstColour = constructColors[0];
			// The corner colours come from the classified vertices, but the texture is read from
			// vertex 0 alone.
			final int textureId = overlayTextures[0];
			// blend keeps the overlay RGB of vertex 0. A nonzero blend makes drawShadedTiles mix
			// colours and makes each corner below carry its inverted shade in its top bits.
			if (overlayColours != null)
			{
				tile.blend = overlayColours[0] >> 8;
				// An overlay tile without a base colour is flagged 0x2. drawShadedTile skips such
				// tiles in 3D, while drawShadedTiles still draws them on the map.
				if (firstColour == 0)
					tile.flags |= 0x2;
			}
			else if (firstColour == 0)
				return;
			// Flag 0x1 records equal corner heights; drawShadedTile uses one shared height only
			// when it is also drawing without shaded fog.
			if (heights[x][y] == heights[x + 1][y] && heights[x][y] == heights[x + 1][y + 1] && heights[x][y] == heights[x][y + 1])
				tile.flags |= 0x1;
			// Both branches produce finished corner colours and differ only in whether textureId
			// keeps the texture, so untextured tiles, tiles without a base colour and tiles with a
			// hidden material store -1.
			if (textureId == -1 || (tile.flags & 0x2) != 0 || context.owner.findMaterial(textureId, 26769).hidden)
			{
				// Each corner's fog weight comes from that corner's vertex intensity and stays 0
				// without intensities or with fogRange 0. For example, intensity 300 with fogRange
				// 100 computes 765, which is clamped to 255.
				int fogIntensity = 0;
				if (constructIntensities != null && fogRange != 0)
				{
					fogIntensity = 255 * constructIntensities[vertexA] / fogRange;
					if (fogIntensity < 0)
						fogIntensity = 0;
					else if (fogIntensity > 255)
						fogIntensity = 255;
				}
				// Each corner colour is the corner's RGB shaded by that corner's shade, then
				// passed through ResourceQueue.blendColor with fogColour and the fog weight of
				// that corner's vertex.
				tile.colourA = ResourceQueue.blendColor(fogColour, (byte) -95, fogIntensity, shadeColor(constructColors[vertexA] >> 8, baseShading[x][y] - appliedShading[x][y]));
				// (255 - shade) << 25 keeps only the low 7 bits of the difference, doubled, in the
				// top byte. For example, shade 60 gives 195, and 195 << 25 leaves 134 in the top
				// byte.
				if (tile.blend != 0)
					tile.colourA |= 255 - (baseShading[x][y] - appliedShading[x][y]) << 25;
				fogIntensity = 0;
				if (constructIntensities != null && fogRange != 0)
				{
					fogIntensity = 255 * constructIntensities[vertexB] / fogRange;
					if (fogIntensity < 0)
						fogIntensity = 0;
					else if (fogIntensity > 255)
						fogIntensity = 255;
				}
				tile.colourB = ResourceQueue.blendColor(fogColour, (byte) -91, fogIntensity, shadeColor(constructColors[vertexB] >> 8, baseShading[x + 1][y] - appliedShading[x + 1][y]));
				if (tile.blend != 0)
					tile.colourB |= 255 - (baseShading[x + 1][y] - appliedShading[x + 1][y]) << 25;
				fogIntensity = 0;
				if (constructIntensities != null && fogRange != 0)
				{
					fogIntensity = 255 * constructIntensities[vertexC] / fogRange;
					if (fogIntensity < 0)
						fogIntensity = 0;
					else if (fogIntensity > 255)
						fogIntensity = 255;
				}
				tile.colourC = ResourceQueue.blendColor(fogColour, (byte) -79, fogIntensity, shadeColor(constructColors[vertexC] >> 8, baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1]));
				if (tile.blend != 0)
					tile.colourC |= 255 - (baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1]) << 25;
				fogIntensity = 0;
				if (constructIntensities != null && fogRange != 0)
				{
					fogIntensity = 255 * constructIntensities[vertexD] / fogRange;
					if (fogIntensity < 0)
						fogIntensity = 0;
					else if (fogIntensity > 255)
						fogIntensity = 255;
				}
				tile.colourD = ResourceQueue.blendColor(fogColour, (byte) -91, fogIntensity, shadeColor(constructColors[vertexD] >> 8, baseShading[x][y + 1] - appliedShading[x][y + 1]));
				if (tile.blend != 0)
					tile.colourD |= 255 - (baseShading[x][y + 1] - appliedShading[x][y + 1]) << 25;
				tile.textureId = -1;
			}
			else
			{
				// Textured branch: it computes the same colours, fog and top bits as above and
				// keeps the texture id for the textured draws.
				int fogIntensity = 0;
				if (constructIntensities != null && fogRange != 0)
				{
					fogIntensity = 255 * constructIntensities[vertexA] / fogRange;
					if (fogIntensity < 0)
						fogIntensity = 0;
					else if (fogIntensity > 255)
						fogIntensity = 255;
				}
				tile.colourA = ResourceQueue.blendColor(fogColour, (byte) -88, fogIntensity, shadeColor(constructColors[vertexA] >> 8, baseShading[x][y] - appliedShading[x][y]));
				if (tile.blend != 0)
					tile.colourA |= 255 - (baseShading[x][y] - appliedShading[x][y]) << 25;
				fogIntensity = 0;
				if (constructIntensities != null && fogRange != 0)
				{
					fogIntensity = 255 * constructIntensities[vertexB] / fogRange;
					if (fogIntensity < 0)
						fogIntensity = 0;
					else if (fogIntensity > 255)
						fogIntensity = 255;
				}
				tile.colourB = ResourceQueue.blendColor(fogColour, (byte) -114, fogIntensity, shadeColor(constructColors[vertexB] >> 8, baseShading[x + 1][y] - appliedShading[x + 1][y]));
				if (tile.blend != 0)
					tile.colourB |= 255 - (baseShading[x + 1][y] - appliedShading[x + 1][y]) << 25;
				fogIntensity = 0;
				if (constructIntensities != null && fogRange != 0)
				{
					fogIntensity = 255 * constructIntensities[vertexC] / fogRange;
					if (fogIntensity < 0)
						fogIntensity = 0;
					else if (fogIntensity > 255)
						fogIntensity = 255;
				}
				tile.colourC = ResourceQueue.blendColor(fogColour, (byte) -88, fogIntensity, shadeColor(constructColors[vertexC] >> 8, baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1]));
				if (tile.blend != 0)
					tile.colourC |= 255 - (baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1]) << 25;
				fogIntensity = 0;
				if (constructIntensities != null && fogRange != 0)
				{
					fogIntensity = 255 * constructIntensities[vertexD] / fogRange;
					if (fogIntensity < 0)
						fogIntensity = 0;
					else if (fogIntensity > 255)
						fogIntensity = 255;
				}
				tile.colourD = ResourceQueue.blendColor(fogColour, (byte) -77, fogIntensity, shadeColor(constructColors[vertexD] >> 8, baseShading[x][y + 1] - appliedShading[x][y + 1]));
				if (tile.blend != 0)
					tile.colourD |= 255 - (baseShading[x][y + 1] - appliedShading[x][y + 1]) << 25;
				tile.textureId = (short) textureId;
			}
			// The per-corner intensities are kept so that drawShadedTile can lower each corner by
			// shade * weight / 255 when drawing with shaded fog.
			if (constructIntensities != null)
			{
				tile.shadeC = (short) constructIntensities[vertexC];
				tile.shadeD = (short) constructIntensities[vertexD];
				tile.shadeB = (short) constructIntensities[vertexB];
				tile.shadeA = (short) constructIntensities[vertexA];
			}
			shadedTiles[x][y] = tile;
			return;
		}
		// Irregular tile: as with ModelTile, the vertices form consecutive face triples, but
		// colours are finished per vertex and textures are resolved per face.
		final VertexTile tile = new VertexTile();
		tile.vertexCount = (short) constructX.length;
		tile.faceCount = (short) (constructX.length / 3);
		tile.vertexX = new short[tile.vertexCount];
		tile.vertexHeightTmp = new short[tile.vertexCount];
		tile.vertexZ = new short[tile.vertexCount];
		tile.vertexColours = new int[tile.vertexCount];
		if (constructIntensities != null)
			tile.vertexLight = new short[tile.vertexCount];
		for (int v = 0; v < tile.vertexCount; v++)
		{
			final int localX = constructX[v];
			final int localY = constructZ[v];
			int baseIntensity;
			if (localX == 0 && localY == 0)
				baseIntensity = baseShading[x][y] - appliedShading[x][y];
			else if (localX == 0 && localY == tileSize)
				baseIntensity = baseShading[x][y + 1] - appliedShading[x][y + 1];
			else if (localX == tileSize && localY == tileSize)
				baseIntensity = baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1];
			else if (localX == tileSize && localY == 0)
				baseIntensity = baseShading[x + 1][y] - appliedShading[x + 1][y];
			else
			{
				final int shadeNear = (baseShading[x][y] - appliedShading[x][y]) * (tileSize - localX) + (baseShading[x + 1][y] - appliedShading[x + 1][y]) * localX;
				final int shadeFar = (baseShading[x][y + 1] - appliedShading[x][y + 1]) * (tileSize - localX) + (baseShading[x + 1][y + 1] - appliedShading[x + 1][y + 1]) * localX;
				baseIntensity = shadeNear * (tileSize - localY) + shadeFar * localY >> 2 * shift;
			}
			final int globalX = (x << shift) + localX;
			final int globalY = (y << shift) + localY;
			tile.vertexX[v] = (short) localX;
			tile.vertexZ[v] = (short) localY;
			tile.vertexHeightTmp[v] = (short) (interpolateHeight(globalY, 0, globalX) + (constructHeight != null ? constructHeight[v] : 0));
			// Clamped to 0, as for ModelTile.
			if (baseIntensity < 0)
				baseIntensity = 0;
			// With an overlay, an uncoloured vertex carries only its shade in the top bits and RGB
			// 0, so the untextured 3D draws skip faces that start at it.
			if (constructColors[v] == 0)
			{
				if (overlayColours != null)
					tile.vertexColours[v] = baseIntensity << 25;
				else
					tile.vertexColours[v] = 0;
				continue;
			}
			int fogIntensity = 0;
			if (constructIntensities != null)
			{
				// vertexLight is filled only for coloured vertices; uncoloured ones skip ahead
				// before this line and keep 0.
				final short lightIntensity = tile.vertexLight[v] = (short) constructIntensities[v];
				if (fogRange != 0)
				{
					fogIntensity = 255 * lightIntensity / fogRange;
					if (fogIntensity < 0)
						fogIntensity = 0;
					else if (fogIntensity > 255)
						fogIntensity = 255;
				}
			}
			tile.vertexColours[v] = ResourceQueue.blendColor(fogColour, (byte) -108, fogIntensity, shadeColor(constructColors[v] >> 8, baseIntensity));
			// With an overlay, the shade goes into the top bits, which drawShadedTiles inverts
			// into the alpha for its overlay blend.
			if (overlayColours != null)
				tile.vertexColours[v] |= baseIntensity << 25;
		}
		// This material pass reads each face's texture from its first vertex to set
		// anyFaceTextured and flag 0x4.
		boolean anyFaceTextured = false;
		for (int i = 0; i < tile.faceCount; i++)
		{
			final int texture = overlayTextures[i * 3];
			if (texture != -1)
			{
				final MaterialSettings material = context.owner.findMaterial(texture, 26769);
				if (!material.hidden)
				{
					anyFaceTextured = true;
					// Flag 0x4 marks a special or moded material, as for the flat and model tiles.
					if (isSpecialType(material.type) || material.speedU != 0 || material.speedV != 0)
						tile.flags |= 0x4;
				}
			}
		}
		if (overlayColours != null)
			tile.faceColours = new int[tile.faceCount];
		// The texture arrays exist only when some face has a visible texture; drawShadedTile
		// checks faceTexture for null to choose its untextured loop.
		if (anyFaceTextured)
		{
			tile.faceTexture = new short[tile.faceCount];
			tile.faceTextureW = new short[tile.faceCount];
		}
		for (int face = 0; face < tile.faceCount; face++)
		{
			final int vertexIndex = face * 3;
			// faceColours[face] holds the overlay RGB of the face's first vertex, without the full
			// alpha that ModelTile adds.
			if (overlayColours != null && overlayColours[vertexIndex] != 0)
				tile.faceColours[face] = overlayColours[vertexIndex] >> 8;
			// Without any textures, the loop ends after storing the overlay colour.
			if (!anyFaceTextured)
				continue;
			final int vertexBI = vertexIndex + 1;
			final int vertexCI = vertexBI + 1;
			boolean faceHasTexture = false;
			// faceFullyTextured ends true only if all three vertices have a visible texture, while
			// faceHasTexture is true if any of them does.
			boolean faceFullyTextured = true;
			int textureId = overlayTextures[vertexIndex];
			if (textureId != -1 && !context.owner.findMaterial(textureId, 26769).hidden)
				faceHasTexture = true;
			else
				faceFullyTextured = false;
			textureId = overlayTextures[vertexBI];
			if (textureId != -1 && !context.owner.findMaterial(textureId, 26769).hidden)
				faceHasTexture = true;
			else
				faceFullyTextured = false;
			textureId = overlayTextures[vertexCI];
			if (textureId != -1 && !context.owner.findMaterial(textureId, 26769).hidden)
				faceHasTexture = true;
			else
				faceFullyTextured = false;
			// A partly textured face is drawn untextured. Each textured vertex takes its
			// material's averageColour through the colour table, which replaces its stored value,
			// while untextured vertices keep theirs. A face with no textured vertex also gets
			// texture -1.
			if (!faceFullyTextured)
			{
				if (faceHasTexture)
				{
					textureId = overlayTextures[vertexIndex];
					if (textureId != -1 && !context.owner.findMaterial(textureId, 26769).hidden)
					{
						final int averageColour = context.owner.findMaterial(textureId, 26769).averageColour & 0xffff;
						tile.vertexColours[vertexIndex] = ClanPanel.colorTable[LoginCounter.resolveColour(averageColour, false) & 0xffff];
					}
					textureId = overlayTextures[vertexBI];
					if (textureId != -1 && !context.owner.findMaterial(textureId, 26769).hidden)
					{
						final int averageColour = context.owner.findMaterial(textureId, 26769).averageColour & 0xffff;
						tile.vertexColours[vertexBI] = ClanPanel.colorTable[LoginCounter.resolveColour(averageColour, false) & 0xffff];
					}
					textureId = overlayTextures[vertexCI];
					if (textureId != -1 && !context.owner.findMaterial(textureId, 26769).hidden)
					{
						final int averageColour = context.owner.findMaterial(textureId, 26769).averageColour & 0xffff;
						tile.vertexColours[vertexCI] = ClanPanel.colorTable[LoginCounter.resolveColour(averageColour, false) & 0xffff];
					}
				}
				tile.faceTexture[face] = -1;
				continue;
			}
			// A fully textured face takes its texture id from its third vertex and its scale from
			// its first.
			tile.faceTexture[face] = (short) overlayTextures[vertexCI];
			tile.faceTextureW[face] = (short) overlayTextureSubdivisions[vertexIndex];
		}
		vertexTiles[x][y] = tile;
	}

	/**
	 * 3D draw for the FlatTile/ShadedModel family. mode filters on the 0x4 flag: bit 0x1 skips
	 * flagged tiles, bit 0x2 skips unflagged ones, and 0 draws everything. All projection values
	 * come from the fields cached by markBlocked or markWater.
	 */
	private final void drawFlatTile(final int x, final int y, final Rasterizer target, final int[] projectedX, final int[] projectedY, final int[] projectedDepth, final int[] fadeFactors, final int mode)
	{
		// A cell without a FlatTile falls back to its ShadedModel, and a cell with neither draws
		// nothing.
		final FlatTile tile = flatTiles[x][y];
		if (tile == null)
		{
			final ShadedModel model = shadedModels[x][y];
			if (model == null)
				return;
			// Under this filter, mode 3 drops every model.
			if (mode != 0)
			{
				if ((model.flags & 0x4) != 0)
				{
					if ((mode & 0x1) != 0)
						return;
				}
				else if ((mode & 0x2) != 0)
					return;
			}
			// In perspective projection the whole model is dropped as soon as one vertex lies at
			// or behind the near plane, before any face is drawn.
			if (viewDistance == -1)
				for (int vertex = 0; vertex < model.vertexCount; vertex++)
				{
					final int worldX = model.vertexX[vertex] + (x << shift);
					final short height = model.vertexHeight[vertex];
					final int worldZ = model.vertexZ[vertex] + (y << shift);
					final float depth = depthOffset + (depthPerX * worldX + depthPerY * height + depthPerZ * worldZ);
					if (depth <= context.nearPlane)
						return;
					final float viewX = screenXOffset + (screenXPerX * worldX + screenXPerY * height + screenXPerZ * worldZ);
					final float viewY = screenYOffset + (screenYPerX * worldX + screenYPerY * height + screenYPerZ * worldZ);
					// The screen position is the target origin plus the view coordinate scaled by
					// projScaleX or projScaleY and divided by depth; the depth is truncated to int
					// for the rasterizer.
					projectedX[vertex] = target.originX + (int) (viewX * context.projScaleX / depth);
					projectedY[vertex] = target.originY + (int) (viewY * context.projScaleY / depth);
					projectedDepth[vertex] = (int) depth;
				}
			else
				for (int vertex = 0; vertex < model.vertexCount; vertex++)
				{
					// In fixed-divisor projection, depth is still computed for the depth buffer
					// but is not tested against the near plane.
					final int worldX = model.vertexX[vertex] + (x << shift);
					final short height = model.vertexHeight[vertex];
					final int worldZ = model.vertexZ[vertex] + (y << shift);
					final float depth = depthOffset + (depthPerX * worldX + depthPerY * height + depthPerZ * worldZ);
					final float viewX = screenXOffset + (screenXPerX * worldX + screenXPerY * height + screenXPerZ * worldZ);
					final float viewY = screenYOffset + (screenYPerX * worldX + screenYPerY * height + screenYPerZ * worldZ);
					projectedX[vertex] = target.originX + (int) (viewX * context.projScaleX / viewDistance);
					projectedY[vertex] = target.originY + (int) (viewY * context.projScaleY / viewDistance);
					projectedDepth[vertex] = (int) depth;
				}
			// faceTexture exists only when buildTileData found a visible texture; models without
			// it take the colour-only loop.
			if (model.faceTexture != null)
			{
				if (viewDistance == -1)
					for (int face = 0; face < model.faceCount; face++)
					{
						final short vertexA = model.faceA[face];
						final short vertexB = model.faceB[face];
						final short vertexC = model.faceC[face];
						final int x1 = projectedX[vertexA];
						final int x2 = projectedX[vertexB];
						final int x3 = projectedX[vertexC];
						final int y1 = projectedY[vertexA];
						final int y2 = projectedY[vertexB];
						final int y3 = projectedY[vertexC];
						// This 2D cross product of the edges from vertex B is positive for one
						// winding only, so faces with the other winding or with zero area are
						// culled.
						if ((x1 - x2) * (y3 - y2) - (y1 - y2) * (x3 - x2) > 0)
						{
							// clipped tells the rasterizer whether any vertex lies left of 0 or
							// right of clipBound; it is set for each face before the fill.
							target.clipped = x1 < 0 || x2 < 0 || x3 < 0 || x1 > target.clipBound || x2 > target.clipBound || x3 > target.clipBound;
							final short texture = model.faceTexture[face];
							// Texture coordinates are the local vertex position divided by
							// tileSize, running 0..1 across the tile. The vertex shades are looked
							// up in ClanPanel.colorTable and given full alpha.
							if (texture != -1)
								target.fillTriangleTextured(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], (float) model.vertexX[vertexA] / tileSize, (float) model.vertexX[vertexB] / tileSize,
								                            (float) model.vertexX[vertexC] / tileSize, (float) model.vertexZ[vertexA] / tileSize, (float) model.vertexZ[vertexB] / tileSize, (float) model.vertexZ[vertexC] / tileSize,
								                            0xff000000 | ClanPanel.colorTable[model.vertexShade[vertexA] & 0xffff] & 0xffffff, 0xff000000 | ClanPanel.colorTable[model.vertexShade[vertexB] & 0xffff] & 0xffffff,
								                            0xff000000 | ClanPanel.colorTable[model.vertexShade[vertexC] & 0xffff] & 0xffffff, 0, 0, 0, 0, texture);
							else
							{
								// Faces whose base colour is -1 are not drawn.
								final int colour = model.faceColours[face];
								if (colour != -1)
									target.fillTriangleFlat(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], ArchiveHolder.modulateColour(model.vertexShade[vertexA], (byte) -27, colour),
									                        ArchiveHolder.modulateColour(model.vertexShade[vertexB], (byte) 72, colour), ArchiveHolder.modulateColour(model.vertexShade[vertexC], (byte) -35, colour));
							}
						}
					}
				else
					for (int face = 0; face < model.faceCount; face++)
					{
						final short vertexA = model.faceA[face];
						final short vertexB = model.faceB[face];
						final short vertexC = model.faceC[face];
						final int x1 = projectedX[vertexA];
						final int x2 = projectedX[vertexB];
						final int x3 = projectedX[vertexC];
						final int y1 = projectedY[vertexA];
						final int y2 = projectedY[vertexB];
						final int y3 = projectedY[vertexC];
						if ((x1 - x2) * (y3 - y2) - (y1 - y2) * (x3 - x2) > 0)
						{
							target.clipped = x1 < 0 || x2 < 0 || x3 < 0 || x1 > target.clipBound || x2 > target.clipBound || x3 > target.clipBound;
							final short texture = model.faceTexture[face];
							if (texture != -1)
								target.fillTriangleTextured(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], (float) model.vertexX[vertexA] / tileSize, (float) model.vertexX[vertexB] / tileSize,
								                            (float) model.vertexX[vertexC] / tileSize, (float) model.vertexZ[vertexA] / tileSize, (float) model.vertexZ[vertexB] / tileSize, (float) model.vertexZ[vertexC] / tileSize,
								                            0xff000000 | ClanPanel.colorTable[model.vertexShade[vertexA] & 0xffff] & 0xffffff, 0xff000000 | ClanPanel.colorTable[model.vertexShade[vertexB] & 0xffff] & 0xffffff,
								                            0xff000000 | ClanPanel.colorTable[model.vertexShade[vertexC] & 0xffff] & 0xffffff, 0, 0, 0, 0, texture);
							else
							{
								final int colour = model.faceColours[face];
								if (colour != -1)
									target.fillTriangleFlat(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], ArchiveHolder.modulateColour(model.vertexShade[vertexA], (byte) 91, colour),
									                        ArchiveHolder.modulateColour(model.vertexShade[vertexB], (byte) 104, colour), ArchiveHolder.modulateColour(model.vertexShade[vertexC], (byte) 70, colour));
							}
						}
					}
			}
			else
				for (int face = 0; face < model.faceCount; face++)
				{
					final short vertexA = model.faceA[face];
					final short vertexB = model.faceB[face];
					final short vertexC = model.faceC[face];
					final int x1 = projectedX[vertexA];
					final int x2 = projectedX[vertexB];
					final int x3 = projectedX[vertexC];
					final int y1 = projectedY[vertexA];
					final int y2 = projectedY[vertexB];
					final int y3 = projectedY[vertexC];
					// In the colour-only loop, clipped is updated only for faces that will be
					// filled.
					if ((x1 - x2) * (y3 - y2) - (y1 - y2) * (x3 - x2) > 0)
					{
						final int colour = model.faceColours[face];
						if (colour != -1)
						{
							target.clipped = x1 < 0 || x2 < 0 || x3 < 0 || x1 > target.clipBound || x2 > target.clipBound || x3 > target.clipBound;
							target.fillTriangleFlat(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], ArchiveHolder.modulateColour(model.vertexShade[vertexA], (byte) -78, colour),
							                        ArchiveHolder.modulateColour(model.vertexShade[vertexB], (byte) -22, colour), ArchiveHolder.modulateColour(model.vertexShade[vertexC], (byte) -106, colour));
						}
					}
				}
			return;
		}
		// Overlay tiles without a base colour (flag 0x2) draw nothing in 3D.
		if ((tile.flags & 0x2) != 0)
			return;
		if (mode != 0)
		{
			if ((tile.flags & 0x4) != 0)
			{
				if ((mode & 0x1) != 0)
					return;
			}
			else if ((mode & 0x2) != 0)
				return;
		}
		// Corner positions in landscape units: corner 1 is at minX,minZ, 2 at maxX,minZ, 3 at
		// maxX,maxZ and 4 at minX,maxZ, matching colour0 to colour3.
		final int localMinX = x * tileSize;
		final int localMaxX = localMinX + tileSize;
		final int localMinZ = y * tileSize;
		final int localMaxZ = localMinZ + tileSize;
		int sx1;
		int sy1;
		int sx2;
		int sy2;
		int sx3;
		int sy3;
		int sx4;
		int sy4;
		float z1;
		float z2;
		float z3;
		float z4;
		// Flag 0x1 means the corner heights are equal, so heights[x][y] serves all four corners
		// and its depth and screen terms are computed once.
		if ((tile.flags & 0x1) != 0)
		{
			final int base = heights[x][y];
			final float heightDelta = depthPerY * base;
			if (viewDistance == -1)
			{
				z1 = depthOffset + (depthPerX * localMinX + heightDelta + depthPerZ * localMinZ);
				// Any corner at or behind the near plane drops the whole tile.
				if (z1 <= context.nearPlane)
					return;
				z2 = depthOffset + (depthPerX * localMaxX + heightDelta + depthPerZ * localMinZ);
				if (z2 <= context.nearPlane)
					return;
				z3 = depthOffset + (depthPerX * localMaxX + heightDelta + depthPerZ * localMaxZ);
				if (z3 <= context.nearPlane)
					return;
				z4 = depthOffset + (depthPerX * localMinX + heightDelta + depthPerZ * localMaxZ);
				if (z4 <= context.nearPlane)
					return;
			}
			else
			{
				z1 = depthOffset + (depthPerX * localMinX + heightDelta + depthPerZ * localMinZ);
				z2 = depthOffset + (depthPerX * localMaxX + heightDelta + depthPerZ * localMinZ);
				z3 = depthOffset + (depthPerX * localMaxX + heightDelta + depthPerZ * localMaxZ);
				z4 = depthOffset + (depthPerX * localMinX + heightDelta + depthPerZ * localMaxZ);
			}
			final float heightScreenDelta = screenXPerY * base;
			final float heightScreenDeltaZ = screenYPerY * base;
			if (viewDistance == -1)
			{
				final float px1 = screenXOffset + (screenXPerX * localMinX + heightScreenDelta + screenXPerZ * localMinZ);
				sx1 = target.originX + (int) (px1 * context.projScaleX / z1);
				final float py1 = screenYOffset + (screenYPerX * localMinX + heightScreenDeltaZ + screenYPerZ * localMinZ);
				sy1 = target.originY + (int) (py1 * context.projScaleY / z1);
				final float px2 = screenXOffset + (screenXPerX * localMaxX + heightScreenDelta + screenXPerZ * localMinZ);
				sx2 = target.originX + (int) (px2 * context.projScaleX / z2);
				final float py2 = screenYOffset + (screenYPerX * localMaxX + heightScreenDeltaZ + screenYPerZ * localMinZ);
				sy2 = target.originY + (int) (py2 * context.projScaleY / z2);
				final float px3 = screenXOffset + (screenXPerX * localMaxX + heightScreenDelta + screenXPerZ * localMaxZ);
				sx3 = target.originX + (int) (px3 * context.projScaleX / z3);
				final float py3 = screenYOffset + (screenYPerX * localMaxX + heightScreenDeltaZ + screenYPerZ * localMaxZ);
				sy3 = target.originY + (int) (py3 * context.projScaleY / z3);
				final float px4 = screenXOffset + (screenXPerX * localMinX + heightScreenDelta + screenXPerZ * localMaxZ);
				sx4 = target.originX + (int) (px4 * context.projScaleX / z4);
				final float py4 = screenYOffset + (screenYPerX * localMinX + heightScreenDeltaZ + screenYPerZ * localMaxZ);
				sy4 = target.originY + (int) (py4 * context.projScaleY / z4);
			}
			else
			{
				final float px1 = screenXOffset + (screenXPerX * localMinX + heightScreenDelta + screenXPerZ * localMinZ);
				sx1 = target.originX + (int) (px1 * context.projScaleX / viewDistance);
				final float py1 = screenYOffset + (screenYPerX * localMinX + heightScreenDeltaZ + screenYPerZ * localMinZ);
				sy1 = target.originY + (int) (py1 * context.projScaleY / viewDistance);
				final float px2 = screenXOffset + (screenXPerX * localMaxX + heightScreenDelta + screenXPerZ * localMinZ);
				sx2 = target.originX + (int) (px2 * context.projScaleX / viewDistance);
				final float py2 = screenYOffset + (screenYPerX * localMaxX + heightScreenDeltaZ + screenYPerZ * localMinZ);
				sy2 = target.originY + (int) (py2 * context.projScaleY / viewDistance);
				final float px3 = screenXOffset + (screenXPerX * localMaxX + heightScreenDelta + screenXPerZ * localMaxZ);
				sx3 = target.originX + (int) (px3 * context.projScaleX / viewDistance);
				final float py3 = screenYOffset + (screenYPerX * localMaxX + heightScreenDeltaZ + screenYPerZ * localMaxZ);
				sy3 = target.originY + (int) (py3 * context.projScaleY / viewDistance);
				final float px4 = screenXOffset + (screenXPerX * localMinX + heightScreenDelta + screenXPerZ * localMaxZ);
				sx4 = target.originX + (int) (px4 * context.projScaleX / viewDistance);
				final float py4 = screenYOffset + (screenYPerX * localMinX + heightScreenDeltaZ + screenYPerZ * localMaxZ);
				sy4 = target.originY + (int) (py4 * context.projScaleY / viewDistance);
			}
		}
		else
		{
			final int h1 = heights[x][y];
			final int h2 = heights[x + 1][y];
			final int h3 = heights[x + 1][y + 1];
			final int h4 = heights[x][y + 1];
			if (viewDistance == -1)
			{
				z1 = depthOffset + (depthPerX * localMinX + depthPerY * h1 + depthPerZ * localMinZ);
				if (z1 <= context.nearPlane)
					return;
				z2 = depthOffset + (depthPerX * localMaxX + depthPerY * h2 + depthPerZ * localMinZ);
				if (z2 <= context.nearPlane)
					return;
				z3 = depthOffset + (depthPerX * localMaxX + depthPerY * h3 + depthPerZ * localMaxZ);
				if (z3 <= context.nearPlane)
					return;
				z4 = depthOffset + (depthPerX * localMinX + depthPerY * h4 + depthPerZ * localMaxZ);
				if (z4 <= context.nearPlane)
					return;
				final float px1 = screenXOffset + (screenXPerX * localMinX + screenXPerY * h1 + screenXPerZ * localMinZ);
				sx1 = target.originX + (int) (px1 * context.projScaleX / z1);
				final float py1 = screenYOffset + (screenYPerX * localMinX + screenYPerY * h1 + screenYPerZ * localMinZ);
				sy1 = target.originY + (int) (py1 * context.projScaleY / z1);
				final float px2 = screenXOffset + (screenXPerX * localMaxX + screenXPerY * h2 + screenXPerZ * localMinZ);
				sx2 = target.originX + (int) (px2 * context.projScaleX / z2);
				final float py2 = screenYOffset + (screenYPerX * localMaxX + screenYPerY * h2 + screenYPerZ * localMinZ);
				sy2 = target.originY + (int) (py2 * context.projScaleY / z2);
				final float px3 = screenXOffset + (screenXPerX * localMaxX + screenXPerY * h3 + screenXPerZ * localMaxZ);
				sx3 = target.originX + (int) (px3 * context.projScaleX / z3);
				final float py3 = screenYOffset + (screenYPerX * localMaxX + screenYPerY * h3 + screenYPerZ * localMaxZ);
				sy3 = target.originY + (int) (py3 * context.projScaleY / z3);
				final float px4 = screenXOffset + (screenXPerX * localMinX + screenXPerY * h4 + screenXPerZ * localMaxZ);
				sx4 = target.originX + (int) (px4 * context.projScaleX / z4);
				final float py4 = screenYOffset + (screenYPerX * localMinX + screenYPerY * h4 + screenYPerZ * localMaxZ);
				sy4 = target.originY + (int) (py4 * context.projScaleY / z4);
			}
			else
			{
				z1 = depthOffset + (depthPerX * localMinX + depthPerY * h1 + depthPerZ * localMinZ);
				z2 = depthOffset + (depthPerX * localMaxX + depthPerY * h2 + depthPerZ * localMinZ);
				z3 = depthOffset + (depthPerX * localMaxX + depthPerY * h3 + depthPerZ * localMaxZ);
				z4 = depthOffset + (depthPerX * localMinX + depthPerY * h4 + depthPerZ * localMaxZ);
				final float px1 = screenXOffset + (screenXPerX * localMinX + screenXPerY * h1 + screenXPerZ * localMinZ);
				sx1 = target.originX + (int) (px1 * context.projScaleX / viewDistance);
				final float py1 = screenYOffset + (screenYPerX * localMinX + screenYPerY * h1 + screenYPerZ * localMinZ);
				sy1 = target.originY + (int) (py1 * context.projScaleY / viewDistance);
				final float px2 = screenXOffset + (screenXPerX * localMaxX + screenXPerY * h2 + screenXPerZ * localMinZ);
				sx2 = target.originX + (int) (px2 * context.projScaleX / viewDistance);
				final float py2 = screenYOffset + (screenYPerX * localMaxX + screenYPerY * h2 + screenYPerZ * localMinZ);
				sy2 = target.originY + (int) (py2 * context.projScaleY / viewDistance);
				final float px3 = screenXOffset + (screenXPerX * localMaxX + screenXPerY * h3 + screenXPerZ * localMaxZ);
				sx3 = target.originX + (int) (px3 * context.projScaleX / viewDistance);
				final float py3 = screenYOffset + (screenYPerX * localMaxX + screenYPerY * h3 + screenYPerZ * localMaxZ);
				sy3 = target.originY + (int) (py3 * context.projScaleY / viewDistance);
				final float px4 = screenXOffset + (screenXPerX * localMinX + screenXPerY * h4 + screenXPerZ * localMaxZ);
				sx4 = target.originX + (int) (px4 * context.projScaleX / viewDistance);
				final float py4 = screenYOffset + (screenYPerX * localMinX + screenYPerY * h4 + screenYPerZ * localMaxZ);
				sy4 = target.originY + (int) (py4 * context.projScaleY / viewDistance);
			}
		}
		// The quad is split into triangles 3,4,2 and 1,2,4, each culled by the same winding test
		// as the model faces.
		if (viewDistance == -1)
		{
			if ((sx3 - sx4) * (sy2 - sy4) - (sy3 - sy4) * (sx2 - sx4) > 0)
			{
				target.clipped = sx3 < 0 || sx4 < 0 || sx2 < 0 || sx3 > target.clipBound || sx4 > target.clipBound || sx2 > target.clipBound;
				// Textured tiles look up each raw corner shade in ClanPanel.colorTable, force full
				// alpha and pass fixed texture coordinates. Untextured tiles pass their finished
				// corner colours to a flat fill.
				if (tile.textureId >= 0)
					target.fillTriangleTextured(sy3, sy4, sy2, sx3, sx4, sx2, z3, z4, z2, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0xff000000 | ClanPanel.colorTable[tile.colour2 & 0xffff] & 0xffffff, 0xff000000 | ClanPanel.colorTable[tile.colour3 & 0xffff] & 0xffffff,
					                            0xff000000 | ClanPanel.colorTable[tile.colour1 & 0xffff] & 0xffffff, 0, 0, 0, 0, tile.textureId);
				else
					target.fillTriangleFlat(sy3, sy4, sy2, sx3, sx4, sx2, (int) z3, (int) z4, (int) z2, tile.colour2 & 0xffff, tile.colour3 & 0xffff, tile.colour1 & 0xffff);
			}
			if ((sx1 - sx2) * (sy4 - sy2) - (sy1 - sy2) * (sx4 - sx2) > 0)
			{
				target.clipped = sx1 < 0 || sx2 < 0 || sx4 < 0 || sx1 > target.clipBound || sx2 > target.clipBound || sx4 > target.clipBound;
				if (tile.textureId >= 0)
					target.fillTriangleTextured(sy1, sy2, sy4, sx1, sx2, sx4, z1, z2, z4, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0xff000000 | ClanPanel.colorTable[tile.colour0 & 0xffff] & 0xffffff, 0xff000000 | ClanPanel.colorTable[tile.colour1 & 0xffff] & 0xffffff,
					                            0xff000000 | ClanPanel.colorTable[tile.colour3 & 0xffff] & 0xffffff, 0, 0, 0, 0, tile.textureId);
				else
					target.fillTriangleFlat(sy1, sy2, sy4, sx1, sx2, sx4, (int) z1, (int) z2, (int) z4, tile.colour0 & 0xffff, tile.colour1 & 0xffff, tile.colour3 & 0xffff);
			}
		}
		else
		{
			if ((sx3 - sx4) * (sy2 - sy4) - (sy3 - sy4) * (sx2 - sx4) > 0)
			{
				target.clipped = sx3 < 0 || sx4 < 0 || sx2 < 0 || sx3 > target.clipBound || sx4 > target.clipBound || sx2 > target.clipBound;
				if (tile.textureId >= 0)
					target.fillTriangleTextured(sy3, sy4, sy2, sx3, sx4, sx2, z3, z4, z2, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0xff000000 | ClanPanel.colorTable[tile.colour2 & 0xffff] & 0xffffff, 0xff000000 | ClanPanel.colorTable[tile.colour3 & 0xffff] & 0xffffff,
					                            0xff000000 | ClanPanel.colorTable[tile.colour1 & 0xffff] & 0xffffff, 0, 0, 0, 0, tile.textureId);
				else
					target.fillTriangleFlat(sy3, sy4, sy2, sx3, sx4, sx2, (int) z3, (int) z4, (int) z2, tile.colour2 & 0xffff, tile.colour3 & 0xffff, tile.colour1 & 0xffff);
			}
			if ((sx1 - sx2) * (sy4 - sy2) - (sy1 - sy2) * (sx4 - sx2) > 0)
			{
				target.clipped = sx1 < 0 || sx2 < 0 || sx4 < 0 || sx1 > target.clipBound || sx2 > target.clipBound || sx4 > target.clipBound;
				if (tile.textureId >= 0)
					target.fillTriangleTextured(sy1, sy2, sy4, sx1, sx2, sx4, z1, z2, z4, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0xff000000 | ClanPanel.colorTable[tile.colour0 & 0xffff] & 0xffffff, 0xff000000 | ClanPanel.colorTable[tile.colour1 & 0xffff] & 0xffffff,
					                            0xff000000 | ClanPanel.colorTable[tile.colour3 & 0xffff] & 0xffffff, 0, 0, 0, 0, tile.textureId);
				else
					target.fillTriangleFlat(sy1, sy2, sy4, sx1, sx2, sx4, (int) z1, (int) z2, (int) z4, tile.colour0 & 0xffff, tile.colour1 & 0xffff, tile.colour3 & 0xffff);
			}
		}
	}

	/**
	 * 3D draw for the colour family built with bit 0x20 set. shaded turns on fog that weights each
	 * vertex by depth - maxWidth, clamped to 0..255, and lowers the vertex by its light times that
	 * weight / 255; without it, fadeEnabled applies the weight alone. Faces whose three weights
	 * sum to 765 are filled with fogColour, faces with any weight blend toward it, and faces with
	 * no weight are drawn plainly. mode filters on flag 0x4 as in drawFlatTile.
	 */
	private final void drawShadedTile(final int x, final int z, final boolean shaded, final RenderState2 threadState, final Rasterizer target, final int[] projectedX, final int[] projectedY, final int[] projectedDepth, final int[] fadeFactors,
	                                  final int mode)
	{
		// A null ShadedTile falls back to vertexTiles.
		final ShadedTile tile = shadedTiles[x][z];
		if (tile == null)
		{
			final VertexTile vertexTile = vertexTiles[x][z];
			if (vertexTile == null)
				return;
			if (mode != 0)
			{
				if ((vertexTile.flags & 0x4) != 0)
				{
					if ((mode & 0x1) != 0)
						return;
				}
				else if ((mode & 0x2) != 0)
					return;
			}
			if (viewDistance == -1)
				for (int vertex = 0; vertex < vertexTile.vertexCount; vertex++)
				{
					final int worldX = vertexTile.vertexX[vertex] + (x << shift);
					int height = vertexTile.vertexHeightTmp[vertex];
					final int worldZ = vertexTile.vertexZ[vertex] + (z << shift);
					final float depth = depthOffset + (depthPerX * worldX + depthPerY * height + depthPerZ * worldZ);
					if (depth <= context.nearPlane)
						return;
					// Weights are reset to 0 for each vertex, so values left in the shared scratch
					// array from an earlier tile do not leak into this one.
					fadeFactors[vertex] = 0;
					if (shaded)
					{
						// For example, depth 1300 with maxWidth 1200 gives weight 100, and a
						// vertex light of 51 then lowers the height by 51 * 100 / 255 = 20 before
						// projection.
						int intensity = (int) (depth - threadState.maxWidth);
						if (intensity > 0xff)
							intensity = 0xff;
						if (intensity > 0)
						{
							fadeFactors[vertex] = intensity;
							final int adjustmentFactor = vertexTile.vertexLight[vertex] * intensity / 255;
							if (adjustmentFactor > 0)
								height -= adjustmentFactor;
						}
					}
					else if (threadState.fadeEnabled)
					{
						// Here the weight is clamped after the check, which gives the same 0..255
						// range without moving the vertex.
						final int intensity = (int) (depth - threadState.maxWidth);
						if (intensity > 0)
						{
							fadeFactors[vertex] = intensity;
							if (fadeFactors[vertex] > 0xff)
								fadeFactors[vertex] = 0xff;
						}
					}
					final float viewX = screenXOffset + (screenXPerX * worldX + screenXPerY * height + screenXPerZ * worldZ);
					final float viewY = screenYOffset + (screenYPerX * worldX + screenYPerY * height + screenYPerZ * worldZ);
					projectedX[vertex] = target.originX + (int) (viewX * context.projScaleX / depth);
					projectedY[vertex] = target.originY + (int) (viewY * context.projScaleY / depth);
					projectedDepth[vertex] = (int) depth;
				}
			else
				for (int vertex = 0; vertex < vertexTile.vertexCount; vertex++)
				{
					final int worldX = vertexTile.vertexX[vertex] + (x << shift);
					int height = vertexTile.vertexHeightTmp[vertex];
					final int worldZ = vertexTile.vertexZ[vertex] + (z << shift);
					final float depth = depthOffset + (depthPerX * worldX + depthPerY * height + depthPerZ * worldZ);
					fadeFactors[vertex] = 0;
					if (shaded)
					{
						// With a fixed divisor, the weight comes from viewDistance, so every
						// vertex of the tile gets the same weight.
						int intensity = viewDistance - threadState.maxWidth;
						if (intensity > 0xff)
							intensity = 0xff;
						if (intensity > 0)
						{
							fadeFactors[vertex] = intensity;
							final int adjustmentFactor = vertexTile.vertexLight[vertex] * intensity / 255;
							if (adjustmentFactor > 0)
								height -= adjustmentFactor;
						}
					}
					else if (threadState.fadeEnabled)
					{
						final int intensity = viewDistance - threadState.maxWidth;
						if (intensity > 0)
						{
							fadeFactors[vertex] = intensity;
							if (fadeFactors[vertex] > 0xff)
								fadeFactors[vertex] = 0xff;
						}
					}
					final float viewX = screenXOffset + (screenXPerX * worldX + screenXPerY * height + screenXPerZ * worldZ);
					final float viewY = screenYOffset + (screenYPerX * worldX + screenYPerY * height + screenYPerZ * worldZ);
					projectedX[vertex] = target.originX + (int) (viewX * context.projScaleX / viewDistance);
					projectedY[vertex] = target.originY + (int) (viewY * context.projScaleY / viewDistance);
					projectedDepth[vertex] = (int) depth;
				}
			if (vertexTile.faceTexture != null)
			{
				if (viewDistance == -1)
					for (int face = 0; face < vertexTile.faceCount; face++)
					{
						final int vertexA = face * 3;
						final int vertexB = vertexA + 1;
						final int vertexC = vertexB + 1;
						final int x1 = projectedX[vertexA];
						final int x2 = projectedX[vertexB];
						final int x3 = projectedX[vertexC];
						final int y1 = projectedY[vertexA];
						final int y2 = projectedY[vertexB];
						final int y3 = projectedY[vertexC];
						// The face weight is the sum of the three vertex weights and runs from 0
						// to 765.
						final int fade = fadeFactors[vertexA] + fadeFactors[vertexB] + fadeFactors[vertexC];
						if ((x1 - x2) * (y3 - y2) - (y1 - y2) * (x3 - x2) > 0)
						{
							target.clipped = x1 < 0 || x2 < 0 || x3 < 0 || x1 > target.clipBound || x2 > target.clipBound || x3 > target.clipBound;
							final short texture = vertexTile.faceTexture[face];
							// Below 765 the face is drawn in its own colours, fogged per vertex
							// where weights are nonzero. At 765 all three vertices are fully
							// fogged, and fillTriangleFogged paints fogColour alone.
							if (fade < 0xff * 3)
							{
								if (fade > 0)
								{
									if (texture != -1)
									{
										// Textured faces of a special material swap the opaque top
										// byte for 0x9B000000.
										int alpha = 0xff000000;
										if (texture != -1 && isSpecialType(context.owner.findMaterial(texture, 26769).type))
											alpha = (int) 0x9B000000;
										target.fillTriangleTextured(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], (float) vertexTile.vertexX[vertexA] / tileSize, (float) vertexTile.vertexX[vertexB] / tileSize,
										                            (float) vertexTile.vertexX[vertexC] / tileSize, (float) vertexTile.vertexZ[vertexA] / tileSize, (float) vertexTile.vertexZ[vertexB] / tileSize, (float) vertexTile.vertexZ[vertexC] / tileSize,
										                            alpha | vertexTile.vertexColours[vertexA] & 0xffffff, alpha | vertexTile.vertexColours[vertexB] & 0xffffff, alpha | vertexTile.vertexColours[vertexC] & 0xffffff, threadState.fogColour, fadeFactors[vertexA],
										                            fadeFactors[vertexB], fadeFactors[vertexC], texture);
									}
									else if ((vertexTile.vertexColours[vertexA] & 0xffffff) != 0)
									{
										if (texture != -1 && isSpecialType(context.owner.findMaterial(texture, 26769).type))
											target.tint = 0x64;
										// Untextured fogged faces blend each vertex colour with
										// fogColour, which carries that vertex's weight in its top
										// byte.
										target.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], TextureSet.blendColor(-35, vertexTile.vertexColours[vertexA], fadeFactors[vertexA] << 24 | threadState.fogColour),
										                           TextureSet.blendColor(-126, vertexTile.vertexColours[vertexB], fadeFactors[vertexB] << 24 | threadState.fogColour), TextureSet.blendColor(110, vertexTile.vertexColours[vertexC], fadeFactors[vertexC] << 24 | threadState.fogColour));
										target.tint = 0;
									}
								}
								else if (texture != -1)
								{
									int alpha = 0xff000000;
									if (texture != -1 && isSpecialType(context.owner.findMaterial(texture, 26769).type))
										alpha = (int) 0x9B000000;
									target.fillTriangleTextured(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], (float) vertexTile.vertexX[vertexA] / tileSize, (float) vertexTile.vertexX[vertexB] / tileSize,
									                            (float) vertexTile.vertexX[vertexC] / tileSize, (float) vertexTile.vertexZ[vertexA] / tileSize, (float) vertexTile.vertexZ[vertexB] / tileSize, (float) vertexTile.vertexZ[vertexC] / tileSize,
									                            alpha | vertexTile.vertexColours[vertexA] & 0xffffff, alpha | vertexTile.vertexColours[vertexB] & 0xffffff, alpha | vertexTile.vertexColours[vertexC] & 0xffffff, 0, 0, 0, 0, texture);
								}
								else if ((vertexTile.vertexColours[vertexA] & 0xffffff) != 0)
								{
									if (texture != -1 && isSpecialType(context.owner.findMaterial(texture, 26769).type))
										target.tint = 0x64;
									target.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], vertexTile.vertexColours[vertexA], vertexTile.vertexColours[vertexB], vertexTile.vertexColours[vertexC]);
									target.tint = 0;
								}
							}
							else
								target.fillTriangleFogged(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], threadState.fogColour);
						}
					}
				else
					for (int face = 0; face < vertexTile.faceCount; face++)
					{
						final int vertexA = face * 3;
						final int vertexB = vertexA + 1;
						final int vertexC = vertexB + 1;
						final int x1 = projectedX[vertexA];
						final int x2 = projectedX[vertexB];
						final int x3 = projectedX[vertexC];
						final int y1 = projectedY[vertexA];
						final int y2 = projectedY[vertexB];
						final int y3 = projectedY[vertexC];
						final int fade = fadeFactors[vertexA] + fadeFactors[vertexB] + fadeFactors[vertexC];
						if ((x1 - x2) * (y3 - y2) - (y1 - y2) * (x3 - x2) > 0)
						{
							target.clipped = x1 < 0 || x2 < 0 || x3 < 0 || x1 > target.clipBound || x2 > target.clipBound || x3 > target.clipBound;
							final short texture = vertexTile.faceTexture[face];
							if (fade < 0xff * 3)
							{
								// In the fixed-divisor loop, a special material sets tint 0x64
								// before the branch, so the textured fills also run with the tint;
								// the tint is reset to 0 at the end of the face.
								if (texture != -1 && isSpecialType(context.owner.findMaterial(texture, 26769).type))
									target.tint = 0x64;
								if (fade > 0)
								{
									if (texture != -1)
									{
										int alpha = 0xff000000;
										if (texture != -1 && isSpecialType(context.owner.findMaterial(texture, 26769).type))
											alpha = (int) 0x9B000000;
										target.fillTriangleTextured(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], (float) vertexTile.vertexX[vertexA] / tileSize, (float) vertexTile.vertexX[vertexB] / tileSize,
										                            (float) vertexTile.vertexX[vertexC] / tileSize, (float) vertexTile.vertexZ[vertexA] / tileSize, (float) vertexTile.vertexZ[vertexB] / tileSize, (float) vertexTile.vertexZ[vertexC] / tileSize,
										                            alpha | vertexTile.vertexColours[vertexA] & 0xffffff, alpha | vertexTile.vertexColours[vertexB] & 0xffffff, alpha | vertexTile.vertexColours[vertexC] & 0xffffff, threadState.fogColour, fadeFactors[vertexA],
										                            fadeFactors[vertexB], fadeFactors[vertexC], texture);
									}
									else if ((vertexTile.vertexColours[vertexA] & 0xffffff) != 0)
									{
										if (texture != -1 && isSpecialType(context.owner.findMaterial(texture, 26769).type))
											target.tint = 0x64;
										target.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], TextureSet.blendColor(108, vertexTile.vertexColours[vertexA], fadeFactors[vertexA] << 24 | threadState.fogColour),
										                           TextureSet.blendColor(112, vertexTile.vertexColours[vertexB], fadeFactors[vertexB] << 24 | threadState.fogColour), TextureSet.blendColor(-57, vertexTile.vertexColours[vertexC], fadeFactors[vertexC] << 24 | threadState.fogColour));
										target.tint = 0;
									}
								}
								else if (texture != -1)
								{
									int alpha = 0xff000000;
									if (texture != -1 && isSpecialType(context.owner.findMaterial(texture, 26769).type))
										alpha = (int) 0x9B000000;
									target.fillTriangleTextured(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], (float) vertexTile.vertexX[vertexA] / tileSize, (float) vertexTile.vertexX[vertexB] / tileSize,
									                            (float) vertexTile.vertexX[vertexC] / tileSize, (float) vertexTile.vertexZ[vertexA] / tileSize, (float) vertexTile.vertexZ[vertexB] / tileSize, (float) vertexTile.vertexZ[vertexC] / tileSize,
									                            alpha | vertexTile.vertexColours[vertexA] & 0xffffff, alpha | vertexTile.vertexColours[vertexB] & 0xffffff, alpha | vertexTile.vertexColours[vertexC] & 0xffffff, 0, 0, 0, 0, texture);
								}
								else if ((vertexTile.vertexColours[vertexA] & 0xffffff) != 0)
								{
									if (texture != -1 && isSpecialType(context.owner.findMaterial(texture, 26769).type))
										target.tint = 0x64;
									target.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], vertexTile.vertexColours[vertexA], vertexTile.vertexColours[vertexB], vertexTile.vertexColours[vertexC]);
									target.tint = 0;
								}
								target.tint = 0;
							}
							else
								target.fillTriangleFogged(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], threadState.fogColour);
						}
					}
			}
			else
				for (int face = 0; face < vertexTile.faceCount; face++)
				{
					final int vertexA = face * 3;
					final int vertexB = vertexA + 1;
					final int vertexC = vertexB + 1;
					final int x1 = projectedX[vertexA];
					final int x2 = projectedX[vertexB];
					final int x3 = projectedX[vertexC];
					final int y1 = projectedY[vertexA];
					final int y2 = projectedY[vertexB];
					final int y3 = projectedY[vertexC];
					final int fade = fadeFactors[vertexA] + fadeFactors[vertexB] + fadeFactors[vertexC];
					if ((x1 - x2) * (y3 - y2) - (y1 - y2) * (x3 - x2) > 0)
					{
						target.clipped = x1 < 0 || x2 < 0 || x3 < 0 || x1 > target.clipBound || x2 > target.clipBound || x3 > target.clipBound;
						if (fade < 0xff * 3)
						{
							if (fade > 0)
							{
								// Untextured vertex tiles use ResourceQueue.blendColor with
								// fogColour for fogged vertices instead of TextureSet.blendColor.
								if ((vertexTile.vertexColours[vertexA] & 0xffffff) != 0)
									target.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], ResourceQueue.blendColor(threadState.fogColour, (byte) -91, fadeFactors[vertexA], vertexTile.vertexColours[vertexA]),
									                           ResourceQueue.blendColor(threadState.fogColour, (byte) -122, fadeFactors[vertexB], vertexTile.vertexColours[vertexB]), ResourceQueue.blendColor(threadState.fogColour, (byte) -66, fadeFactors[vertexC], vertexTile.vertexColours[vertexC]));
							}
							else if ((vertexTile.vertexColours[vertexA] & 0xffffff) != 0)
								target.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], vertexTile.vertexColours[vertexA], vertexTile.vertexColours[vertexB], vertexTile.vertexColours[vertexC]);
						}
						else
							target.fillTriangleFogged(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], threadState.fogColour);
					}
				}
			return;
		}
		// As in drawFlatTile, quads flagged 0x2 are skipped, and then mode filters on flag 0x4.
		if ((tile.flags & 0x2) != 0)
			return;
		if (mode != 0)
		{
			if ((tile.flags & 0x4) != 0)
			{
				if ((mode & 0x1) != 0)
					return;
			}
			else if ((mode & 0x2) != 0)
				return;
		}
		final int localMinX = x * tileSize;
		final int localMaxX = localMinX + tileSize;
		final int localMinZ = z * tileSize;
		final int localMaxZ = localMinZ + tileSize;
		// The corner weights start at 0 and stay there unless fog applies; they feed both the
		// per-triangle fog test and the fogged fills.
		int intensity1 = 0;
		int intensity2 = 0;
		int intensity3 = 0;
		int intensity4 = 0;
		float z1;
		float z2;
		float z3;
		float z4;
		int sx1;
		int sy1;
		int sx2;
		int sy2;
		int sx3;
		int sy3;
		int sx4;
		int sy4;
		// The shared-height shortcut applies only without shaded fog, because shaded fog moves
		// each corner by its own amount.
		if ((tile.flags & 0x1) != 0 && !shaded)
		{
			final int base = heights[x][z];
			final float heightDelta = depthPerY * base;
			if (viewDistance == -1)
			{
				z1 = depthOffset + (depthPerX * localMinX + heightDelta + depthPerZ * localMinZ);
				if (z1 <= context.nearPlane)
					return;
				z2 = depthOffset + (depthPerX * localMaxX + heightDelta + depthPerZ * localMinZ);
				if (z2 <= context.nearPlane)
					return;
				z3 = depthOffset + (depthPerX * localMaxX + heightDelta + depthPerZ * localMaxZ);
				if (z3 <= context.nearPlane)
					return;
				z4 = depthOffset + (depthPerX * localMinX + heightDelta + depthPerZ * localMaxZ);
				if (z4 <= context.nearPlane)
					return;
			}
			else
			{
				z1 = depthOffset + (depthPerX * localMinX + heightDelta + depthPerZ * localMinZ);
				z2 = depthOffset + (depthPerX * localMaxX + heightDelta + depthPerZ * localMinZ);
				z3 = depthOffset + (depthPerX * localMaxX + heightDelta + depthPerZ * localMaxZ);
				z4 = depthOffset + (depthPerX * localMinX + heightDelta + depthPerZ * localMaxZ);
			}
			// Flat-height tiles get fade weights only when fadeEnabled is set, and their corners
			// are never lowered.
			if (threadState.fadeEnabled)
			{
				final int value1 = (int) (z1 - threadState.maxWidth);
				if (value1 > 0)
				{
					intensity1 = value1;
					if (intensity1 > 0xff)
						intensity1 = 0xff;
				}
				final int value2 = (int) (z2 - threadState.maxWidth);
				if (value2 > 0)
				{
					intensity2 = value2;
					if (intensity2 > 0xff)
						intensity2 = 0xff;
				}
				final int value3 = (int) (z3 - threadState.maxWidth);
				if (value3 > 0)
				{
					intensity3 = value3;
					if (intensity3 > 0xff)
						intensity3 = 0xff;
				}
				final int value4 = (int) (z4 - threadState.maxWidth);
				if (value4 > 0)
				{
					intensity4 = value4;
					if (intensity4 > 0xff)
						intensity4 = 0xff;
				}
			}
			final float heightScreenDelta = screenXPerY * base;
			final float heightScreenDeltaZ = screenYPerY * base;
			if (viewDistance == -1)
			{
				final float px1 = screenXOffset + (screenXPerX * localMinX + heightScreenDelta + screenXPerZ * localMinZ);
				sx1 = target.originX + (int) (px1 * context.projScaleX / z1);
				final float py1 = screenYOffset + (screenYPerX * localMinX + heightScreenDeltaZ + screenYPerZ * localMinZ);
				sy1 = target.originY + (int) (py1 * context.projScaleY / z1);
				final float px2 = screenXOffset + (screenXPerX * localMaxX + heightScreenDelta + screenXPerZ * localMinZ);
				sx2 = target.originX + (int) (px2 * context.projScaleX / z2);
				final float py2 = screenYOffset + (screenYPerX * localMaxX + heightScreenDeltaZ + screenYPerZ * localMinZ);
				sy2 = target.originY + (int) (py2 * context.projScaleY / z2);
				final float px3 = screenXOffset + (screenXPerX * localMaxX + heightScreenDelta + screenXPerZ * localMaxZ);
				sx3 = target.originX + (int) (px3 * context.projScaleX / z3);
				final float py3 = screenYOffset + (screenYPerX * localMaxX + heightScreenDeltaZ + screenYPerZ * localMaxZ);
				sy3 = target.originY + (int) (py3 * context.projScaleY / z3);
				final float px4 = screenXOffset + (screenXPerX * localMinX + heightScreenDelta + screenXPerZ * localMaxZ);
				sx4 = target.originX + (int) (px4 * context.projScaleX / z4);
				final float py4 = screenYOffset + (screenYPerX * localMinX + heightScreenDeltaZ + screenYPerZ * localMaxZ);
				sy4 = target.originY + (int) (py4 * context.projScaleY / z4);
			}
			else
			{
				final float px1 = screenXOffset + (screenXPerX * localMinX + heightScreenDelta + screenXPerZ * localMinZ);
				sx1 = target.originX + (int) (px1 * context.projScaleX / viewDistance);
				final float py1 = screenYOffset + (screenYPerX * localMinX + heightScreenDeltaZ + screenYPerZ * localMinZ);
				sy1 = target.originY + (int) (py1 * context.projScaleY / viewDistance);
				final float px2 = screenXOffset + (screenXPerX * localMaxX + heightScreenDelta + screenXPerZ * localMinZ);
				sx2 = target.originX + (int) (px2 * context.projScaleX / viewDistance);
				final float py2 = screenYOffset + (screenYPerX * localMaxX + heightScreenDeltaZ + screenYPerZ * localMinZ);
				sy2 = target.originY + (int) (py2 * context.projScaleY / viewDistance);
				final float px3 = screenXOffset + (screenXPerX * localMaxX + heightScreenDelta + screenXPerZ * localMaxZ);
				sx3 = target.originX + (int) (px3 * context.projScaleX / viewDistance);
				final float py3 = screenYOffset + (screenYPerX * localMaxX + heightScreenDeltaZ + screenYPerZ * localMaxZ);
				sy3 = target.originY + (int) (py3 * context.projScaleY / viewDistance);
				final float px4 = screenXOffset + (screenXPerX * localMinX + heightScreenDelta + screenXPerZ * localMaxZ);
				sx4 = target.originX + (int) (px4 * context.projScaleX / viewDistance);
				final float py4 = screenYOffset + (screenYPerX * localMinX + heightScreenDeltaZ + screenYPerZ * localMaxZ);
				sy4 = target.originY + (int) (py4 * context.projScaleY / viewDistance);
			}
		}
		else
		{
			int h1 = heights[x][z];
			int h2 = heights[x + 1][z];
			int h3 = heights[x + 1][z + 1];
			int h4 = heights[x][z + 1];
			if (viewDistance == -1)
			{
				z1 = depthOffset + (depthPerX * localMinX + depthPerY * h1 + depthPerZ * localMinZ);
				if (z1 <= context.nearPlane)
					return;
				z2 = depthOffset + (depthPerX * localMaxX + depthPerY * h2 + depthPerZ * localMinZ);
				if (z2 <= context.nearPlane)
					return;
				z3 = depthOffset + (depthPerX * localMaxX + depthPerY * h3 + depthPerZ * localMaxZ);
				if (z3 <= context.nearPlane)
					return;
				z4 = depthOffset + (depthPerX * localMinX + depthPerY * h4 + depthPerZ * localMaxZ);
				if (z4 <= context.nearPlane)
					return;
			}
			else
			{
				z1 = depthOffset + (depthPerX * localMinX + depthPerY * h1 + depthPerZ * localMinZ);
				z2 = depthOffset + (depthPerX * localMaxX + depthPerY * h2 + depthPerZ * localMinZ);
				z3 = depthOffset + (depthPerX * localMaxX + depthPerY * h3 + depthPerZ * localMaxZ);
				z4 = depthOffset + (depthPerX * localMinX + depthPerY * h4 + depthPerZ * localMaxZ);
			}
			// Shaded fog lowers each corner by its stored shade: corner 1 uses shadeA, 2 shadeB, 3
			// shadeC and 4 shadeD. The weights come from depths computed before the heights
			// change, so the depth buffer receives the unlowered corners while the screen
			// positions use the lowered ones.
			if (shaded)
			{
				int value1 = (int) (z1 - threadState.maxWidth);
				if (value1 > 0xff)
					value1 = 0xff;
				if (value1 > 0)
				{
					intensity1 = value1;
					final int adjustmentFactor = tile.shadeA * value1 / 255;
					if (adjustmentFactor > 0)
						h1 -= adjustmentFactor;
				}
				int value2 = (int) (z2 - threadState.maxWidth);
				if (value2 > 0xff)
					value2 = 0xff;
				if (value2 > 0)
				{
					intensity2 = value2;
					final int adjustmentFactor = tile.shadeB * value2 / 255;
					if (adjustmentFactor > 0)
						h2 -= adjustmentFactor;
				}
				int value3 = (int) (z3 - threadState.maxWidth);
				if (value3 > 0xff)
					value3 = 0xff;
				if (value3 > 0)
				{
					intensity3 = value3;
					final int adjustmentFactor = tile.shadeC * value3 / 255;
					if (adjustmentFactor > 0)
						h3 -= adjustmentFactor;
				}
				int value4 = (int) (z4 - threadState.maxWidth);
				if (value4 > 0xff)
					value4 = 0xff;
				if (value4 > 0)
				{
					intensity4 = value4;
					final int adjustmentFactor = tile.shadeD * value4 / 255;
					if (adjustmentFactor > 0)
						h4 -= adjustmentFactor;
				}
			}
			else if (threadState.fadeEnabled)
			{
				final int value1 = (int) (z1 - threadState.maxWidth);
				if (value1 > 0)
				{
					intensity1 = value1;
					if (intensity1 > 0xff)
						intensity1 = 0xff;
				}
				final int value2 = (int) (z2 - threadState.maxWidth);
				if (value2 > 0)
				{
					intensity2 = value2;
					if (intensity2 > 0xff)
						intensity2 = 0xff;
				}
				final int value3 = (int) (z3 - threadState.maxWidth);
				if (value3 > 0)
				{
					intensity3 = value3;
					if (intensity3 > 0xff)
						intensity3 = 0xff;
				}
				final int value4 = (int) (z4 - threadState.maxWidth);
				if (value4 > 0)
				{
					intensity4 = value4;
					if (intensity4 > 0xff)
						intensity4 = 0xff;
				}
			}
			if (viewDistance == -1)
			{
				final float px1 = screenXOffset + (screenXPerX * localMinX + screenXPerY * h1 + screenXPerZ * localMinZ);
				sx1 = target.originX + (int) (px1 * context.projScaleX / z1);
				final float py1 = screenYOffset + (screenYPerX * localMinX + screenYPerY * h1 + screenYPerZ * localMinZ);
				sy1 = target.originY + (int) (py1 * context.projScaleY / z1);
				final float px2 = screenXOffset + (screenXPerX * localMaxX + screenXPerY * h2 + screenXPerZ * localMinZ);
				sx2 = target.originX + (int) (px2 * context.projScaleX / z2);
				final float py2 = screenYOffset + (screenYPerX * localMaxX + screenYPerY * h2 + screenYPerZ * localMinZ);
				sy2 = target.originY + (int) (py2 * context.projScaleY / z2);
				final float px3 = screenXOffset + (screenXPerX * localMaxX + screenXPerY * h3 + screenXPerZ * localMaxZ);
				sx3 = target.originX + (int) (px3 * context.projScaleX / z3);
				final float py3 = screenYOffset + (screenYPerX * localMaxX + screenYPerY * h3 + screenYPerZ * localMaxZ);
				sy3 = target.originY + (int) (py3 * context.projScaleY / z3);
				final float px4 = screenXOffset + (screenXPerX * localMinX + screenXPerY * h4 + screenXPerZ * localMaxZ);
				sx4 = target.originX + (int) (px4 * context.projScaleX / z4);
				final float py4 = screenYOffset + (screenYPerX * localMinX + screenYPerY * h4 + screenYPerZ * localMaxZ);
				sy4 = target.originY + (int) (py4 * context.projScaleY / z4);
			}
			else
			{
				final float px1 = screenXOffset + (screenXPerX * localMinX + screenXPerY * h1 + screenXPerZ * localMinZ);
				sx1 = target.originX + (int) (px1 * context.projScaleX / viewDistance);
				final float py1 = screenYOffset + (screenYPerX * localMinX + screenYPerY * h1 + screenYPerZ * localMinZ);
				sy1 = target.originY + (int) (py1 * context.projScaleY / viewDistance);
				final float px2 = screenXOffset + (screenXPerX * localMaxX + screenXPerY * h2 + screenXPerZ * localMinZ);
				sx2 = target.originX + (int) (px2 * context.projScaleX / viewDistance);
				final float py2 = screenYOffset + (screenYPerX * localMaxX + screenYPerY * h2 + screenYPerZ * localMinZ);
				sy2 = target.originY + (int) (py2 * context.projScaleY / viewDistance);
				final float px3 = screenXOffset + (screenXPerX * localMaxX + screenXPerY * h3 + screenXPerZ * localMaxZ);
				sx3 = target.originX + (int) (px3 * context.projScaleX / viewDistance);
				final float py3 = screenYOffset + (screenYPerX * localMaxX + screenYPerY * h3 + screenYPerZ * localMaxZ);
				sy3 = target.originY + (int) (py3 * context.projScaleY / viewDistance);
				final float px4 = screenXOffset + (screenXPerX * localMinX + screenXPerY * h4 + screenXPerZ * localMaxZ);
				sx4 = target.originX + (int) (px4 * context.projScaleX / viewDistance);
				final float py4 = screenYOffset + (screenYPerX * localMinX + screenYPerY * h4 + screenYPerZ * localMaxZ);
				sy4 = target.originY + (int) (py4 * context.projScaleY / viewDistance);
			}
		}
		// This lookup runs once per tile. Special materials get top byte 0x9B on textured fills
		// and tint 0x64 on Gouraud fills.
		final boolean special = tile.textureId != -1 && isSpecialType(context.owner.findMaterial(tile.textureId, 26769).type);
		if (viewDistance == -1)
		{
			// Triangle 3,4,2 uses the weights of corners 2, 3 and 4; triangle 1,2,4 below uses
			// those of corners 1, 2 and 4.
			final int intensityVr4 = intensity2 + intensity3 + intensity4;
			if ((sx3 - sx4) * (sy2 - sy4) - (sy3 - sy4) * (sx2 - sx4) > 0)
			{
				target.clipped = sx3 < 0 || sx4 < 0 || sx2 < 0 || sx3 > target.clipBound || sx4 > target.clipBound || sx2 > target.clipBound;
				// The same three-way choice as for vertex tiles: fully fogged at 765, fog-blended
				// above 0, plain at 0.
				if (intensityVr4 < 0xff * 3)
					if (intensityVr4 > 0)
					{
						if (tile.textureId >= 0)
						{
							int alpha = 0xff000000;
							if (special)
								alpha = (int) 0x9B000000;
							target.fillTriangleTextured(sy3, sy4, sy2, sx3, sx4, sx2, z3, z4, z2, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, alpha | tile.colourC & 0xffffff, alpha | tile.colourD & 0xffffff, alpha | tile.colourB & 0xffffff, threadState.fogColour, intensity3, intensity4,
							                            intensity2, tile.textureId);
						}
						else
						{
							if (special)
								target.tint = 0x64;
							target.fillTriangleGouraud(sy3, sy4, sy2, sx3, sx4, sx2, (int) z3, (int) z4, (int) z2, TextureSet.blendColor(108, tile.colourC, intensity3 << 24 | threadState.fogColour), TextureSet.blendColor(110, tile.colourD, intensity4 << 24 | threadState.fogColour),
							                           TextureSet.blendColor(-2, tile.colourB, intensity2 << 24 | threadState.fogColour));
							target.tint = 0;
						}
					}
					else if (tile.textureId >= 0)
					{
						int alpha = 0xff000000;
						if (special)
							alpha = (int) 0x9B000000;
						target.fillTriangleTextured(sy3, sy4, sy2, sx3, sx4, sx2, z3, z4, z2, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, alpha | tile.colourC & 0xffffff, alpha | tile.colourD & 0xffffff, alpha | tile.colourB & 0xffffff, 0, 0, 0, 0, tile.textureId);
					}
					else
					{
						if (special)
							target.tint = 0x64;
						target.fillTriangleGouraud(sy3, sy4, sy2, sx3, sx4, sx2, (int) z3, (int) z4, (int) z2, tile.colourC, tile.colourD, tile.colourB);
						target.tint = 0;
					}
				else
					target.fillTriangleFogged(sy3, sy4, sy2, sx3, sx4, sx2, (int) z3, (int) z4, (int) z2, threadState.fogColour);
			}
			final int intensityVr5 = intensity1 + intensity2 + intensity4;
			if ((sx1 - sx2) * (sy4 - sy2) - (sy1 - sy2) * (sx4 - sx2) > 0)
			{
				target.clipped = sx1 < 0 || sx2 < 0 || sx4 < 0 || sx1 > target.clipBound || sx2 > target.clipBound || sx4 > target.clipBound;
				if (intensityVr5 < 0xff * 3)
				{
					if (special)
						target.tint = 0x64;
					if (intensityVr5 > 0)
						if (tile.textureId >= 0)
						{
							int alpha = 0xff000000;
							if (special)
								alpha = (int) 0x9B000000;
							target.fillTriangleTextured(sy1, sy2, sy4, sx1, sx2, sx4, z1, z2, z4, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, alpha | tile.colourA & 0xffffff, alpha | tile.colourB & 0xffffff, alpha | tile.colourD & 0xffffff, threadState.fogColour, intensity1, intensity2,
							                            intensity4, tile.textureId);
						}
						else
						{
							if (special)
								target.tint = 0x64;
							target.fillTriangleGouraud(sy1, sy2, sy4, sx1, sx2, sx4, (int) z1, (int) z2, (int) z4, TextureSet.blendColor(-96, tile.colourA, intensity1 << 24 | threadState.fogColour), TextureSet.blendColor(-95, tile.colourB, intensity2 << 24 | threadState.fogColour),
							                           TextureSet.blendColor(-21, tile.colourD, intensity4 << 24 | threadState.fogColour));
							target.tint = 0;
						}
					else if (tile.textureId >= 0)
					{
						int alpha = 0xff000000;
						if (special)
							alpha = (int) 0x9B000000;
						target.fillTriangleTextured(sy1, sy2, sy4, sx1, sx2, sx4, z1, z2, z4, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, alpha | tile.colourA & 0xffffff, alpha | tile.colourB & 0xffffff, alpha | tile.colourD & 0xffffff, 0, 0, 0, 0, tile.textureId);
					}
					else
					{
						if (special)
							target.tint = 0x64;
						target.fillTriangleGouraud(sy1, sy2, sy4, sx1, sx2, sx4, (int) z1, (int) z2, (int) z4, tile.colourA, tile.colourB, tile.colourD);
						target.tint = 0;
					}
				}
				else
					target.fillTriangleFogged(sy1, sy2, sy4, sx1, sx2, sx4, (int) z1, (int) z2, (int) z4, threadState.fogColour);
			}
		}
		else
		{
			// Fixed-divisor version of the same two triangles; here the special-material tint is
			// set before choosing between the textured and Gouraud fills.
			final int intensityVb4 = intensity2 + intensity3 + intensity4;
			if ((sx3 - sx4) * (sy2 - sy4) - (sy3 - sy4) * (sx2 - sx4) > 0)
			{
				target.clipped = sx3 < 0 || sx4 < 0 || sx2 < 0 || sx3 > target.clipBound || sx4 > target.clipBound || sx2 > target.clipBound;
				if (intensityVb4 < 0xff * 3)
				{
					if (special)
						target.tint = 0x64;
					if (intensityVb4 > 0)
					{
						if (tile.textureId >= 0)
						{
							int alpha = 0xff000000;
							if (special)
								alpha = (int) 0x9B000000;
							target.fillTriangleTextured(sy3, sy4, sy2, sx3, sx4, sx2, z3, z4, z2, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, alpha | tile.colourC & 0xffffff, alpha | tile.colourD & 0xffffff, alpha | tile.colourB & 0xffffff, threadState.fogColour, intensity3, intensity4,
							                            intensity2, tile.textureId);
						}
						else
						{
							if (special)
								target.tint = 0x64;
							target.fillTriangleGouraud(sy3, sy4, sy2, sx3, sx4, sx2, (int) z3, (int) z4, (int) z2, TextureSet.blendColor(125, tile.colourC, intensity3 << 24 | threadState.fogColour), TextureSet.blendColor(-33, tile.colourD, intensity4 << 24 | threadState.fogColour),
							                           TextureSet.blendColor(-90, tile.colourB, intensity2 << 24 | threadState.fogColour));
							target.tint = 0;
						}
					}
					else if (tile.textureId >= 0)
					{
						int alpha = 0xff000000;
						if (special)
							alpha = (int) 0x9B000000;
						target.fillTriangleTextured(sy3, sy4, sy2, sx3, sx4, sx2, z3, z4, z2, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, alpha | tile.colourC & 0xffffff, alpha | tile.colourD & 0xffffff, alpha | tile.colourB & 0xffffff, 0, 0, 0, 0, tile.textureId);
					}
					else
					{
						if (special)
							target.tint = 0x64;
						target.fillTriangleGouraud(sy3, sy4, sy2, sx3, sx4, sx2, (int) z3, (int) z4, (int) z2, tile.colourC, tile.colourD, tile.colourB);
						target.tint = 0;
					}
				}
				else
					target.fillTriangleFogged(sy3, sy4, sy2, sx3, sx4, sx2, (int) z3, (int) z4, (int) z2, threadState.fogColour);
			}
			final int intensityVa4 = intensity1 + intensity2 + intensity4;
			if ((sx1 - sx2) * (sy4 - sy2) - (sy1 - sy2) * (sx4 - sx2) > 0)
			{
				target.clipped = sx1 < 0 || sx2 < 0 || sx4 < 0 || sx1 > target.clipBound || sx2 > target.clipBound || sx4 > target.clipBound;
				if (intensityVa4 < 0xff * 3)
				{
					if (special)
						target.tint = 0x64;
					if (intensityVa4 > 0)
						if (tile.textureId >= 0)
						{
							int alpha = 0xff000000;
							if (special)
								alpha = (int) 0x9B000000;
							target.fillTriangleTextured(sy1, sy2, sy4, sx1, sx2, sx4, z1, z2, z4, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, alpha | tile.colourA & 0xffffff, alpha | tile.colourB & 0xffffff, alpha | tile.colourD & 0xffffff, threadState.fogColour, intensity1, intensity2,
							                            intensity4, tile.textureId);
						}
						else
						{
							if (special)
								target.tint = 0x64;
							target.fillTriangleGouraud(sy1, sy2, sy4, sx1, sx2, sx4, (int) z1, (int) z2, (int) z4, TextureSet.blendColor(-41, tile.colourA, intensity1 << 24 | threadState.fogColour), TextureSet.blendColor(112, tile.colourB, intensity2 << 24 | threadState.fogColour),
							                           TextureSet.blendColor(28, tile.colourD, intensity4 << 24 | threadState.fogColour));
							target.tint = 0;
						}
					else if (tile.textureId >= 0)
					{
						int alpha = 0xff000000;
						if (special)
							alpha = (int) 0x9B000000;
						target.fillTriangleTextured(sy1, sy2, sy4, sx1, sx2, sx4, z1, z2, z4, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, alpha | tile.colourA & 0xffffff, alpha | tile.colourB & 0xffffff, alpha | tile.colourD & 0xffffff, 0, 0, 0, 0, tile.textureId);
					}
					else
					{
						if (special)
							target.tint = 0x64;
						target.fillTriangleGouraud(sy1, sy2, sy4, sx1, sx2, sx4, (int) z1, (int) z2, (int) z4, tile.colourA, tile.colourB, tile.colourD);
						target.tint = 0;
					}
				}
				else
					target.fillTriangleFogged(sy1, sy2, sy4, sx1, sx2, sx4, (int) z1, (int) z2, (int) z4, threadState.fogColour);
			}
		}
	}

	/**
	 * 3D draw for ModelTiles. Vertices are fogged and lowered as in drawShadedTile. Each visible
	 * face with a coloured first vertex is textured: with one texture when all three vertices
	 * share the texture id and scale, and through fillTriangleMapped with a texture per vertex
	 * otherwise.
	 */
	private final void drawSmoothTile(final int x, final int y, final boolean shaded, final RenderState2 threadState, final Rasterizer target, final int[] projectedX, final int[] projectedY, final int[] projectedDepth, final int[] fadeFactors, final int mode)
	{
		final ModelTile tile = modelTiles[x][y];
		// ModelTiles have no 0x4 flag, so mode bit 0x2 drops them all, while bit 0x1 alone drops
		// none.
		if (mode != 0 && (mode & 0x2) != 0 || tile == null)
			return;
		if (viewDistance == -1)
			for (int vertex = 0; vertex < tile.vertexCount; vertex++)
			{
				final int worldX = tile.vertexX[vertex] + (x << shift);
				int height = tile.vertexHeight[vertex];
				final int worldZ = tile.vertexZ[vertex] + (y << shift);
				final float depth = depthOffset + (depthPerX * worldX + depthPerY * height + depthPerZ * worldZ);
				if (depth <= context.nearPlane)
					return;
				fadeFactors[vertex] = 0;
				if (shaded)
				{
					int intensity = (int) (depth - threadState.maxWidth);
					if (intensity > 0xff)
						intensity = 0xff;
					if (intensity > 0)
					{
						fadeFactors[vertex] = intensity;
						final int shadingFactor = tile.vertexLight[vertex] * intensity / 255;
						if (shadingFactor > 0)
							height -= shadingFactor;
					}
				}
				else if (threadState.fadeEnabled)
				{
					final int intensity = (int) (depth - threadState.maxWidth);
					if (intensity > 0)
					{
						fadeFactors[vertex] = intensity;
						if (fadeFactors[vertex] > 0xff)
							fadeFactors[vertex] = 0xff;
					}
				}
				final float viewX = screenXOffset + (screenXPerX * worldX + screenXPerY * height + screenXPerZ * worldZ);
				final float viewY = screenYOffset + (screenYPerX * worldX + screenYPerY * height + screenYPerZ * worldZ);
				projectedX[vertex] = target.originX + (int) (viewX * context.projScaleX / depth);
				projectedY[vertex] = target.originY + (int) (viewY * context.projScaleY / depth);
				projectedDepth[vertex] = (int) depth;
			}
		else
			for (int vertex = 0; vertex < tile.vertexCount; vertex++)
			{
				final int worldX = tile.vertexX[vertex] + (x << shift);
				int height = tile.vertexHeight[vertex];
				final int worldZ = tile.vertexZ[vertex] + (y << shift);
				final float depth = depthOffset + (depthPerX * worldX + depthPerY * height + depthPerZ * worldZ);
				fadeFactors[vertex] = 0;
				if (shaded)
				{
					int intensity = viewDistance - threadState.maxWidth;
					if (intensity > 0xff)
						intensity = 0xff;
					if (intensity > 0)
					{
						fadeFactors[vertex] = intensity;
						final int adjustmentFactor = tile.vertexLight[vertex] * intensity / 255;
						if (adjustmentFactor > 0)
							height -= adjustmentFactor;
					}
				}
				else if (threadState.fadeEnabled)
				{
					final int intensity = viewDistance - threadState.maxWidth;
					if (intensity > 0)
					{
						fadeFactors[vertex] = intensity;
						if (fadeFactors[vertex] > 0xff)
							fadeFactors[vertex] = 0xff;
					}
				}
				final float viewX = screenXOffset + (screenXPerX * worldX + screenXPerY * height + screenXPerZ * worldZ);
				final float viewY = screenYOffset + (screenYPerX * worldX + screenYPerY * height + screenYPerZ * worldZ);
				projectedX[vertex] = target.originX + (int) (viewX * context.projScaleX / viewDistance);
				projectedY[vertex] = target.originY + (int) (viewY * context.projScaleY / viewDistance);
				projectedDepth[vertex] = (int) depth;
			}
		final float tileSizeF = tileSize;
		for (int face = 0; face < tile.faceCount; face++)
		{
			final int vertexA = face * 3;
			final int vertexB = vertexA + 1;
			final int vertexC = vertexB + 1;
			final int x1 = projectedX[vertexA];
			final int x2 = projectedX[vertexB];
			final int x3 = projectedX[vertexC];
			final int y1 = projectedY[vertexA];
			final int y2 = projectedY[vertexB];
			final int y3 = projectedY[vertexC];
			// Back-facing and zero-area faces are skipped before clipped is set.
			if ((x1 - x2) * (y3 - y2) - (y1 - y2) * (x3 - x2) <= 0)
				continue;
			target.clipped = x1 < 0 || x2 < 0 || x3 < 0 || x1 > target.clipBound || x2 > target.clipBound || x3 > target.clipBound;
			if (fadeFactors[vertexA] + fadeFactors[vertexB] + fadeFactors[vertexC] < 0xff * 3)
			{
				// Texture coordinates come from the landscape position rather than the tile-local
				// position, so textures run continuously across tiles.
				final int pixelBaseX = x << shift;
				final int pixelBaseZ = y << shift;
				// A face whose first vertex has no RGB is not drawn at all, even when it is
				// textured.
				if ((tile.vertexColours[vertexA] & 0xffffff) != 0)
				{
					// With a shared texture, u and v are position divided by the shared scale, so
					// with scale 256 a vertex at landscape x 384 gets u 1.5. Mixed faces instead
					// pass position / tileSize and a factor of tileSize / scale per vertex, which
					// is 0.5 for tileSize 128 and scale 256. Vertex colours reach the rasterizer
					// with their alpha bits, along with fogColour and the per-vertex weights.
					if (tile.faceTexture[vertexA] == tile.faceTexture[vertexB] && tile.faceTexture[vertexA] == tile.faceTexture[vertexC] && tile.faceTextureW[vertexA] == tile.faceTextureW[vertexB] && tile.faceTextureW[vertexA] == tile.faceTextureW[vertexC])
						target.fillTriangleTextured(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], (float) (pixelBaseX + tile.vertexX[vertexA]) / tile.faceTextureW[vertexA],
						                            (float) (pixelBaseX + tile.vertexX[vertexB]) / tile.faceTextureW[vertexB], (float) (pixelBaseX + tile.vertexX[vertexC]) / tile.faceTextureW[vertexC], (float) (pixelBaseZ + tile.vertexZ[vertexA]) / tile.faceTextureW[vertexA],
						                            (float) (pixelBaseZ + tile.vertexZ[vertexB]) / tile.faceTextureW[vertexB], (float) (pixelBaseZ + tile.vertexZ[vertexC]) / tile.faceTextureW[vertexC], tile.vertexColours[vertexA], tile.vertexColours[vertexB],
						                            tile.vertexColours[vertexC], threadState.fogColour, fadeFactors[vertexA], fadeFactors[vertexB], fadeFactors[vertexC], tile.faceTexture[vertexA]);
					else
						target.fillTriangleMapped(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], (pixelBaseX + tile.vertexX[vertexA]) / tileSizeF, (pixelBaseX + tile.vertexX[vertexB]) / tileSizeF,
						                          (pixelBaseX + tile.vertexX[vertexC]) / tileSizeF, (pixelBaseZ + tile.vertexZ[vertexA]) / tileSizeF, (pixelBaseZ + tile.vertexZ[vertexB]) / tileSizeF, (pixelBaseZ + tile.vertexZ[vertexC]) / tileSizeF, tile.vertexColours[vertexA], tile.vertexColours[vertexB],
						                          tile.vertexColours[vertexC], threadState.fogColour, fadeFactors[vertexA], fadeFactors[vertexB], fadeFactors[vertexC], tile.faceTexture[vertexA], tileSizeF / tile.faceTextureW[vertexA], tile.faceTexture[vertexB], tileSizeF / tile.faceTextureW[vertexB],
						                          tile.faceTexture[vertexC], tileSizeF / tile.faceTextureW[vertexC]);
				}
			}
			else
				target.fillTriangleFogged(y1, y2, y3, x1, x2, x3, projectedDepth[vertexA], projectedDepth[vertexB], projectedDepth[vertexC], threadState.fogColour);
		}
	}

	/**
	 * Draws a tile in the landscape
	 *
	 * @param x     The tile X coordinate
	 * @param y     The tile Y coordinate
	 * @param flags The flags related to what elements to skip
	 */
	private final void drawTile(final int x, final int y, final int flags)
	{
		// The per-thread state supplies the rasterizer and four scratch arrays, holding screen x,
		// screen y, depths and fade weights.
		final RenderState2 state = context.getThreadState(Thread.currentThread());
		// The tint is cleared before each tile, so a special-material tint from an earlier draw
		// does not carry over.
		state.rasterBuffer.tint = 0;
		// shadedTiles is checked first, and its draw also covers the vertexTiles grid. Shaded
		// drawing is chosen by state.dirty, not by renderFlags.
		if (shadedTiles != null)
			drawShadedTile(x, y, state.dirty, state, state.rasterBuffer, state.xBuffer, state.yBuffer, state.scratchA, state.scratchB, flags);
		else if (flatTiles != null)
			drawFlatTile(x, y, state.rasterBuffer, state.xBuffer, state.yBuffer, state.scratchA, state.scratchB, flags);
		else if (modelTiles != null)
			drawSmoothTile(x, y, state.dirty, state, state.rasterBuffer, state.xBuffer, state.yBuffer, state.scratchA, state.scratchB, flags);
	}

	/**
	 * Always returns false for this landscape
	 *
	 * @param target The target raster
	 * @param x      The X coordinate
	 * @param y      The Y coordinate
	 * @param width  The width
	 * @param height The height
	 * @param unused The unused parameter
	 * @return false
	 */
	@Override
	final boolean isVisible(final RasterBase target, final int x, final int y, final int width, final int height, final boolean unused)
	{
		return false;
	}

	/**
	 * Checks if the specified modulate type should be special
	 *
	 * @param type The type
	 * @return True if special
	 */
	private final boolean isSpecialType(final int type)
	{
		// Special handling is off unless renderFlags bit 0x8 is set; when it is set, material
		// types 4, 8 and 9 are special.
		if ((renderFlags & 0x8) == 0)
			return false;
		if (type == 4)
			return true;
		if (type == 8)
			return true;
		if (type == 9)
			return true;
		return false;
	}

	/**
	 * Creates the landscape and computes the lighting of each vertex from the height map
	 *
	 * @param context   The constructing context
	 * @param flags     Unused
	 * @param renderId  The flags related to the landscape rendering
	 * @param sizeX     The size of the landscape on the X axis, in tiles
	 * @param sizeY     The size of the landscape on the Y axis, in tiles
	 * @param map       The heights passed to the base landscape
	 * @param heightmap The heights used to compute the vertex lighting
	 */
	ShadedLandscape(final SoftwareRenderContext context, final int flags, final int renderId, final int sizeX, final int sizeY, final int[][] map, final int[][] heightmap, final int shift)
	{
		// The base Landscape receives the size, shift and map; tileSize, heights and
		// interpolateHeight are not declared here and come through the base class.
		super(sizeX, sizeY, shift, map);
		// Perspective mode stays in effect until markBlocked sets a fixed divisor.
		viewDistance = -1;
		this.context = context;
		renderFlags = renderId;
		// The extra row and column hold the far corners of the last tiles.
		baseShading = new byte[sizeX + 1][sizeY + 1];
		// Every corner starts from context.fogDensity >> 9; for example, fogDensity 40960 gives
		// 80.
		final int baseShade = (this.context.fogDensity >> 9);
		// x walks the second index up to sizeY - 1 and y walks the first index up to sizeX - 1, so
		// only interior corners are lit. heightmap needs indices 0..sizeX and 0..sizeY for the
		// neighbour reads.
		for (int x = 1; x < sizeY; x++)
			for (int y = 1; y < sizeX; y++)
			{
				final int shade = baseShade;
				// Central differences across the corner: slopeA runs along the first index and
				// slopeB along the second.
				final int slopeA = heightmap[y + 1][x] - heightmap[y - 1][x];
				final int slopeB = heightmap[y][x + 1] - heightmap[y][x - 1];
				// On level ground with shift 7, length is (int) Math.sqrt(3584) = 59, so normalX
				// and normalZ are 0 and normalY is -3584 / 59 = -60.
				final int length = (int) Math.sqrt(slopeA * slopeA + 512 * shift + slopeB * slopeB);
				// The x and z components are scaled by 256 before the division.
				final int normalX = (slopeA << 8) / length;
				final int normalY = -512 * shift / length;
				final int normalZ = (slopeB << 8) / length;
				// The light dot product, shifted down 17 bits, is added to the base shade and the
				// sum is halved; for example, base 80 plus a light term of 40 gives 60. The clamp
				// to 2..126 keeps the value inside a signed byte.
				int rb = shade + (this.context.lightX * normalX + this.context.lightY * normalY + this.context.lightZ * normalZ >> 17) >> 1;
				if (rb < 2)
					rb = 2;
				else if (rb > 126)
					rb = 126;
				// Stored as [y][x], where y is the first index and runs along sizeX.
				baseShading[y][x] = (byte) rb;
			}
		// appliedShading starts at 0, so corners keep their base shade until applyShading raises
		// them.
		appliedShading = new byte[sizeX + 1][sizeY + 1];
	}
}
