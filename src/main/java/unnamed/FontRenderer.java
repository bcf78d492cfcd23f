/*
 * Draws tagged text. Every public draw resets the style from its colour and shadow, positions the
 * text (left, right, centred or in a box), and may build per-character offsets before handing each
 * line to drawRun. drawRun walks the text with FontData.tagAt: style tags become state through
 * applyTag, and icons are drawn directly. Each glyph goes through drawChar to the subclass's fa or
 * drawGlyph, and x then advances by the font's width. Style lives in instance fields, so it
 * carries from line to line within one boxed draw, which resets it only once.
 */
package unnamed;

import java.util.Random;

/**
 * Base of the text drawers: lays out tagged text with the font's metrics and hands each glyph to
 * the toolkit-specific subclass. Text is drawn on its baseline. Tags: col, shad, u and str (with
 * an optional hex colour; the closing tag ends them), img=n, br, lt and gt. A shadow of -1 draws
 * no shadow.
 */
abstract class FontRenderer {
	static MinimapIcon[][][] tileIconsAlt;

	/** The toolkit lines are drawn with; none for the native renderer's fonts. */
	private RenderContext3 renderer;
	FontData fontData;

	/**
	 * colour and shadow are the current style. baseColour and baseShadow hold the values the draw
	 * started with, and closing tags return to them.
	 */
	private int colour;
	private int shadow;
	/**
	 * -1 means no line, for underline and strike alike; any other value is the line's colour.
	 */
	private int underline = -1;
	private int strike = -1;
	private int baseColour;
	private int baseShadow;

	FontRenderer(RenderContext3 renderer, FontData fontData) {
		this.renderer = renderer;
		this.fontData = fontData;
	}

	/**
	 * Leaves renderer null, so underline and strike lines are never drawn for text of this
	 * renderer.
	 */
	FontRenderer(NativeScene scene, FontData fontData) {
		this.fontData = fontData;
	}

	/** Draws one glyph with its top-left cell corner at (x, y), in colour when solid is set. */
	abstract void fa(char c, int x, int y, int colour, boolean solid);

	/** As fa, drawing only inside the spans of the mask placed at (maskX, maskY). */
	abstract void drawGlyph(char c, int x, int y, int colour, boolean solid, RenderBase2 mask, int maskX, int maskY);

	/**
	 * Each draw starts with no underline or strike, whatever the previous draw left.
	 */
	private final void resetStyle(int colour, int shadow) {
		this.colour = baseColour = colour;
		this.shadow = baseShadow = shadow;
		underline = -1;
		strike = -1;
	}

	/** Keeps the alpha of the colour given to the draw and takes red, green and blue from hex. */
	private final int tagColour(String hex, int current) {
		try {
			// With current 0x80112233 and hex "ff0000" the result is 0x80ff0000. Hex that does not
			// parse keeps current.
			return current & ~0xffffff | Integer.parseInt(hex, 16) & 0xffffff;
		} catch (NumberFormatException e) {
			return current;
		}
	}

	/**
	 * Tags not listed here (img, br and unknown names) leave the style as it is.
	 */
	private final void applyTag(String tag) {
		if (tag.startsWith("col=")) {
			// col= is based on baseColour, so its alpha is the draw's own alpha, not that of an
			// earlier tag.
			colour = tagColour(tag.substring(4), baseColour);
		} else if (tag.equals("/col")) {
			colour = baseColour;
		} else if (tag.startsWith("shad=")) {
			// With no base shadow the alpha is opaque black's; otherwise the base shadow's alpha
			// is kept.
			shadow = tagColour(tag.substring(5), baseShadow == -1 ? 0xff000000 : baseShadow);
		} else if (tag.equals("shad")) {
			shadow = 0xff000000;
		} else if (tag.equals("/shad")) {
			shadow = baseShadow;
		} else if (tag.startsWith("u=")) {
			// u= and str= always take full alpha, since their base is opaque black.
			underline = tagColour(tag.substring(2), 0xff000000);
		} else if (tag.equals("u")) {
			underline = 0xff000000;
		} else if (tag.equals("/u")) {
			underline = -1;
		} else if (tag.startsWith("str=")) {
			strike = tagColour(tag.substring(4), 0xff000000);
		} else if (tag.equals("str")) {
			strike = 0xff000000;
		} else if (tag.equals("/str")) {
			strike = -1;
		}
	}

	private final void drawChar(char c, int x, int y, int colour, RenderBase2 mask, int maskX, int maskY) {
		// The glyph index is the char's Windows-1252 byte (0..255), the same index FontData uses
		// for advances.
		int glyph = TerrainRenderer.toCp1252Byte((byte) 0, c) & 0xff;
		if (mask == null) {
			fa((char) glyph, x, y, colour, true);
		} else {
			drawGlyph((char) glyph, x, y, colour, true, mask, maskX, maskY);
		}
	}

	/**
	 * Draws one line of tagged text from x on baseline y in the current style. xShifts and
	 * yShifts, where given, move the n-th drawn character; jitter, where above 0, moves every
	 * character by up to that many pixels taken from random. Returns the x after the line.
	 */
	private final int drawRun(String text, int x, int y, GraphicsBase[] icons, int[] xShifts, int[] yShifts,
			Random random, int jitter, RenderBase2 mask, int maskX, int maskY) {
		// Glyph calls take the cell top, one ascent above the baseline; y itself stays the
		// baseline for icons and lines.
		int top = y - fontData.ascent;
		// index counts only drawn characters, lt and gt included but no other tag, so shift arrays
		// line up with visibleChars.
		int index = 0;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			String tag = FontData.tagAt(text, i);
			if (tag != null) {
				// Moves i onto the tag's '>' so that the loop's increment skips past it.
				i += tag.length() + 1;
				// lt and gt fall through and are drawn, shifted and advanced like any other
				// character.
				if (tag.equals("lt")) {
					c = '<';
				} else if (tag.equals("gt")) {
					c = '>';
				} else {
					// An img tag with no icon array takes the else branch: it advances by the
					// width tagWidth gives (from SpriteMetrics) and draws nothing.
					if (tag.startsWith("img=") && icons != null) {
						int icon = -1;
						try {
							icon = Integer.parseInt(tag.substring(4));
						} catch (NumberFormatException e) {
						}
						// An out-of-range or unparsable index draws nothing and does not advance
						// x.
						if (icon >= 0 && icon < icons.length && icons[icon] != null) {
							GraphicsBase sprite = icons[icon];
							// The icon's bottom sits on the descent line; a 12-pixel icon on
							// baseline 100 with descent 3 goes at y 91.
							int iconY = y + fontData.descent - sprite.getHeight();
							sprite.fillPixelSimple(x, iconY);
							x += sprite.getWidth();
						}
					} else {
						// Style tags add their tagWidth, which is 0 for col, shad, u and str, and
						// change the style of the characters after them.
						x += fontData.tagWidth(tag, icons);
						applyTag(tag);
					}
					continue;
				}
			}
			// Shifts and jitter move only the glyph; underline, strike and the next x use the
			// unshifted position.
			int drawX = x;
			int drawY = top;
			if (xShifts != null && index < xShifts.length) {
				drawX += xShifts[index];
			}
			if (yShifts != null && index < yShifts.length) {
				drawY += yShifts[index];
			}
			if (jitter > 0 && random != null) {
				// nextInt(jitter + 1) gives 0..jitter, so jitter moves glyphs only right and down;
				// jitter 3 moves each axis up to 3 pixels.
				drawX += random.nextInt(jitter + 1);
				drawY += random.nextInt(jitter + 1);
			}
			int advance = fontData.charWidth(c);
			// A space draws no glyph but still advances and still gets underline and strike.
			if (c != ' ') {
				if (shadow != -1) {
					// The shadow is the same glyph one pixel right and down. It is drawn first, so
					// the main glyph covers it.
					drawChar(c, drawX + 1, drawY + 1, shadow, mask, maskX, maskY);
				}
				drawChar(c, drawX, drawY, colour, mask, maskX, maskY);
			}
			if (renderer != null) {
				if (underline != -1) {
					// The underline runs one pixel below the baseline and is as wide as the
					// character's advance.
					renderer.drawHorizontalLine(x, y + 1, advance, underline, 1);
				}
				if (strike != -1) {
					// The strike line sits a third of the ascent above the baseline; with ascent
					// 12 it is 4 pixels up.
					renderer.drawHorizontalLine(x, y - fontData.ascent / 3, advance, strike, 1);
				}
			}
			x += advance;
			index++;
		}
		return x;
	}

	private final int visibleChars(String text) {
		// Counts exactly what drawRun indexes: every character, lt and gt, but no other tag.
		int count = 0;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			String tag = FontData.tagAt(text, i);
			if (tag != null) {
				i += tag.length() + 1;
				if (!tag.equals("lt") && !tag.equals("gt")) {
					continue;
				}
			}
			count++;
		}
		return count;
	}

	/** Left-aligned text with its baseline at y. */
	final void drawText(int guard, int x, String text, int y, int shadow, int colour) {
		if (text != null) {
			resetStyle(colour, shadow);
			drawRun(text, x, y, null, null, null, null, 0, null, 0, 0);
		}
	}

	/** Right-aligned text ending at x, baseline at y. */
	final void drawString(String text, int y, int x, int shadow, int guard, int colour) {
		if (text != null) {
			resetStyle(colour, shadow);
			// stringWidth measures with no icon array, the same way drawRun advances here, so the
			// text ends exactly at x.
			drawRun(text, x - fontData.stringWidth(text, 32), y, null, null, null, null, 0, null, 0, 0);
		}
	}

	/** Text centred on x, baseline at y. */
	final void drawCentred(byte guard, String text, int shadow, int x, int colour, int y) {
		if (text != null) {
			resetStyle(colour, shadow);
			// The half width rounds toward zero, so a 51-pixel string centred on x 100 starts at
			// 75.
			drawRun(text, x - fontData.stringWidth(text, 32) / 2, y, null, null, null, null, 0, null, 0, 0);
		}
	}

	/** Left-aligned text whose n-th character is moved down by yShifts[n]. */
	final void drawShifted(int y, int colour, int[] yShifts, GraphicsBase[] icons, byte guard, String text, int shadow,
			int x) {
		if (text != null) {
			resetStyle(colour, shadow);
			// Left-aligned like drawText, but icons are drawn and each character takes its yShifts
			// entry.
			drawRun(text, x, y, icons, null, yShifts, null, 0, null, 0, 0);
		}
	}

	/** Centred text whose characters bob up and down along a sine running with tick. */
	final void drawWave(int x, String text, int tick, int shadow, int colour, boolean flag, int y) {
		if (text != null) {
			// One shift per drawn character, sized by visibleChars so that it matches drawRun's
			// index.
			int[] yShifts = new int[visibleChars(text)];
			for (int i = 0; i < yShifts.length; i++) {
				// Neighbouring characters are half a radian apart in phase, and each tick adds a
				// fifth of a radian; offsets stay within -5..5.
				yShifts[i] = (int) (Math.sin(i / 2.0 + tick / 5.0) * 5.0);
			}
			resetStyle(colour, shadow);
			drawRun(text, x - fontData.stringWidth(text, 32) / 2, y, null, null, yShifts, null, 0, null, 0, 0);
		}
	}

	/** Centred text whose characters swing both sideways and up and down as tick runs. */
	final void drawWave2(boolean flag, int shadow, int x, String text, int y, int colour, int tick) {
		if (text != null) {
			int count = visibleChars(text);
			int[] xShifts = new int[count];
			int[] yShifts = new int[count];
			for (int i = 0; i < count; i++) {
				// x uses i / 5 and y uses i / 3, so the sideways wave spans more characters than
				// the vertical one.
				xShifts[i] = (int) (Math.sin(i / 5.0 + tick / 5.0) * 5.0);
				yShifts[i] = (int) (Math.sin(i / 3.0 + tick / 5.0) * 5.0);
			}
			resetStyle(colour, shadow);
			drawRun(text, x - fontData.stringWidth(text, 32) / 2, y, null, xShifts, yShifts, null, 0, null, 0, 0);
		}
	}

	/**
	 * Centred text that shakes up and down; the shake is strongest at progress 150 and dies away
	 * as progress falls to 0, amplitude scaling it (2 shakes up to 7 pixels).
	 */
	final void drawShake(int y, int colour, int amplitude, int tick, int progress, int x, String text, int shadow) {
		if (text != null) {
			// At amplitude 2, progress 75 gives a strength of 3.5, so offsets truncate to -3..3;
			// progress 0 leaves the text still.
			double strength = amplitude * 3.5 * progress / 150.0;
			int[] yShifts = new int[visibleChars(text)];
			for (int i = 0; i < yShifts.length; i++) {
				// tick is added in whole radians, so the shake pattern changes sharply from one
				// tick to the next.
				yShifts[i] = (int) (Math.sin(i / 1.5 + tick) * strength);
			}
			resetStyle(colour, shadow);
			drawRun(text, x - fontData.stringWidth(text, 32) / 2, y, null, null, yShifts, null, 0, null, 0, 0);
		}
	}

	/**
	 * Left-aligned line with icons; yShifts moves single characters down and jitter, taken from
	 * random, shakes every character by up to that many pixels. Returns the extra width the
	 * jitter may add to the measured width.
	 */
	final int drawLine(byte guard, int colour, int shadow, int y, GraphicsBase[] icons, String text, Random random,
			int[] yShifts, int x, int jitter) {
		if (text == null) {
			return 0;
		}
		resetStyle(colour, shadow);
		drawRun(text, x, y, icons, null, yShifts, random, jitter, null, 0, 0);
		// The returned slack is the jitter itself, the farthest any character can move right.
		return jitter > 0 && random != null ? jitter : 0;
	}

	/**
	 * Draws text wrapped to the box (x, y, width, height), each line aligned by alignH (0 left, 1
	 * centre, 2 right) and the block by alignV (0 top, 1 middle, 2 bottom). lineHeight 0 uses the
	 * font's line height, maxLines 0 draws every line. Glyphs are drawn only inside the mask when
	 * one is given. The drawn bounds go to bounds (x, y, width, height) when given. Returns the
	 * line count.
	 */
	final int drawText(RenderBase2 mask, int x, int shadow, int y, String text, int maskX, int maskY,
			GraphicsBase[] icons, byte guard, int alignH, int lineHeight, int[] bounds, int alignV, int colour,
			int height, int maxLines, int width) {
		// Passes no shifts or random, so only the mask and bounds set this form apart.
		return drawBox(text, x, y, width, height, alignH, alignV, lineHeight, maxLines, icons, null, null, null, mask,
				maskX, maskY, bounds, colour, shadow);
	}

	/**
	 * Tooltip form of the boxed draw: wraps text into the box (x, y, width, height), aligned as in
	 * drawText, with per-character yShifts and random jitter as in drawLine, and stores the drawn
	 * bounds (x, y, width, height) in bounds.
	 */
	final int drawWrapped(int x, int width, int alignV, int shadow, int[] bounds, int y, int[] yShifts, int height,
			int lineHeight, int alignH, String text, Random random, int colour, int[] xShifts, GraphicsBase[] icons) {
		// maxLines 0 draws every line, and no mask is used.
		return drawBox(text, x, y, width, height, alignH, alignV, lineHeight, 0, icons, xShifts, yShifts, random, null, 0,
				0, bounds, colour, shadow);
	}

	/**
	 * The layout both boxed draws share, as drawText describes it; xShifts, yShifts and random go
	 * to each line's drawRun, whose jitter stays 0.
	 */
	private final int drawBox(String text, int x, int y, int width, int height, int alignH, int alignV,
			int lineHeight, int maxLines, GraphicsBase[] icons, int[] xShifts, int[] yShifts, Random random,
			RenderBase2 mask, int maskX, int maskY, int[] bounds, int colour, int shadow) {
		if (text == null) {
			return 0;
		}
		if (lineHeight == 0) {
			lineHeight = fontData.height;
		}
		// A width of 0 or less passes no maximum, so only br tags split the lines.
		String[] lines = fontData.wrapLines(text, width > 0 ? new int[] { width } : null, icons);
		int count = lines.length;
		// Lines beyond maxLines are dropped before the block height is worked out, so alignment
		// places only the drawn lines.
		if (maxLines > 0 && count > maxLines) {
			count = maxLines;
		}
		// 3 lines at lineHeight 15 in a font of height 13 make a block 2 * 15 + 13 = 43 tall.
		int blockHeight = (count - 1) * lineHeight + fontData.height;
		int baseline;
		if (alignV == 1) {
			// Box y 0, height 100 and block 43 give a first baseline at 28 plus the ascent.
			baseline = y + (height - blockHeight) / 2 + fontData.ascent;
		} else if (alignV == 2) {
			// A block taller than the box gives a negative offset, so the text then starts above
			// y.
			baseline = y + height - blockHeight + fontData.ascent;
		} else {
			baseline = y + fontData.ascent;
		}
		int top = baseline - fontData.ascent;
		// The style is reset once for the whole block, so a tag opened on one line still styles
		// the next.
		resetStyle(colour, shadow);
		// The extremes start past any real value, so the first line sets both edges.
		int left = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		for (int i = 0; i < count; i++) {
			int lineWidth = fontData.textWidth(lines[i], icons);
			int lineX = x;
			if (alignH == 1) {
				lineX += (width - lineWidth) / 2;
			} else if (alignH == 2) {
				lineX += width - lineWidth;
			}
			// drawRun counts from zero on each call, so every line restarts at entry 0 of xShifts
			// and yShifts.
			drawRun(lines[i], lineX, baseline, icons, xShifts, yShifts, random, 0, mask, maskX, maskY);
			if (lineX < left) {
				left = lineX;
			}
			if (lineX + lineWidth > right) {
				right = lineX + lineWidth;
			}
			baseline += lineHeight;
		}
		if (bounds != null) {
			bounds[0] = count > 0 ? left : x;
			// The top is the block's top, one ascent above the first baseline, whatever the shifts
			// do.
			bounds[1] = top;
			bounds[2] = count > 0 ? right - left : 0;
			bounds[3] = blockHeight;
		}
		return count;
	}

	/**
	 * The fixed camera of view mode 2, once a tick: moves the camera toward the spot that
	 * FileStore.setViewport set and turns it toward the spot that CameraLook.lookAt set. Each
	 * target moves its speed plus its percentage of what is left per tick, so 100 or more gets
	 * there at once (as setViewport's own snap does). The angles follow the view-mode-3 path's.
	 */
	static final void refreshFont(byte guard) {
		// A tile coordinate becomes fine units at the tile's centre; tile 10 gives 256 + 5120 =
		// 5376.
		int targetX = 256 + (RenderQueue.pendingCount << 9);
		int targetZ = 256 + (CameraPosE.coordinate << 9);
		int targetY = WidgetRenderCache.getTileValue(112, ObjectDefinition2.definitionCount, targetZ, targetX) - CameraOffset.unusedCounter;
		CameraState.counter2 = approach(CameraState.counter2, targetX, CameraFocus.flags, TextureDefinition.frameCounter, 0);
		ObjectCache2.instanceCount = approach(ObjectCache2.instanceCount, targetZ, CameraFocus.flags, TextureDefinition.frameCounter, 0);
		ArchiveHolder.archiveOffset = approach(ArchiveHolder.archiveOffset, targetY, CameraFocus.flags, TextureDefinition.frameCounter, 0);

		int lookX = 256 + (RotatedSprite.sharedCounter << 9);
		int lookZ = 256 + (PacketDecoder.cachedCount << 9);
		int lookY = WidgetRenderCache.getTileValue(112, ObjectDefinition2.definitionCount, lookZ, lookX) - ShadowMapBuilder.spareCount;
		// The look direction is taken from the camera's new position, after this tick's move.
		int dx = lookX - CameraState.counter2;
		int dy = lookY - ArchiveHolder.archiveOffset;
		int dz = lookZ - ObjectCache2.instanceCount;
		// The factor equals 16384 / (2 * pi), turning radians into units of which 16384 make a
		// full turn. Masking with 16383 wraps negatives, so -1 becomes 16383.
		int pitch = (int) (2607.5945876176133 * Math.atan2((double) dy, Math.sqrt((double) (dx * dx + dz * dz)))) & 16383;
		// A look target straight along +z gives yaw 0, and the sign is flipped against the angle
		// from the z axis.
		int yaw = (int) (2607.5945876176133 * -Math.atan2((double) dx, (double) dz)) & 16383;
		// The angles pass a turn of 16384, so each wraps and takes the shorter way round.
		CounterWithFlag.lastCounter = approach(CounterWithFlag.lastCounter, pitch, RenderTally.count, ShadeTables.unusedCounter, 16384);
		ClientConnection.cameraYaw = approach(ClientConnection.cameraYaw, yaw, RenderTally.count, ShadeTables.unusedCounter, 16384);
	}

	/** One tick's step from current toward target; a nonzero turn is the size of a full circle, crossed the short way. */
	private static int approach(int current, int target, int speed, int percent, int turn) {
		// With turn 16384, current 16000 and target 100, left is -15900; masked it becomes 484, so
		// the step moves forward across the wrap.
		int left = target - current;
		if (turn != 0) {
			left &= turn - 1;
			// A remainder over half a turn goes the other way: 10000 out of 16384 becomes -6384.
			if (left > turn / 2) {
				left -= turn;
			}
		}
		int distance = left < 0 ? -left : left;
		// Speed 10 and percent 20 at a distance of 500 give a step of 110. Once the step reaches
		// the distance, the value lands on the target.
		int step = speed + distance * percent / 100;
		if (step >= distance) {
			return target;
		}
		int moved = current + (left < 0 ? -step : step);
		// A wrapped angle is masked back into 0..turn-1, while a plain position is returned as
		// moved.
		return turn != 0 ? moved & turn - 1 : moved;
	}
}
