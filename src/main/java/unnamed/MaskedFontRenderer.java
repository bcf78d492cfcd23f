/*
 * Draws font glyphs into the software context's int pixel array; each glyph is a byte mask in
 * which any nonzero byte marks a covered pixel. fa and drawGlyph both clip the glyph rectangle to
 * the context's clip bounds, turn the cut into start indices and per-row skips for glyph and
 * destination, then choose an opaque or an alpha-blended loop from the color's top byte. Given a
 * mask, drawGlyph further limits rows to the mask's height and each row to that mask row's span.
 */
package unnamed;

final class MaskedFontRenderer extends FontRenderer {
	
	/**
	 * Supplies the destination pixels, the row stride and the clip rectangle used by every draw.
	 */
	private SoftwareRenderContext context;
	/**
	 * Per-character offsets added to the pen position, indexed by char value like the other
	 * arrays, so a char past the array length throws ArrayIndexOutOfBoundsException.
	 */
	private int[] offsetYs;
	private int[] widths;
	private int[] offsetXs;
	private int[] heights;
	/**
	 * Row-major glyph masks, one per character, each row widths[character] bytes long.
	 */
	private byte[][] pixels;
	
	/**
	 * Opaque masked drawing with the same per-pixel test as drawOpaqueGlyph, except that rows
	 * outside the mask are skipped and each row draws only the part overlapping that mask row's
	 * span. x and y are the clipped top-left corner, and glyphWidth is the glyph's full row
	 * length.
	 */
	private final void drawClippedOpaque(byte[] glyph, int[] dest, int color, int srcIndex, int destIndex, int width, int height, int destSkip, int srcSkip, int x, int y, int glyphWidth, RenderBase2 mask, int maskX, int maskY) {
		RenderBase2Impl spanMask = (RenderBase2Impl)mask;
		int[] lineOffsets = spanMask.spanStart;
		int[] lineWidths = spanMask.spanLength;
		int startRow = y;
		// When the mask begins below the glyph, whole rows are skipped: the destination moves by
		// the context stride and the source by the full glyph row length.
		if(maskY > startRow) {
			int skipped = maskY - y;
			startRow = maskY;
			destIndex += skipped * context.width;
			srcIndex += skipped * glyphWidth;
		}
		// Drawing stops at whichever ends first, mask or glyph: with maskY 10, 5 mask rows, glyph
		// y 12 and height 9, the last row drawn is 14.
		int endRow = (maskY + lineOffsets.length < y + height ? maskY + lineOffsets.length : y + height);
		for(int row = startRow; row < endRow; row++) {
				// Row offsets are relative to maskX, so this turns the span start into an absolute
				// x.
				int spanStart = maskX + lineOffsets[row - maskY];
				int spanWidth = lineWidths[row - maskY];
				int remaining = width;
				// When the glyph begins right of the span start, the span is shortened by the gap,
				// and a span ending before the glyph begins skips the row. For example, x 10, span
				// start 4 and span width 5 give a cut of 6 and a skipped row.
				if(x > spanStart) {
					int cut = x - spanStart;
					if(cut >= spanWidth)
						{
							// width plus destSkip is one full destination row and width plus
							// srcSkip one glyph row, so skipped rows keep both indices aligned.
							destIndex += width + destSkip;
							srcIndex += width + srcSkip;
							continue;
						}
					spanWidth -= cut;
				} else {
					// When the span begins at or right of the glyph, its first cut glyph pixels
					// are passed over, and a span starting past the glyph's right edge skips the
					// row.
					int cut = spanStart - x;
					if(cut >= width) {
							destIndex += width + destSkip;
							srcIndex += width + srcSkip;
							continue;
						}
					srcIndex += cut;
					remaining -= cut;
					destIndex += cut;
				}
				// Pixels after the span's end form the tail and are passed over after drawing: 8
				// remaining pixels over a 5-wide span draw 5 and skip 3.
				int tail = 0;
				if(remaining < spanWidth)
					spanWidth = remaining;
				else
					tail = remaining - spanWidth;
				for(int column = 0; column < spanWidth; column++) {
						if(glyph[srcIndex++] != 0)
							dest[destIndex++] = color;
						else
							destIndex++;
					}
				srcIndex += tail + srcSkip;
				destIndex += tail + destSkip;
			}
	}
	
	/**
	 * Draws one unmasked glyph at pen position x, y; shadow is not read here.
	 */
	@Override
	final void fa(char character, int x, int y, int color, boolean shadow) {
		int drawX = x + offsetXs[character];
		int drawY = y + offsetYs[character];
		int width = widths[character];
		int height = heights[character];
		int stride = context.width;
		int destIndex = drawX + drawY * stride;
		// Gap from the end of a drawn row to the start of the next one. The left and right clips
		// widen it and srcSkip by the same cut.
		int destSkip = stride - width;
		int srcSkip = 0;
		int srcIndex = 0;
		// The top clip drops rows: drawY -3 with clipTop 0 cuts 3 rows, moving the source 3 glyph
		// rows and the destination 3 stride rows forward.
		if(drawY < context.clipTop) {
			int cut = context.clipTop - drawY;
			height -= cut;
			drawY = context.clipTop;
			srcIndex += cut * width;
			destIndex += cut * stride;
		}
		if(drawY + height > context.clipBottom)
			height -= drawY + height - context.clipBottom;
		// The left clip starts each row later, and adding the cut to both skips keeps the per-row
		// advance at one stride and one glyph row.
		if(drawX < context.clipLeft) {
			int cut = context.clipLeft - drawX;
			width -= cut;
			drawX = context.clipLeft;
			srcIndex += cut;
			destIndex += cut;
			srcSkip += cut;
			destSkip += cut;
		}
		// The right clip only shortens each row; the dropped columns are passed over through the
		// skips.
		if(drawX + width > context.clipRight) {
			int cut = drawX + width - context.clipRight;
			width -= cut;
			srcSkip += cut;
			destSkip += cut;
		}
		// A glyph wholly outside the clip ends with width or height at or below zero and draws
		// nothing.
		if(width > 0 && height > 0) {
			// A top byte of 0xff draws opaque, any other nonzero top byte blends, and a zero top
			// byte draws nothing.
			if((color & ~0xffffff) == -16777216)
				drawOpaqueGlyph(pixels[character], context.pixels, color, srcIndex, destIndex, width, height, destSkip, srcSkip);
			else if((color & ~0xffffff) != 0)
				drawAlphaGlyph(pixels[character], context.pixels, color, srcIndex, destIndex, width, height, destSkip, srcSkip);
		}
	}
	
	/**
	 * Blends color over each covered pixel, using the color's top byte as alpha; both loop
	 * counters run from minus the count up to zero.
	 */
	private final void drawAlphaGlyph(byte[] glyph, int[] dest, int color,
			int srcIndex, int destIndex, int width, int height, int destSkip, int srcSkip) {
		int alpha = color >>> 24;
		int inverse = 255 - alpha;
		for(int row = -height; row < 0; row++) {
				for(int column = -width; column < 0; column++) {
					if(glyph[srcIndex++] != 0)
						{
							// Red and blue are scaled in one multiply and green in another, and
							// the masks keep each channel's high product byte. After the shift, a
							// channel of 200 with alpha 128 becomes 100.
							int source = (((0xff00ff & color) * alpha & ~0xff00ff) + ((0xff00 & color) * alpha & 0xff0000)) >> 8;
							int destPixel = dest[destIndex];
							// Destination channels are scaled the same way by 255 minus alpha and
							// added, so the written pixel's top byte is zero.
							dest[destIndex++] = source + ((((destPixel & 0xff00) * inverse & 0xff0000) + ((destPixel & 0xff00ff) * inverse & ~0xff00ff) >> 8));
						}
					else
						destIndex++;
				}
				destIndex += destSkip;
				srcIndex += srcSkip;
			}
	}
	
	/**
	 * Draws through a span mask when one is given and defers to fa otherwise. Clipping matches fa,
	 * and the masked helpers receive the clipped corner plus the unclipped glyph width as the
	 * source row length.
	 */
	@Override
	final void drawGlyph(char character, int x, int y,
			int color, boolean shadow, RenderBase2 mask, int maskX, int maskY) {
		if(mask == null) {
			fa(character, x, y, color, shadow);
		} else {
			int drawX = x + offsetXs[character];
			int drawY = y + offsetYs[character];
			int width = widths[character];
			int height = heights[character];
			int stride = context.width;
			int destIndex = drawX + drawY * stride;
			int destSkip = stride - width;
			int srcSkip = 0;
			int srcIndex = 0;
			if(drawY < context.clipTop) {
				int cut = context.clipTop - drawY;
				height -= cut;
				drawY = context.clipTop;
				srcIndex += cut * width;
				destIndex += cut * stride;
			}
			if(drawY + height > context.clipBottom)
				height -= drawY + height - context.clipBottom;
			if(drawX < context.clipLeft) {
				int cut = context.clipLeft - drawX;
				width -= cut;
				drawX = context.clipLeft;
				srcIndex += cut;
				destIndex += cut;
				srcSkip += cut;
				destSkip += cut;
			}
			if(drawX + width > context.clipRight) {
				int cut = drawX + width - context.clipRight;
				width -= cut;
				srcSkip += cut;
				destSkip += cut;
			}
			if(width > 0 && height > 0) {
				// Unlike fa, every top byte other than 0xff, zero included, takes the blended
				// masked path.
				if((color & ~0xffffff) == -16777216)
					drawClippedOpaque(pixels[character], context.pixels, color, srcIndex, destIndex, width, height, destSkip, srcSkip, drawX, drawY, widths[character], mask, maskX, maskY);
				else
					drawClippedAlpha(pixels[character], context.pixels, color, srcIndex, destIndex, width, height, destSkip, srcSkip, drawX, drawY, widths[character], mask, maskX, maskY);
			}
		}
	}
	
	/**
	 * Stores each sprite's pixel array reference and offsets at the sprite's index; the widths and
	 * heights arrays are kept as given.
	 */
	MaskedFontRenderer(SoftwareRenderContext toolkit, FontData fontData, IndexedSprite[] sprites, int[] widths, int[] heights) {
		super(toolkit, fontData);
		context = toolkit;
		this.widths = widths;
		this.heights = heights;
		pixels = new byte[sprites.length][];
		offsetYs = new int[sprites.length];
		offsetXs = new int[sprites.length];
		for(int index = 0; index < sprites.length; index++) {
				pixels[index] = sprites[index].pixels;
				offsetYs[index] = sprites[index].offsetY;
				offsetXs[index] = sprites[index].offsetX;
			}
	}
	
	/**
	 * Blended counterpart of drawClippedOpaque: the same row and span trimming, with the per-pixel
	 * blend of drawAlphaGlyph.
	 */
	private final void drawClippedAlpha(byte[] glyph, int[] dest, int color, int srcIndex, int destIndex, int width, int height, int destSkip, int srcSkip, int x, int y, int glyphWidth, RenderBase2 mask, int maskX, int maskY) {
		RenderBase2Impl spanMask = (RenderBase2Impl)mask;
		int[] lineOffsets = spanMask.spanStart;
		int[] lineWidths = spanMask.spanLength;
		int relativeX = x - context.clipLeft;
		int startRow = y;
		if(maskY > startRow) {
			int skipped = maskY - y;
			startRow = maskY;
			destIndex += skipped * context.width;
			srcIndex += skipped * glyphWidth;
		}
		int endRow = maskY + lineOffsets.length < y + height ? maskY + lineOffsets.length : y + height;
		int alpha = color >>> 24;
		int inverse = 255 - alpha;
		for(int row = startRow; row < endRow; row++) {
				int spanStart = maskX + lineOffsets[row - maskY];
				int spanWidth = lineWidths[row - maskY];
				int remaining = width;
				if(relativeX > spanStart) {
					int cut = relativeX - spanStart;
					if(cut >= spanWidth)
						{
							destIndex += width + destSkip;
							srcIndex += width + srcSkip;
							continue;
						}
					spanWidth -= cut;
				} else {
					int cut = spanStart - relativeX;
					if(cut >= width) {
							destIndex += width + destSkip;
							srcIndex += width + srcSkip;
							continue;
						}
					srcIndex += cut;
					remaining -= cut;
					destIndex += cut;
				}
				int tail = 0;
				if(remaining < spanWidth)
					spanWidth = remaining;
				else
					tail = remaining - spanWidth;
				// Counts from minus the span width up to zero, drawing spanWidth pixels.
				for(int column = -spanWidth; column < 0; column++) {
						if(glyph[srcIndex++] != 0)
							{
								int source = (((color & 0xff00ff) * alpha & ~0xff00ff) + ((color & 0xff00) * alpha & 0xff0000)) >> 8;
								int destPixel = dest[destIndex];
								dest[destIndex++] = source + ((((destPixel & 0xff00ff) * inverse & ~0xff00ff) + ((destPixel & 0xff00) * inverse & 0xff0000)) >> 8);
							}
						else
							destIndex++;
					}
				srcIndex += tail + srcSkip;
				destIndex += tail + destSkip;
			}
	}
	
	private final void drawOpaqueGlyph(byte[] glyph, int[] dest, int color, int srcIndex, int destIndex, int width, int height, int destSkip, int srcSkip) {
		// inner loop is unrolled four pixels at a time, the remainder is drawn afterwards
		int blocks = -(width >> 2);
		// For width 10, blocks is -2, covering 8 pixels, and remainder is -2, covering the last 2.
		int remainder = -(width & 3);
		for(int row = -height; row < 0; row++) {
				for(int column = blocks; column < 0; column++) {
						if(glyph[srcIndex++] != 0)
							dest[destIndex++] = color;
						else
							destIndex++;
						if(glyph[srcIndex++] != 0)
							dest[destIndex++] = color;
						else
							destIndex++;
						if(glyph[srcIndex++] != 0)
							dest[destIndex++] = color;
						else
							destIndex++;
						if(glyph[srcIndex++] != 0)
							dest[destIndex++] = color;
						else
							destIndex++;
					}
				for(int column = remainder; column < 0; column++) {
						if(glyph[srcIndex++] != 0)
							dest[destIndex++] = color;
						else
							destIndex++;
					}
				destIndex += destSkip;
				srcIndex += srcSkip;
			}
	}
	
	
}
