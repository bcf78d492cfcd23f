package unnamed;

/**
 * 
 * GlyphRenderer takes a font, masks it, colors it, and draws it to the screen
 *
 */
final class GlyphRenderer extends FontRenderer {
	private int[] offsetXs;
	private int[] offsetYs;
	private byte[][] glyphPixels;
	private SoftwareRenderContext renderContext;
	private int[] widths;
	private int[] heights;
	private int[] palette;

	/**
	 * 
	 * Draws a character of the font to the screen
	 * 
	 * @param c The character to be drawn
	 * @param x The x coordinate of the character
	 * @param y The y coordinate of the character
	 * @param colour The colour of the character
	 * @param isPadding Whether to draw in the given colour instead of the palette
	 */
	@Override
	final void fa(char c, int x, int y, int colour, boolean isPadding) {

		int drawX = x + offsetXs[c];
		int drawY = y + offsetYs[c];
		int glyphWidth = widths[c];
		int glyphHeight = heights[c];
		int screenWidth = renderContext.width;
		// The canvas is row-major with stride renderContext.width. With width 512, glyph (3,2)
		// starts at 3 + 2*512 = 1027.
		int canvasOffset = drawX + drawY * screenWidth;
		// Added after each drawn row to reach the next row's start. A 512-wide screen and an
		// 8-wide glyph give 504.
		int canvasOffsetGap = screenWidth - glyphWidth;
		int pixelOffsetGap = 0;
		int pixelOffset = 0;

		// Top clip drops whole rows, using the still unclipped glyphWidth as the row stride. It
		// must run before the horizontal clips shrink glyphWidth.
		if (drawY < renderContext.clipTop) {
			int offset = renderContext.clipTop - drawY;
			glyphHeight -= offset;
			drawY = renderContext.clipTop;
			pixelOffset += offset * glyphWidth;
			canvasOffset += offset * screenWidth;
		}

		// Bottom clip only shortens the row count; no offsets move.
		if (drawY + glyphHeight > renderContext.clipBottom)
			glyphHeight -= drawY + glyphHeight - renderContext.clipBottom;

		// Left clip skips leading columns and adds them to both gaps, so each row still advances a
		// full stride. A 10-wide glyph starting 3 left of the clip draws 7, with both gaps 3
		// larger.
		if (drawX < renderContext.clipLeft) {
			int offset = renderContext.clipLeft - drawX;
			glyphWidth -= offset;
			drawX = renderContext.clipLeft;
			pixelOffset += offset;
			canvasOffset += offset;
			pixelOffsetGap += offset;
			canvasOffsetGap += offset;
		}

		// Right clip drops trailing columns, which are skipped through the gaps.
		if (drawX + glyphWidth > renderContext.clipRight) {
			int offset = drawX + glyphWidth - renderContext.clipRight;
			glyphWidth -= offset;
			pixelOffsetGap += offset;
			canvasOffsetGap += offset;
		}

		// Nothing is left inside the clip. This also keeps the loops below from running with
		// negative counts.
		if (glyphWidth <= 0 || glyphHeight <= 0)
			return;

		if (isPadding)
			drawGlyphSolid(glyphPixels[c], renderContext.pixels, colour, pixelOffset, canvasOffset, glyphWidth,
					glyphHeight, canvasOffsetGap, pixelOffsetGap);

		else
			drawGlyphIndexed(glyphPixels[c], renderContext.pixels, palette, pixelOffset, canvasOffset, glyphWidth,
					glyphHeight, canvasOffsetGap, pixelOffsetGap);
	}

	/**
	 * 
	 * Draws a glyph to the colour canvas with a given colour
	 * 
	 * @param glyph The glyph pixel array
	 * @param screen The screen colour array
	 * @param colour The desired colour to draw with
	 * @param pixelOffset The pixel offset within the glyph
	 * @param canvasOffset The offset within the screen canvas
	 * @param width The width of the glyph
	 * @param height The height of the glyph
	 * @param canvasOffsetGap The gap between each row on the screen
	 * @param pixelOffsetGap The gap between each row in the pixels
	 */
	private final void drawGlyphSolid(byte[] glyph, int[] screen, int colour, int pixelOffset, int canvasOffset,
			int width, int height, int canvasOffsetGap, int pixelOffsetGap) {
		// Pixels are drawn four per pass, and the remaining width & 3 are drawn singly. Width 10
		// gives 2 passes plus 2. The counters run from negative up to zero.
		int unrolledWidth = -(width >> 2);
		int unrolledStart = -(width & 3);

		for (int y = -height; y < 0; y++) {
			for (int x = unrolledWidth; x < 0; x++) {
				// A zero glyph byte is transparent and leaves the screen pixel as it was.
				if (glyph[pixelOffset++] != 0)
					screen[canvasOffset++] = colour;
				else
					canvasOffset++;

				if (glyph[pixelOffset++] != 0)
					screen[canvasOffset++] = colour;
				else
					canvasOffset++;

				if (glyph[pixelOffset++] != 0)
					screen[canvasOffset++] = colour;
				else
					canvasOffset++;

				if (glyph[pixelOffset++] != 0)
					screen[canvasOffset++] = colour;
				else
					canvasOffset++;
			}

			for (int x = unrolledStart; x < 0; x++) {
				if (glyph[pixelOffset++] != 0)
					screen[canvasOffset++] = colour;
				else
					canvasOffset++;
			}

			canvasOffset += canvasOffsetGap;
			pixelOffset += pixelOffsetGap;
		}
	}

	/**
	 * 
	 * Creates an instance of GlyphRenderer
	 * 
	 * @param renderContext The canvas to render to
	 * @param fontData The font data
	 * @param sprites The masks from which to create glyph data
	 * @param widths The width of each character
	 * @param heights The height of each character
	 */
	GlyphRenderer(SoftwareRenderContext renderContext, FontData fontData, IndexedSprite[] sprites, int[] widths, int[] heights) {
		super(renderContext, fontData);
		this.renderContext = renderContext;
		this.renderContext = renderContext;
		this.widths = widths;
		this.heights = heights;
		// The per-glyph arrays are indexed by char value, so a drawn char must be below
		// sprites.length.
		glyphPixels = new byte[sprites.length][];
		offsetYs = new int[sprites.length];
		offsetXs = new int[sprites.length];
		for (int i = 0; i < sprites.length; i++) {
			glyphPixels[i] = sprites[i].pixels;
			offsetYs[i] = sprites[i].offsetY;
			offsetXs[i] = sprites[i].offsetX;
		}
		// Every glyph uses the first sprite's palette, so sprites must not be empty.
		palette = sprites[0].palette;
	}

	/**
	 * 
	 * Draws a glyph to the canvas with a given colour
	 * 
	 * @param glyph The glyph pixel array
	 * @param screen The screen colour array
	 * @param colour The desired colour to draw with
	 * @param pixelOffset The pixel offset within the glyph
	 * @param canvasOffset The offset within the screen canvas
	 * @param glyphWidth The width of the glyph
	 * @param glyphHeight The height of the glyph
	 * @param canvasOffsetGap The gap between each row on the screen
	 * @param pixelOffsetGap The gap between each row in the pixels
	 * @param drawX The total x coordinate of drawing
	 * @param drawY The total y coordinate of drawing
	 * @param width The total width of drawing
	 * @param stencil The stencil to mask out from
	 * @param stencilX The x coordinate within the stencil
	 * @param stencilY The y coordinate within the stencil
	 */
	private final void drawGlyphClippedSolid(byte[] glyph, int[] screen, int colour, int pixelOffset, int canvasOffset,
			int glyphWidth, int glyphHeight, int canvasOffsetGap, int pixelOffsetGap, int drawX, int drawY, int width,
			RenderBase2 stencil, int stencilX, int stencilY) {
		
		// The stencil must be a RenderBase2Impl, or this cast throws. For each stencil row,
		// spanStart and spanLength give the start and length of the span that may be drawn.
		RenderBase2Impl modulator
				= (RenderBase2Impl) stencil;
		int[] unmaskedPixels = modulator.spanStart;
		int[] maskedPixels = modulator.spanLength;
		// The glyph's left edge measured from the clip's left edge. It is compared against each
		// span start shifted by stencilX.
		int clipLeft = drawX - renderContext.clipLeft;

		int beginY = drawY;
		// Rows above the stencil are skipped. The glyph advances by width, the full unclipped
		// glyph width, per row.
		if (stencilY > beginY) {
			beginY = stencilY;
			canvasOffset += (stencilY - drawY) * renderContext.width;
			pixelOffset += (stencilY - drawY) * width;
		}

		int endY;
		// Stop at whichever ends first: the stencil's last row or the glyph's last row.
		if (stencilY + unmaskedPixels.length < drawY + glyphHeight)
			endY = stencilY + unmaskedPixels.length;
		else
			endY = drawY + glyphHeight;

		for (int y = beginY; y < endY; y++) {
			int unmaskedXOffset = unmaskedPixels[y - stencilY]
					+ stencilX;
			int pixelsRemaining = maskedPixels[y - stencilY];
			int availableGlyphPixels = glyphWidth;

			// The span starts left of the glyph, so the part before the glyph is trimmed. A span
			// ending before the glyph leaves nothing to draw on this row.
			if (clipLeft > unmaskedXOffset) {
				int maskingLeft = clipLeft - unmaskedXOffset;
				if (maskingLeft >= pixelsRemaining) {
					// A skipped row still advances a full row, drawn width plus gap, in both
					// buffers.
					pixelOffset += glyphWidth + pixelOffsetGap;
					canvasOffset += glyphWidth + canvasOffsetGap;
					continue;
				}

				pixelsRemaining -= maskingLeft;
			} else {
				// The span starts inside the glyph, so the glyph columns before it are skipped. A
				// span starting past the glyph's width draws nothing on this row.
				int maskingLeft = unmaskedXOffset - clipLeft;
				if (maskingLeft >= glyphWidth) {
					pixelOffset += glyphWidth + pixelOffsetGap;
					canvasOffset += glyphWidth + canvasOffsetGap;
					continue;
				}

				pixelOffset += maskingLeft;
				availableGlyphPixels -= maskingLeft;
				canvasOffset += maskingLeft;
			}
			int unmaskedWidth = 0;
			// Draw the smaller of span and remaining glyph. Columns left past the span are added
			// to the row advance: 6 available and a span of 4 draw 4 and skip 2.
			if (availableGlyphPixels < pixelsRemaining)
				pixelsRemaining = availableGlyphPixels;
			else
				unmaskedWidth = availableGlyphPixels - pixelsRemaining;

			for (int x = -pixelsRemaining; x < 0; x++) {
				if (glyph[pixelOffset++] != 0)
					screen[canvasOffset++] = colour;
				else
					canvasOffset++;
			}

			pixelOffset += unmaskedWidth + pixelOffsetGap;
			canvasOffset += unmaskedWidth + canvasOffsetGap;
		}
	}

	/**
	 * 
	 * Draws a glyph to the canvas with a given indexed colour palette
	 * 
	 * @param glyph The glyph pixel array
	 * @param screen The screen colour array
	 * @param palette The palette to index
	 * @param colour Unused
	 * @param pixelOffset The pixel offset within the glyph
	 * @param canvasOffset The offset within the screen canvas
	 * @param glyphWidth The width of the glyph
	 * @param glyphHeight The height of the glyph
	 * @param canvasOffsetGap The gap between each row on the screen
	 * @param pixelOffsetGap The gap between each row in the glyph
	 * @param drawX The x coordinate of the drawing
	 * @param drawY The y coordinate of the drawing
	 * @param width The width of the drawing
	 * @param modulator The stencil to mask out from
	 * @param stencilX The x coordinate within the stencil
	 * @param stencilY The y coordinate within the stencil
	 */
	private final void drawGlyphClippedIndexed(byte[] glyph, int[] screen, int[] palette, int colour, int pixelOffset, int canvasOffset,
			int glyphWidth, int glyphHeight, int canvasOffsetGap, int pixelOffsetGap, int drawX, int drawY, int width,
			RenderBase2 modulator, int stencilX, int stencilY) {

		RenderBase2Impl modulator2
				= (RenderBase2Impl) modulator;
		int[] unmaskedPixels = modulator2.spanStart;
		int[] maskedPixels = modulator2.spanLength;
		int clipLeft = drawX - renderContext.clipLeft;
		int beginY = drawY;

		if (stencilY > beginY) {
			beginY = stencilY;
			canvasOffset += (stencilY - drawY) * renderContext.width;
			pixelOffset += (stencilY - drawY) * width;
		}

		int endY;
		if (stencilY + unmaskedPixels.length < drawY + glyphHeight)
			endY = stencilY + unmaskedPixels.length;
		else
			endY = drawY + glyphHeight;

		for (int y = beginY; y < endY; y++) {
			int unmaskedXOffset = unmaskedPixels[y - stencilY]
					+ stencilX;
			int pixelsRemaining = maskedPixels[y - stencilY];
			int availableGlyphPixels = glyphWidth;

			if (clipLeft > unmaskedXOffset) {
				int maskingLeft = clipLeft - unmaskedXOffset;
				if (maskingLeft >= pixelsRemaining) {
					pixelOffset += glyphWidth + pixelOffsetGap;
					canvasOffset += glyphWidth + canvasOffsetGap;
					continue;
				}

				pixelsRemaining -= maskingLeft;
			} else {
				int maskingLeft = unmaskedXOffset - clipLeft;
				if (maskingLeft >= glyphWidth) {
					pixelOffset += glyphWidth + pixelOffsetGap;
					canvasOffset += glyphWidth + canvasOffsetGap;
					continue;
				}

				pixelOffset += maskingLeft;
				availableGlyphPixels -= maskingLeft;
				canvasOffset += maskingLeft;
			}

			int pixelsLeft = 0;
			if (availableGlyphPixels < pixelsRemaining)
				pixelsRemaining = availableGlyphPixels;
			else
				pixelsLeft = availableGlyphPixels - pixelsRemaining;

			int pixelIndex;
			for (int x = -pixelsRemaining; x < 0; x++) {
				// Java bytes are signed, so the mask maps indices to 0..255. A byte of -1 reads
				// palette entry 255.
				if ((pixelIndex = glyph[pixelOffset++]) != 0)
					screen[canvasOffset++] = palette[pixelIndex & 0xFF];
				else
					canvasOffset++;
			}

			pixelOffset += pixelsLeft + pixelOffsetGap;
			canvasOffset += pixelsLeft + canvasOffsetGap;
		}
	}

	/**
	 * 
	 * Draws a character of the font to the screen with a stencil texture
	 * 
	 * @param c The character to be drawn
	 * @param x The x coordinate of the character
	 * @param y The y coordinate of the character
	 * @param colour The colour of the character
	 * @param isPadding Whether to draw in the given colour instead of the palette
	 * @param stencil The stencil pixels to draw with
	 * @param stencilX The x coordinate of the stencil
	 * @param stencilY The y coordinate of the stencil
	 */
	@Override
	final void drawGlyph(char c, int x, int y, int colour, boolean isPadding, RenderBase2 stencil, int stencilX,
			int stencilY) {

		// With no stencil this is an ordinary clipped draw.
		if (stencil == null)
			fa(c, x, y, colour, isPadding);
		else {

			int drawX = x + offsetXs[c];
			int drawY = y + offsetYs[c];
			int glyphWidth = widths[c];
			int glyphHeight = heights[c];
			int screenWidth = renderContext.width;
			int canvasOffset = drawX + drawY * screenWidth;
			int canvasOffsetGap = screenWidth - glyphWidth;
			int pixelOffsetGap = 0;
			int pixelOffset = 0;

			if (drawY < renderContext.clipTop) {
				int offset = renderContext.clipTop - drawY;
				glyphHeight -= offset;
				drawY = renderContext.clipTop;
				pixelOffset += offset * glyphWidth;
				canvasOffset += offset * screenWidth;
			}

			if (drawY + glyphHeight > renderContext.clipBottom)
				glyphHeight -= drawY + glyphHeight - renderContext.clipBottom;

			if (drawX < renderContext.clipLeft) {
				int offset = renderContext.clipLeft - drawX;
				glyphWidth -= offset;
				drawX = renderContext.clipLeft;
				pixelOffset += offset;
				canvasOffset += offset;
				pixelOffsetGap += offset;
				canvasOffsetGap += offset;
			}

			if (drawX + glyphWidth > renderContext.clipRight) {
				int offset = drawX + glyphWidth - renderContext.clipRight;
				glyphWidth -= offset;
				pixelOffsetGap += offset;
				canvasOffsetGap += offset;
			}

			if (glyphWidth <= 0 || glyphHeight <= 0)
				return;

			// widths[c] is passed as the full row stride, independent of the clipping above.
			if (isPadding)
				drawGlyphClippedSolid(glyphPixels[c], renderContext.pixels, colour, pixelOffset, canvasOffset, glyphWidth,
						glyphHeight, canvasOffsetGap, pixelOffsetGap, drawX, drawY, widths[c], stencil, stencilX, stencilY);

			else
				drawGlyphClippedIndexed(glyphPixels[c], renderContext.pixels, palette, colour, pixelOffset, canvasOffset, glyphWidth,
						glyphHeight, canvasOffsetGap, pixelOffsetGap, drawX, drawY, widths[c], stencil, stencilX, stencilY);
		}
	}

	/*
	 * 
	 * Draws a glyph to the canvas with a predetermined colour palette
	 * 
	 * @param glyph The glyph pixel array
	 * @param screen The screen colour array
	 * @param palette The palette to index
	 * @param pixelOffset The pixel offset within the glyph
	 * @param canvasOffset The offset within the screen canvas
	 * @param glyphWidth The width of the glyph
	 * @param glyphHeight The height of the glyph
	 * @param canvasOffsetGap The gap between each row on the screen
	 * @param pixelOffsetGap The gap between each row in the glyph
	*/
	private final void drawGlyphIndexed(byte[] glyph, int[] screen, int[] palette, int pixelOffset, int canvasOffset, int glyphWidth,
			int glyphHeight, int canvasOffsetGap, int pixelOffsetGap) {
		int unrolledWidth = -(glyphWidth >> 2);
		int unrolledStart = -(glyphWidth & 3);

		for (int y = -glyphHeight; y < 0; y++) {
			int pixel;
			for (int x = unrolledWidth; x < 0; x++) {
				// Same four-per-pass layout as the solid draw. Zero stays transparent, and other
				// bytes index the palette unsigned.
				if ((pixel = glyph[pixelOffset++]) != 0)
					screen[canvasOffset++] = palette[pixel & 0xFF];
				else
					canvasOffset++;

				if ((pixel = glyph[pixelOffset++]) != 0)
					screen[canvasOffset++] = palette[pixel & 0xFF];
				else
					canvasOffset++;

				if ((pixel = glyph[pixelOffset++]) != 0)
					screen[canvasOffset++] = palette[pixel & 0xFF];
				else
					canvasOffset++;

				if ((pixel = glyph[pixelOffset++]) != 0)
					screen[canvasOffset++] = palette[pixel & 0xFF];
				else
					canvasOffset++;	
			}

			for (int x = unrolledStart; x < 0; x++) {
				if ((pixel = glyph[pixelOffset++]) != 0)
					screen[canvasOffset++] = palette[pixel & 0xFF];
				else
					canvasOffset++;
			}

			canvasOffset += canvasOffsetGap;
			pixelOffset += pixelOffsetGap;
		}
	}
}
