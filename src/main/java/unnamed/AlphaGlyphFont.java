/*
 * Draws single characters by alpha-blending a colour into the software renderer's int pixel
 * buffer, using one byte mask per glyph that the constructor builds from the glyph sprites.
 * drawGlyph with no clip shape hands off to fa, which clips the glyph rectangle to the renderer's
 * clip bounds and blends it with blendGlyphRows. With a clip shape, drawGlyph does the same
 * rectangle clipping and then blendGlyphRowsClipped also limits each row to the shape's horizontal
 * span. Every lookup indexes the per-glyph arrays by the char value, so that value must be below
 * their lengths.
 */
package unnamed;

final class AlphaGlyphFont extends FontRenderer {
	private int[] yOffsets;
	private int[] widths;
	private int[] heights;
	/**
	 * Row-major masks whose row stride is widths[c]; each byte is read as an unsigned alpha from 0
	 * to 255.
	 */
	private byte[][] glyphMasks;
	private SoftwareRenderContext renderer;
	private int[] xOffsets;

	@Override
	final void drawGlyph(char c, int x, int y, int colour, boolean flag, RenderBase2 base, int xBase, int yBase) {
		// A null clip shape means only the renderer's rectangular clip applies.
		if (base == null) {
			fa(c, x, y, colour, flag);
		} else {
			int glyphX = x + xOffsets[c];
			int glyphY = y + yOffsets[c];
			int glyphW = widths[c];
			int glyphH = heights[c];
			int bufferWidth = renderer.width;
			int pos = glyphX + glyphY * bufferWidth;
			int skip = bufferWidth - glyphW;
			int srcSkip = 0;
			int maskIdx = 0;
			// Top clipping runs before any width change because it skips whole mask rows using
			// glyphW as the stride, which is still the full glyph width at this point.
			if (glyphY < renderer.clipTop) {
				int d = renderer.clipTop - glyphY;
				glyphH -= d;
				glyphY = renderer.clipTop;
				maskIdx += d * glyphW;
				pos += d * bufferWidth;
			}
			if (glyphY + glyphH > renderer.clipBottom) {
				glyphH -= glyphY + glyphH - renderer.clipBottom;
			}
			// Cutting d columns on the left keeps each row's total advance at the buffer width.
			// For example, with a buffer width of 100, a glyph 10 wide at x -3 and clipLeft 0, d
			// is 3, so w becomes 7 and skip becomes 93, while srcSkip 3 plus w 7 still steps one
			// 10-byte mask row.
			if (glyphX < renderer.clipLeft) {
				int d = renderer.clipLeft - glyphX;
				glyphW -= d;
				glyphX = renderer.clipLeft;
				maskIdx += d;
				pos += d;
				srcSkip += d;
				skip += d;
			}
			if (glyphX + glyphW > renderer.clipRight) {
				int d = glyphX + glyphW - renderer.clipRight;
				glyphW -= d;
				srcSkip += d;
				skip += d;
			}
			// Clipping can push the width or height to zero or below, and then nothing is drawn.
			if (glyphW > 0 && glyphH > 0) {
				blendGlyphRowsClipped(glyphMasks[c], renderer.pixels, colour, maskIdx, pos, glyphW, glyphH, skip,
						srcSkip, glyphX, glyphY, widths[c], base, xBase, yBase);
			}
		}
	}

	@Override
	final void fa(char c, int x, int y, int colour, boolean flag) {
		int glyphX = x + xOffsets[c];
		int glyphY = y + yOffsets[c];
		int glyphW = widths[c];
		int glyphH = heights[c];
		int bufferWidth = renderer.width;
		int pos = glyphX + glyphY * bufferWidth;
		int skip = bufferWidth - glyphW;
		int srcSkip = 0;
		int maskIdx = 0;
		if (glyphY < renderer.clipTop) {
			int d = renderer.clipTop - glyphY;
			glyphH -= d;
			glyphY = renderer.clipTop;
			maskIdx += d * glyphW;
			pos += d * bufferWidth;
		}
		if (glyphY + glyphH > renderer.clipBottom) {
			glyphH -= glyphY + glyphH - renderer.clipBottom;
		}
		if (glyphX < renderer.clipLeft) {
			int d = renderer.clipLeft - glyphX;
			glyphW -= d;
			glyphX = renderer.clipLeft;
			maskIdx += d;
			pos += d;
			srcSkip += d;
			skip += d;
		}
		if (glyphX + glyphW > renderer.clipRight) {
			int d = glyphX + glyphW - renderer.clipRight;
			glyphW -= d;
			srcSkip += d;
			skip += d;
		}
		if (glyphW > 0 && glyphH > 0) {
			blendGlyphRows(glyphMasks[c], renderer.pixels, colour, maskIdx, pos, glyphW, glyphH, skip, srcSkip);
		}
	}

	private final void blendGlyphRows(byte[] mask, int[] pixels, int colour, int maskIdx, int pos, int w, int h, int skip,
			int srcSkip) {
		for (int row = -h; row < 0; row++) {
			for (int col = -w; col < 0; col++) {
				// the mask byte is used as alpha to blend the colour over the pixel
				int alpha = mask[maskIdx++] & 0xff;
				if (alpha != 0) {
					// Red and blue are scaled together in separate 16-bit lanes and green on its
					// own, then shifted down by 8. For example, colour 0xff0000 at alpha 128 gives
					// 0x7f800000, masked to 0x7f000000 and shifted to 0x7f0000.
					int src = ((colour & 0xff00ff) * alpha & ~0xff00ff) + ((colour & 0xff00) * alpha & 0xff0000) >> 8;
					// Using 256 minus alpha makes the two weights add up to 256, so alpha 255
					// leaves only 1/256 of the old pixel.
					int inv = 256 - alpha;
					int dst = pixels[pos];
					pixels[pos++] = (((dst & 0xff00ff) * inv & ~0xff00ff) + ((dst & 0xff00) * inv & 0xff0000) >> 8)
							+ src;
				} else {
					pos++;
				}
			}
			pos += skip;
			maskIdx += srcSkip;
		}
	}

	private final void blendGlyphRowsClipped(byte[] mask, int[] pixels, int colour, int maskIdx, int pos, int w, int h,
			int skip, int srcSkip, int glyphX, int glyphY, int maskStride, RenderBase2 base, int xBase, int yBase) {
		RenderBase2Impl clipShape = (RenderBase2Impl) base;
		int[] rowStarts = clipShape.spanStart;
		int[] rowSpans = clipShape.spanLength;
		// The glyph's left edge measured from clipLeft, which is compared with each row's span
		// start.
		int leftClip = glyphX - renderer.clipLeft;
		int rowStart = glyphY;
		// Rows above the shape's first row are skipped, and both positions step a full row per
		// skipped line.
		if (yBase > rowStart) {
			rowStart = yBase;
			pos += (yBase - glyphY) * renderer.width;
			maskIdx += (yBase - glyphY) * maskStride;
		}
		// The last row drawn is whichever comes first: the end of the shape's rows or the bottom
		// of the clipped glyph.
		int rowEnd = yBase + rowStarts.length < glyphY + h ? yBase + rowStarts.length : glyphY + h;
		for (int row = rowStart; row < rowEnd; row++) {
			int spanStart = rowStarts[row - yBase] + xBase;
			int spanLen = rowSpans[row - yBase];
			int spanW = w;
			// If the span starts left of the glyph, its length is cut by the overlap d. If d
			// reaches the span length, the span ends before the glyph and the whole row is
			// skipped.
			if (leftClip > spanStart) {
				int d = leftClip - spanStart;
				if (d >= spanLen) {
					maskIdx += w + srcSkip;
					pos += w + skip;
					continue;
				}
				spanLen -= d;
			} else {
				int d = spanStart - leftClip;
				if (d >= w) {
					maskIdx += w + srcSkip;
					pos += w + skip;
					continue;
				}
				maskIdx += d;
				spanW -= d;
				pos += d;
			}
			// Each row advances the mask by exactly w plus srcSkip. For example, with w 10,
			// leftClip 5, span start 2 and span length 6, three columns are blended and trail
			// skips the other seven.
			int trail = 0;
			if (spanW < spanLen) {
				spanLen = spanW;
			} else {
				trail = spanW - spanLen;
			}
			for (int col = -spanLen; col < 0; col++) {
				int alpha = mask[maskIdx++] & 0xff;
				if (alpha != 0) {
					int src = ((colour & 0xff00ff) * alpha & ~0xff00ff) + ((colour & 0xff00) * alpha & 0xff0000) >> 8;
					int inv = 256 - alpha;
					int dst = pixels[pos];
					pixels[pos++] = (((dst & 0xff00ff) * inv & ~0xff00ff) + ((dst & 0xff00) * inv & 0xff0000) >> 8)
							+ src;
				} else {
					pos++;
				}
			}
			maskIdx += trail + srcSkip;
			pos += trail + skip;
		}
	}

	AlphaGlyphFont(SoftwareRenderContext renderer, FontData fontData, IndexedSprite[] sprites, int[] widths, int[] heights) {
		super(renderer, fontData);
		this.renderer = renderer;
		this.renderer = renderer;
		this.widths = widths;
		this.heights = heights;
		this.glyphMasks = new byte[sprites.length][];
		this.yOffsets = new int[sprites.length];
		this.xOffsets = new int[sprites.length];
		for (int i = 0; i < sprites.length; i++) {
			IndexedSprite sprite = sprites[i];
			// A sprite with its own alpha array has that array used as the mask directly.
			// Otherwise any non-zero palette index becomes -1, read as alpha 255 (fully opaque),
			// and index 0 stays transparent.
			if (sprite.alpha != null) {
				this.glyphMasks[i] = sprite.alpha;
			} else {
				byte[] rawMask = sprite.pixels;
				byte[] mask = this.glyphMasks[i] = new byte[rawMask.length];
				for (int j = 0; j < rawMask.length; j++) {
					mask[j] = (byte) (rawMask[j] == 0 ? 0 : -1);
				}
			}
			this.yOffsets[i] = sprite.offsetY;
			this.xOffsets[i] = sprite.offsetX;
		}
	}
}
