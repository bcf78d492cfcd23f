/*
 * Rasterises Helvetica at the requested size and weight through AWT. Each of the 256 Windows-1252
 * codes is drawn in antialiased white into one reused ARGB cell, and the cell's alpha becomes a
 * two-colour sprite. The advances and metrics form a FontData. The renderer's createLayer turns
 * that data and the sprites into the drawer that drawString uses, and the drawer is rebuilt when a
 * different renderer is passed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;

/**
 * A font taken from the system's AWT fonts (used for map labels): its 256 Windows-1252 glyphs are
 * rasterised once into alpha sprites, and a toolkit text drawer is made from them.
 */
final class FriendCache {
	private FontData fontData;
	private IndexedSprite[] glyphs;
	private int lineHeight;
	private int maxAdvance;
	private RenderContext3 renderer;
	private FontRenderer text;

	FriendCache(RenderContext3 renderer, int size, boolean bold, Component canvas) {
		Font font = new Font("Helvetica", bold ? Font.BOLD : Font.PLAIN, size);
		FontMetrics metrics = canvas.getFontMetrics(font);
		int ascent = metrics.getAscent();
		int descent = metrics.getDescent();
		lineHeight = metrics.getHeight();
		maxAdvance = metrics.getMaxAdvance();
		int[] advances = new int[256];
		byte[] codes = new byte[256];
		for (int i = 0; i < 256; i++) {
			codes[i] = (byte) i;
		}
		String chars = new String(codes, Charset.forName("windows-1252"));
		int cellWidth = 1;
		for (int i = 0; i < 256; i++) {
			advances[i] = metrics.charWidth(chars.charAt(i));
			// Cells are two pixels wider than the widest advance, so an advance of 10 gives cells
			// 12 wide; all glyphs share this size.
			if (advances[i] + 2 > cellWidth) {
				cellWidth = advances[i] + 2;
			}
		}
		int cellHeight = ascent + descent;
		// A zero ascent plus descent still gets cells one pixel high, because the image needs a
		// positive size.
		if (cellHeight < 1) {
			cellHeight = 1;
		}
		glyphs = new IndexedSprite[256];
		BufferedImage image = new BufferedImage(cellWidth, cellHeight, BufferedImage.TYPE_INT_ARGB);
		int[] argb = new int[cellWidth * cellHeight];
		for (int i = 0; i < 256; i++) {
			Graphics2D g = image.createGraphics();
			// Clear wipes the previous glyph from the reused image before SrcOver draws the next
			// one.
			g.setComposite(java.awt.AlphaComposite.Clear);
			g.fillRect(0, 0, cellWidth, cellHeight);
			g.setComposite(java.awt.AlphaComposite.SrcOver);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(font);
			g.setColor(Color.WHITE);
			// Codes below 32 stay as fully transparent cells.
			if (i >= 32) {
				g.drawString(chars.substring(i, i + 1), 0, ascent);
			}
			g.dispose();
			image.getRGB(0, 0, cellWidth, cellHeight, argb, 0, cellWidth);
			IndexedSprite glyph = new IndexedSprite();
			glyph.width = cellWidth;
			glyph.height = cellHeight;
			glyph.pixels = new byte[argb.length];
			glyph.alpha = new byte[argb.length];
			glyph.palette = new int[] { 0, 0xffffff };
			for (int p = 0; p < argb.length; p++) {
				// Alpha is kept for every pixel, and the palette index is 1 (white) wherever there
				// is any coverage and 0 elsewhere.
				int alpha = argb[p] >>> 24;
				glyph.alpha[p] = (byte) alpha;
				glyph.pixels[p] = (byte) (alpha != 0 ? 1 : 0);
			}
			glyphs[i] = glyph;
		}
		fontData = new FontData(advances, ascent, descent);
		this.renderer = renderer;
		text = renderer.createLayer(fontData, glyphs, true);
	}

	final int getLineHeight() {
		return lineHeight;
	}

	final int getAscent() {
		return fontData.ascent;
	}

	/** Width of the widest glyph cell. */
	final int getBlockWidth() {
		return maxAdvance;
	}

	final int measureWidth(String s) {
		return fontData.stringWidth(s, 32);
	}

	/**
	 * Draws one line centred on centreX with its top at top, in opaque colour and with a black
	 * shadow when asked. A renderer other than the one the font was made for gets its own drawer.
	 */
	final void drawString(RenderContext3 renderer, String s, int centreX, int top, int colour, boolean shadow) {
		if (renderer != this.renderer) {
			this.renderer = renderer;
			text = renderer.createLayer(fontData, glyphs, true);
		}
		// The shadow colour is -1 when no shadow is wanted, and the baseline lies ascent pixels
		// below top.
		text.drawCentred((byte) 0, s, shadow ? 0xff000000 : -1, centreX, 0xff000000 | colour, top + fontData.ascent);
	}
}
