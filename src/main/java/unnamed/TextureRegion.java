/*
 * Wraps one texture program made by a RenderContext as an image of width by height pixels, with
 * optional insets that add empty borders to its reported size but hold no texture pixels. The
 * unmasked draw methods share one sequence: set the program's colour state, reset context state,
 * bind the program, set alpha reference, colour mask, drawSampler on unit 1 and the alpha-test
 * switch, size the model and texture matrices, call advanceTexture, then restore state and put the
 * default sampler back on unit 1. drawFilledRect sets the insets, and the draw paths then shift,
 * shrink or space their output. getWidth and getHeight include the insets, while getOffset and
 * getRowCount return the bare size. The two masked draws also bind a TileMask's program on unit 0
 * and undo that combine setup afterwards; the pixel methods read screen regions and upload them
 * into the texture.
 */
package unnamed;

final class TextureRegion extends GraphicsBase {
	/**
	 * Border sizes around the texture, set together by drawFilledRect; they count in getWidth and
	 * getHeight but have no pixels in the program.
	 */
	private int insetLeft = 0;
	/**
	 * True when the program's frame width differs from width; fixed in the constructor, and it
	 * rules out both the filtered colour state and repetition tiling on this axis.
	 */
	private boolean scaledX;
	/**
	 * Size of the texture content in pixels, without insets.
	 */
	private int height;
	private int width;
	private RenderContext renderContext;
	/**
	 * Cleared to null by resetPendingName.
	 */
	static String pendingName = "";
	static String lastEncodedName;
	static String label = "";
	private ProgramInterface program;
	private int insetBottom = 0;
	private boolean scaledY;
	/**
	 * Cached test for any non-zero inset; only drawFilledRect recomputes it, so the inset fields
	 * must change through that method or the draw paths will use stale state.
	 */
	private boolean hasInsets = false;
	private int insetRight = 0;
	/**
	 * True only when the axis is unscaled and the program reports isStretchable; drawPolygonSimple
	 * then lets the texture repeat along the axis instead of placing tiles one by one.
	 */
	private boolean tileX;
	private boolean tileY;
	private int insetTop = 0;

	/**
	 * Draws nothing: stores the four insets and refreshes hasInsets. Example: (2, 0, 2, 0) makes
	 * getWidth() return width + 4 and hasInsets true, while all zeros turn the insets off.
	 */
	@Override
	final void drawFilledRect(int left, int top, int right, int bottom) {
		this.insetLeft = left;
		this.insetBottom = bottom;
		this.insetTop = top;
		this.insetRight = right;
		this.hasInsets = this.insetLeft != 0 || this.insetTop != 0 || this.insetRight != 0 || this.insetBottom != 0;
	}

	/**
	 * Draws onto a parallelogram given by its first corner (x0,y0), the corner across its top edge
	 * (x1,y1) and the corner down its left edge (x2,y2); the fourth corner follows from the two
	 * edge vectors in the model matrix.
	 */
	@Override
	final void drawTexturedQuad(float x0, float y0, float x1, float y1, float x2, float y2, int colourMask, int alphaTest, int alphaRef, int flags) {
		AffineMatrix model = this.renderContext.getModelMatrix(true);
		AffineMatrix texture = this.renderContext.getTextureMatrix(false);
		// The filtered colour state is used only when neither axis is scaled and bit 0 of flags is
		// set; otherwise the plain one.
		this.program.setColourState(-115, !this.scaledX && !this.scaledY && (flags & 1) != 0 ? ClanPanel.filteredColour : PlainRenderBase.plainColour);
		this.renderContext.resetState((byte) -118);
		this.renderContext.bindProgram(this.program, (byte) 52);
		this.renderContext.setAlphaRef(alphaRef, 58);
		this.renderContext.setColourMask(colourMask, -1);
		this.renderContext.setSampler(PlayerList.drawSampler, 1, (byte) 18);
		this.renderContext.setSamplerState(127, 1, PlayerList.drawSampler);
		// alphaTest switches the capability on or off, with alphaRef set just above as its
		// reference.
		this.renderContext.setEnable(3008, alphaTest);
		if (this.hasInsets) {
			// Move the corners inwards along the quad's edges by the insets
			float totalWidth = (float) this.getWidth();
			float totalHeight = (float) this.getHeight();
			// Steps per pixel along each edge, divided by the full size including insets. Example:
			// x0=0, x1=20, width 16 with left and right insets of 2 gives acrossX=1, so x0 moves
			// to 2 and x1 to 18.
			float acrossX = (x1 - x0) / totalWidth;
			float acrossY = (-y0 + y1) / totalWidth;
			float downX = (-x0 + x2) / totalHeight;
			float downY = (y2 - y0) / totalHeight;
			float topX = (float) this.insetTop * downX;
			float topY = downY * (float) this.insetTop;
			float leftX = acrossX * (float) this.insetLeft;
			float leftY = (float) this.insetLeft * acrossY;
			float rightX = -acrossX * (float) this.insetRight;
			float rightY = (float) this.insetRight * -acrossY;
			float bottomX = -downX * (float) this.insetBottom;
			x0 = x0 + leftX + topX;
			x1 = x1 + rightX + topX;
			// The bottom-left corner moves in by the left inset and up by the bottom inset, since
			// bottomX and bottomY point against the down edge.
			x2 = bottomX + (x2 + leftX);
			float bottomY = (float) this.insetBottom * -downY;
			y0 = y0 + leftY + topY;
			y1 = y1 + rightY + topY;
			y2 = leftY + y2 + bottomY;
		}

		// setAll receives the top edge vector and the left edge vector; translatePlanar then moves
		// the origin to the first corner, taking y before x.
		model.setAll(1.0F, (byte) -118, 0.0F, y1 - y0, x1 - x0, 0.0F, 0.0F, -x0 + x2, -y0 + y2, 0.0F);
		model.translatePlanar(y0, 0.0F, false, x0);
		// The texture matrix is sized from width and height passed through the program's
		// getScaledX and getScaledY, the same pattern every draw path here uses.
		texture.initTransform(1.0F, false, this.program.getScaledX(this.width, 29548), this.program.getScaledY((byte) -90, this.height));
		this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
		this.renderContext.setCullMode(0);
		this.renderContext.advanceTexture((byte) -71);
		// restoreState closes the setup opened by resetState, and unit 1 goes back to the default
		// sampler so later draws do not inherit drawSampler.
		this.renderContext.restoreState((byte) 83);
		this.renderContext.setSampler(RegionDataReset.defaultSampler, 1, (byte) -124);
		this.renderContext.setSamplerState(-124, 1, RegionDataReset.defaultSampler);
	}

	/**
	 * Draws the texture once at natural size, with (x,y) as the outer corner of the inset box, so
	 * the content lands insetLeft and insetTop further in.
	 */
	@Override
	final void fillShape(int x, int y, int colourMask, int alphaTest, int alphaRef) {
		AffineMatrix model = this.renderContext.getModelMatrix(true);
		AffineMatrix texture = this.renderContext.getTextureMatrix(false);
		int drawY = y + this.insetTop;
		int drawX = x + this.insetLeft;
		this.program.setColourState(-124, PlainRenderBase.plainColour);
		this.renderContext.resetState((byte) -118);
		this.renderContext.bindProgram(this.program, (byte) 52);
		this.renderContext.setAlphaRef(alphaRef, 104);
		this.renderContext.setColourMask(colourMask, -1);
		this.renderContext.setSampler(PlayerList.drawSampler, 1, (byte) -99);
		this.renderContext.setSamplerState(-108, 1, PlayerList.drawSampler);
		this.renderContext.setEnable(3008, alphaTest);
		model.initTransform(0.0F, false, this.width, this.height);
		model.fillSpan(drawX, drawY, 0);
		texture.initTransform(1.0F, false, this.program.getScaledX(this.width, 29548), this.program.getScaledY((byte) -90, this.height));
		this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
		this.renderContext.setCullMode(0);
		this.renderContext.advanceTexture((byte) -80);
		this.renderContext.restoreState((byte) 83);
		this.renderContext.setSampler(RegionDataReset.defaultSampler, 1, (byte) -102);
		this.renderContext.setSamplerState(14, 1, RegionDataReset.defaultSampler);
	}

	/**
	 * Writes the insets as left, top, right, bottom, the argument order drawFilledRect takes; the
	 * array needs at least four slots, and a short or null array fails and is rethrown wrapped.
	 */
	@Override
	final void readPixels(int[] insets) {
		try {
			insets[2] = this.insetRight;
			insets[1] = this.insetTop;
			insets[0] = this.insetLeft;
			insets[3] = this.insetBottom;
		} catch (RuntimeException exception) {
			// Wrapped errors carry a tag plus the arguments, with object arguments shown only as
			// {...} or null.
			throw ExceptionWrapper.wrap(exception, "gr.T(" + (insets != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Draws the texture at natural size, shifted by the insets, while unit 0 samples a TileMask's
	 * program through the combine modes; the mask's texture matrix is offset by x - maskX and y -
	 * maskY, so the mask lines up as if its origin sat at (maskX, maskY).
	 */
	@Override
	final void drawImage(int x, int y, RenderBase2 mask, int maskX, int maskY) {
		try {
			// mask must be a TileMask. Any other type fails the cast, and the error is
			// rethrown through ExceptionWrapper.
			TileMask maskBase = (TileMask) mask;
			// x and y are shifted in place here, so a wrapped error reports the shifted values.
			x += this.insetLeft;
			ProgramInterface maskProgram = maskBase.sourceProgram;
			y += this.insetTop;
			this.program.setColourState(-24, PlainRenderBase.plainColour);
			this.renderContext.resetState((byte) -125);
			this.renderContext.bindProgram(this.program, (byte) 126);
			this.renderContext.setAlphaRef(1, -39);
			this.renderContext.setColourMask(1, -1);
			AffineMatrix model = this.renderContext.getModelMatrix(true);
			model.initTransform(0.0F, false, this.width, this.height);
			model.fillSpan(x, y, 0);
			this.renderContext.setCullMode(0);
			AffineMatrix texture = this.renderContext.getTextureMatrix(false);
			texture.initTransform(1.0F, false, this.program.getScaledX(this.width, 29548), this.program.getScaledY((byte) -90, this.height));
			this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
			this.renderContext.setTexEnv(93, 1);
			this.renderContext.bindProgram(maskProgram, (byte) 78);
			this.renderContext.setCombineModes(256, ColourBlend.environmentTables, OverlayEntry.environment);
			this.renderContext.setSampler(RegionDataReset.defaultSampler, 0, (byte) -64);
			// Fetched again after the mask program is bound; this matrix positions the mask, not
			// the image.
			texture = this.renderContext.getTextureMatrix(false);
			texture.initTransform(1.0F, false, maskProgram.getScaledX(this.width, 29548), maskProgram.getScaledY((byte) -90, this.height));
			texture.translatePlanar(maskProgram.getScaledY((byte) -90, y + -maskY), 0.0F, false, maskProgram.getScaledX(-maskX + x, 29548));
			this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
			this.renderContext.advanceTexture((byte) -100);
			this.renderContext.restoreState((byte) 83);
			// Teardown undoes the mask setup: blendSource back on unit 0, both combine modes back
			// to the environment tables, no program bound, texture environment off, then a second
			// restoreState.
			this.renderContext.setSampler(ModelCache2.blendSource, 0, (byte) -126);
			this.renderContext.setCombineModes(256, ColourBlend.environmentTables, ColourBlend.environmentTables);
			this.renderContext.bindProgram((ProgramInterface) null, (byte) 107);
			this.renderContext.setTexEnv(96, 0);
			this.renderContext.restoreState((byte) 83);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "gr.E(" + x + ',' + y + ',' + (mask != null ? "{...}" : "null") + ',' + maskX + ',' + maskY + ')');
		}
	}

	/**
	 * Chooses one of three static routines for an ellipse centred at (centerX, centerY). Equal
	 * radii go straight to drawRow with no bounds test; otherwise drawEllipse runs only when the
	 * whole box of centre plus or minus the radii lies inside the clip bounds, else drawFallback.
	 * Example: centre (50,50), radiusX 10, radiusY 5 needs counter <= 40, clipMaxX >= 60, maxY <=
	 * 45 and clipBottom >= 55.
	 */
	static final void drawClipped(int colour, int alpha, int mode, int radiusY, int centerX, int centerY, int radiusX, int ignored) {
		if (radiusY == radiusX) {
			ShortValueTypes.drawRow(radiusX, false, centerX, centerY, colour, mode, alpha);
		} else if (IntArrayPair.counter <= -radiusX + centerX && radiusX + centerX <= ClientHolder.clipMaxX && BoundsMaxY.maxY <= -radiusY + centerY && radiusY + centerY <= TileConstants.clipBottom) {
			WidgetLayer.drawEllipse(1407255873, radiusX, alpha, centerY, centerX, radiusY, mode, colour);
		} else {
			DrawFallback.drawFallback(alpha, colour, radiusY, mode, -653442559, centerY, centerX, radiusX);
		}

	}

	/**
	 * Full height including top and bottom insets; getRowCount gives the bare texture height.
	 */
	@Override
	final int getHeight() {
		return this.insetBottom + this.height + this.insetTop;
	}

	/**
	 * Rebuilds the texture's top byte from the screen: reads a width by height block at (x,y),
	 * reads back the texture pixels, keeps their low 24 bits, takes the top byte from the matching
	 * screen pixel, then uploads the result at (0,0). A mode outside 0 to 3 uploads the pixels
	 * unchanged.
	 */
	@Override
	final void fillPixel(int x, int y, int mode) {
		int[] screen = this.renderContext.readPixelsRegion(x, y, this.width, this.height);
		int[] pixels = new int[this.height * this.width];
		this.program.readPixels(pixels, 0, 0, this.width, this.height, (byte) -94, 0);
		int row;
		int rowStart;
		if (mode != 0) {
			if (mode == 1) {
				for (row = 0; this.height > row; ++row) {
					rowStart = row * this.width;

					for (int column = 0; column < this.width; ++column) {
						// Mode 1 shifts by 16, moving bits 8 to 15 of the screen pixel into the
						// top byte.
						pixels[rowStart + column] = BitOps.or(BitClearUtil.bitAnd(pixels[rowStart + column], 16777215), BitClearUtil.bitAnd(screen[rowStart + column], 210042624) << 16);
					}
				}
			} else if (mode == 2) {
				for (row = 0; row < this.height; ++row) {
					rowStart = this.width * row;

					for (int column = 0; column < this.width; ++column) {
						// Mode 2 shifts by 24, moving the lowest byte of the screen pixel into the
						// top byte.
						pixels[column + rowStart] = BitOps.or(BitClearUtil.bitAnd(16777215, pixels[column + rowStart]), BitClearUtil.bitAnd(696671487, screen[rowStart + column]) << 24);
					}
				}
			} else if (mode == 3) {
				for (row = 0; this.height > row; ++row) {
					rowStart = this.width * row;

					for (int column = 0; column < this.width; ++column) {
						// Mode 3 gives a full top byte wherever the screen pixel is non-zero and
						// zero elsewhere.
						pixels[rowStart + column] = BitOps.or(screen[column + rowStart] != 0 ? -16777216 : 0, BitClearUtil.bitAnd(pixels[rowStart + column], 16777215));
					}
				}
			}
		} else {
			for (row = 0; this.height > row; ++row) {
				rowStart = this.width * row;

				for (int column = 0; column < this.width; ++column) {
					// Mode 0 shifts by 8, moving bits 16 to 23 of the screen pixel into the top
					// byte.
					pixels[rowStart + column] = BitOps.or(BitClearUtil.bitAnd(16777215, pixels[column + rowStart]), BitClearUtil.bitAnd(-16777150, screen[rowStart + column] << 8));
				}
			}
		}

		// Uploaded with scan length width, matching the row layout rowStart = row * width used
		// above.
		this.putPixels(0, 0, this.width, this.height, pixels, 0, this.width);
	}

	/**
	 * Fills a drawWidth by drawHeight area at (x,y) with copies of the texture. An axis that can
	 * repeat by itself gets one quad spanning it, with the texture matrix sized to match; any
	 * other axis is covered tile by tile with a step of getWidth or getHeight, so insets become
	 * gaps, and the last tile is cut short by narrowing both quad and texture matrix rather than
	 * squeezing the image.
	 */
	@Override
	final void drawPolygonSimple(int x, int y, int drawWidth, int drawHeight, int colourMask, int alphaTest, int alphaRef) {
		AffineMatrix model = this.renderContext.getModelMatrix(true);
		AffineMatrix texture = this.renderContext.getTextureMatrix(false);
		this.program.setColourState(-41, PlainRenderBase.plainColour);
		this.renderContext.resetState((byte) -117);
		this.renderContext.bindProgram(this.program, (byte) 110);
		this.renderContext.setAlphaRef(alphaRef, 126);
		this.renderContext.setColourMask(colourMask, -1);
		this.renderContext.setSampler(PlayerList.drawSampler, 1, (byte) 127);
		this.renderContext.setSamplerState(126, 1, PlayerList.drawSampler);
		this.renderContext.setEnable(3008, alphaTest);
		// Where the texture can repeat by itself along an axis, no manual tiling is needed on it
		boolean repeatY = this.tileY && this.insetTop == 0 && this.insetBottom == 0;
		boolean repeatX = this.tileX && this.insetLeft == 0 && this.insetRight == 0;
		if (repeatY & repeatX) {
			texture.initTransform(1.0F, false, this.program.getScaledX(drawWidth, 29548), this.program.getScaledY((byte) -90, drawHeight));
			model.initTransform(0.0F, false, drawWidth, drawHeight);
			model.fillSpan(x, y, 0);
			this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
			this.renderContext.setCullMode(0);
			this.renderContext.advanceTexture((byte) -105);
		} else if (!repeatX) {
			if (repeatY) {
				int right = x + drawWidth;
				int stepX = this.getWidth();
				texture.initTransform(1.0F, false, this.program.getScaledX(this.width, 29548), this.program.getScaledY((byte) -90, drawHeight));
				this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
				int left = this.insetLeft + x;
				int tileRight = left + this.width;

				// Example: x=0, drawWidth=50, width 16, insets 2 and 2 give stepX=20 and tiles at
				// 2 and 22, ending at 18 and 38; at left=42 the next would end at 58 > 50, so the
				// loop stops.
				while (tileRight <= right) {
					model.initTransform(0.0F, false, this.width, drawHeight);
					model.fillSpan(left, y, 0);
					this.renderContext.setCullMode(0);
					tileRight += stepX;
					left += stepX;
					this.renderContext.advanceTexture((byte) -110);
				}

				// In that example the remainder is 50 - 42 = 8 pixels, and the texture matrix is
				// narrowed to 8 too, so only that part of the texture is shown.
				if (right > left) {
					int partWidth = right - left;
					texture.initTransform(1.0F, false, this.program.getScaledX(partWidth, 29548), this.program.getScaledY((byte) -90, drawHeight));
					this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
					model.initTransform(0.0F, false, partWidth, drawHeight);
					model.fillSpan(left, y, 0);
					this.renderContext.setCullMode(0);
					this.renderContext.advanceTexture((byte) -45);
				}
			} else {
				int bottom = y + drawHeight;
				int right = x + drawWidth;
				int stepX = this.getWidth();
				int stepY = this.getHeight();
				int top = this.insetTop + y;

				// Each row resets the texture matrix to a full tile, because the previous row's
				// partial column narrowed it.
				for (int tileBottom = top + this.height; tileBottom <= bottom; tileBottom += stepY) {
					texture.initTransform(1.0F, false, this.program.getScaledX(this.width, 29548), this.program.getScaledY((byte) -90, this.height));
					this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
					int left = x + this.insetLeft;

					for (int tileRight = this.width + left; tileRight <= right; tileRight += stepX) {
						model.initTransform(0.0F, false, this.width, this.height);
						model.fillSpan(left, top, 0);
						this.renderContext.setCullMode(0);
						left += stepX;
						this.renderContext.advanceTexture((byte) -63);
					}

					if (right > left) {
						int partWidth = -left + right;
						texture.initTransform(1.0F, false, this.program.getScaledX(partWidth, 29548), this.program.getScaledY((byte) -90, this.height));
						this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
						model.initTransform(0.0F, false, partWidth, this.height);
						model.fillSpan(left, top, 0);
						this.renderContext.setCullMode(0);
						this.renderContext.advanceTexture((byte) -113);
					}

					top += stepY;
				}

				// ~top > ~bottom equals top < bottom, since ~v is -v - 1; it tests for a leftover
				// partial row.
				if (~top > ~bottom) {
					int partHeight = bottom - top;
					texture.initTransform(1.0F, false, this.program.getScaledX(this.width, 29548), this.program.getScaledY((byte) -90, partHeight));
					this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
					int left = x + this.insetLeft;

					for (int tileRight = left + this.width; right >= tileRight; tileRight += stepX) {
						model.initTransform(0.0F, false, this.width, partHeight);
						model.fillSpan(left, top, 0);
						this.renderContext.setCullMode(0);
						left += stepX;
						this.renderContext.advanceTexture((byte) -96);
					}

					// The same inverted form, meaning right > left.
					if (~right < ~left) {
						int partWidth = right - left;
						texture.initTransform(1.0F, false, this.program.getScaledX(partWidth, 29548), this.program.getScaledY((byte) -90, partHeight));
						this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
						model.initTransform(0.0F, false, partWidth, partHeight);
						model.fillSpan(left, top, 0);
						this.renderContext.setCullMode(0);
						this.renderContext.advanceTexture((byte) -44);
					}
				}
			}
		} else {
			// Only y is tiled by hand here; each strip spans the full drawWidth, which the texture
			// repeats across.
			int bottom = drawHeight + y;
			int stepY = this.getHeight();
			texture.initTransform(1.0F, false, this.program.getScaledX(drawWidth, 29548), this.program.getScaledY((byte) -90, this.height));
			this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
			int top = y + this.insetTop;
			int tileBottom = this.height + top;

			while (bottom >= tileBottom) {
				model.initTransform(0.0F, false, drawWidth, this.height);
				model.fillSpan(x, top, 0);
				this.renderContext.setCullMode(0);
				tileBottom += stepY;
				top += stepY;
				this.renderContext.advanceTexture((byte) -44);
			}

			// Leftover partial row, with the texture matrix cut to partHeight.
			if (top < bottom) {
				int partHeight = -top + bottom;
				texture.initTransform(1.0F, false, this.program.getScaledX(drawWidth, 29548), this.program.getScaledY((byte) -90, partHeight));
				this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
				model.initTransform(0.0F, false, drawWidth, partHeight);
				model.fillSpan(x, top, 0);
				this.renderContext.setCullMode(0);
				this.renderContext.advanceTexture((byte) -51);
			}
		}

		this.renderContext.restoreState((byte) 83);
		this.renderContext.setSampler(RegionDataReset.defaultSampler, 1, (byte) -4);
		this.renderContext.setSamplerState(122, 1, RegionDataReset.defaultSampler);
	}

	/**
	 * Full width, insetLeft + width + insetRight; subtracting a negation is plain addition.
	 */
	@Override
	final int getWidth() {
		return this.insetLeft + (this.width - -this.insetRight);
	}

	/**
	 * Uploads drawWidth by drawHeight pixels into the program at (x,y), reading from offset with
	 * scanLength entries per row.
	 */
	private final void putPixels(int x, int y, int drawWidth, int drawHeight, int[] pixels, int offset, int scanLength) {
		try {
			this.program.uploadSubImage(y, (byte) 126, scanLength, offset, pixels, drawWidth, x, drawHeight);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "gr.C(" + x + ',' + y + ',' + drawWidth + ',' + drawHeight + ',' + (pixels != null ? "{...}" : "null") + ',' + offset + ',' + scanLength + ')');
		}
	}

	/**
	 * Returns the bare texture width, without insets, unlike getWidth.
	 */
	@Override
	final int getOffset() {
		return this.width;
	}

	/**
	 * Copies a drawWidth by drawHeight screen block at (sourceX, sourceY) into the texture at
	 * (x,y), setting every bit of each pixel's top byte so it is opaque; if the context returns
	 * null the texture is left as it was.
	 */
	@Override
	final void drawPolygon(int x, int y, int drawWidth, int drawHeight, int sourceX, int sourceY) {
		int[] pixels = this.renderContext.readPixelsRegion(sourceX, sourceY, drawWidth, drawHeight);
		if (pixels != null) {
			for (int index = 0; pixels.length > index; ++index) {
				pixels[index] = BitOps.or(pixels[index], -16777216);
			}

			this.putPixels(x, y, drawWidth, drawHeight, pixels, 0, drawWidth);
		}
	}

	/**
	 * Stretches the texture over drawWidth by drawHeight at (x,y). With insets, that box is the
	 * outer one: the size shrinks by width/getWidth and height/getHeight, and the origin moves by
	 * the scaled left and top insets.
	 */
	@Override
	final void fillQuad(int x, int y, int drawWidth, int drawHeight, int colourMask, int alphaTest, int alphaRef, int flags) {
		AffineMatrix model = this.renderContext.getModelMatrix(true);
		AffineMatrix texture = this.renderContext.getTextureMatrix(false);
		this.program.setColourState(-87, !this.scaledX && !this.scaledY && (flags & 1) != 0 ? ClanPanel.filteredColour : PlainRenderBase.plainColour);
		this.renderContext.resetState((byte) -112);
		this.renderContext.bindProgram(this.program, (byte) 52);
		this.renderContext.setAlphaRef(alphaRef, -106);
		this.renderContext.setColourMask(colourMask, -1);
		this.renderContext.setSampler(PlayerList.drawSampler, 1, (byte) 121);
		this.renderContext.setSamplerState(-71, 1, PlayerList.drawSampler);
		this.renderContext.setEnable(3008, alphaTest);
		texture.initTransform(1.0F, false, this.program.getScaledX(this.width, 29548), this.program.getScaledY((byte) -90, this.height));
		if (this.hasInsets) {
			// drawWidth is scaled first because the x shift uses the scaled value. Example: width
			// 16, insets 2 and 2, drawWidth 40 gives 40*16/20 = 32, then x += 32*2/16 = 4; integer
			// division truncates.
			drawWidth = drawWidth * this.width / this.getWidth();
			drawHeight = drawHeight * this.height / this.getHeight();
			x += drawWidth * this.insetLeft / this.width;
			y += this.insetTop * drawHeight / this.height;
		}

		model.initTransform(0.0F, false, drawWidth, drawHeight);
		model.fillSpan(x, y, 0);
		this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
		this.renderContext.setCullMode(0);
		this.renderContext.advanceTexture((byte) -120);
		this.renderContext.restoreState((byte) 83);
		this.renderContext.setSampler(RegionDataReset.defaultSampler, 1, (byte) -109);
		this.renderContext.setSamplerState(-15, 1, RegionDataReset.defaultSampler);
	}

	/**
	 * Sets pendingName to null whatever value is; the branch repeats the same assignment.
	 */
	public static void resetPendingName(int value) {
		pendingName = null;
		if (value != 0) {
			pendingName = null;
		}

	}

	@Override
	final int getRowCount() {
		return this.height;
	}

	/**
	 * Draws onto a three-corner parallelogram like drawTexturedQuad while unit 0 samples a
	 * TileMask's program. With insets it scales the edge vectors and offsets the origin by inset
	 * fractions instead of moving each corner.
	 */
	@Override
	final void drawTexturedRotated(float x0, float y0, float x1, float y1, float x2, float y2, int flags, RenderBase2 mask, int maskX, int maskY) {
		try {
			AffineMatrix model = this.renderContext.getModelMatrix(true);
			AffineMatrix texture = this.renderContext.getTextureMatrix(false);
			ProgramInterface maskProgram = ((TileMask) mask).sourceProgram;
			this.program.setColourState(-69, !this.scaledX && !this.scaledY && (flags & 1) != 0 ? ClanPanel.filteredColour : PlainRenderBase.plainColour);
			this.renderContext.resetState((byte) -113);
			this.renderContext.bindProgram(this.program, (byte) 125);
			this.renderContext.setAlphaRef(1, -68);
			this.renderContext.setColourMask(1, -1);
			if (this.hasInsets) {
				float scaleX = (float) this.width / this.getWidth();
				float scaleY = (float) this.height / this.getHeight();
				model.setAll(1.0F, (byte) -115, 0.0F, (-y0 + y1) * scaleX, (x1 - x0) * scaleX, 0.0F, 0.0F, scaleY * (-x0 + x2), scaleY * (y2 - y0), 0.0F);
				// Example: width 16, left and right insets 2, x0=0, x1=20 give an across edge of
				// 20*16/20 = 16 and origin x 0 + 20*2/20 = 2, matching the corner shift in
				// drawTexturedQuad.
				model.translatePlanar(y0 + (y1 - y0) * this.insetLeft / this.getWidth() + (y2 - y0) * this.insetTop / this.getHeight(), 0.0F, false, x0 + (x1 - x0) * this.insetLeft / this.getWidth() + (x2 - x0) * this.insetTop / this.getHeight());
			} else {
				model.setAll(1.0F, (byte) -117, 0.0F, -y0 + y1, -x0 + x1, 0.0F, 0.0F, x2 - x0, -y0 + y2, 0.0F);
				model.translatePlanar(y0, 0.0F, false, x0);
			}

			texture.initTransform(1.0F, false, this.program.getScaledX(this.width, 29548), this.program.getScaledY((byte) -90, this.height));
			this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
			this.renderContext.setTexEnv(104, 1);
			this.renderContext.bindProgram(maskProgram, (byte) 89);
			this.renderContext.setCombineModes(256, ColourBlend.environmentTables, OverlayEntry.environment);
			this.renderContext.setSampler(RegionDataReset.defaultSampler, 0, (byte) -124);
			AffineMatrix maskTexture = this.renderContext.getTextureMatrix(false);
			// The mask matrix starts as a copy of the model matrix, so mask coordinates follow the
			// drawn quad; it is then shifted by (-maskX, -maskY) and scaled by the mask program's
			// factors for one unit.
			maskTexture.copyFrom(model);
			maskTexture.fillSpan(-maskX, -maskY, 0);
			maskTexture.scale(maskProgram.getScaledY((byte) -90, 1.0F), 3, maskProgram.getScaledX(1.0F, 29548), 1.0F);
			this.renderContext.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
			this.renderContext.setCullMode(0);
			this.renderContext.advanceTexture((byte) -127);
			this.renderContext.restoreState((byte) 83);
			this.renderContext.setSampler(ModelCache2.blendSource, 0, (byte) -77);
			this.renderContext.setCombineModes(256, ColourBlend.environmentTables, ColourBlend.environmentTables);
			this.renderContext.bindProgram(null, (byte) 104);
			this.renderContext.setTexEnv(118, 0);
			this.renderContext.restoreState((byte) 83);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "gr.O(" + x0 + ',' + y0 + ',' + x1 + ',' + y1 + ',' + x2 + ',' + y2 + ',' + flags + ',' + (mask != null ? "{...}" : "null") + ',' + maskX + ',' + maskY + ')');
		}
	}

	/**
	 * Creates an empty program of width by height, with wrap picking its format. scaledX and
	 * scaledY record whether the program's frame size differs from the request, and repetition
	 * tiling is allowed only on an unscaled axis the program reports as stretchable.
	 */
	TextureRegion(RenderContext context, int width, int height, boolean wrap) {
		try {
			this.renderContext = context;
			this.height = height;
			this.width = width;
			// wrap selects the four-channel format instead of the three-channel one for the program.
			this.program = this.renderContext.createProgram(height, true, width, wrap ? RenderResult.FORMAT : TextureFormatA.FORMAT, BitFlag.flagD);
			this.program.setFlags(true, true, true);
			this.scaledX = width != this.program.getWidthOfFrame(-28771);
			this.scaledY = height != this.program.getHeightOfFrame(-11583);
			this.tileX = !this.scaledX && this.program.isStretchable(-9941);
			this.tileY = !this.scaledY && this.program.isStretchable(-9941);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "gr.<init>(" + (context != null ? "{...}" : "null") + ',' + width + ',' + height + ',' + wrap + ')');
		}
	}

	/**
	 * Builds the program from pixels starting at offset with scanLength entries per row; the
	 * scaled and tile flags are derived as in the other constructor.
	 */
	TextureRegion(RenderContext context, int width, int height, int[] pixels, int offset, int scanLength) {
		try {
			this.width = width;
			this.height = height;
			this.renderContext = context;
			this.program = this.renderContext.createProgramFromPixels(scanLength, height, false, -66, offset, width, pixels);
			this.program.setFlags(true, true, true);
			this.scaledX = width != this.program.getWidthOfFrame(-28771);
			this.scaledY = this.program.getHeightOfFrame(-11583) != height;
			this.tileX = !this.scaledX && this.program.isStretchable(-9941);
			this.tileY = !this.scaledY && this.program.isStretchable(-9941);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "gr.<init>(" + (context != null ? "{...}" : "null") + ',' + width + ',' + height + ',' + (pixels != null ? "{...}" : "null") + ',' + offset + ',' + scanLength + ')');
		}
	}
}
