/*
 * Font metrics and text layout. The constructors take 256 per-character advances plus the ascent
 * and descent, and charWidth maps a char through the Windows-1252 conversion into that table.
 * textWidth, splitLines and the measure methods walk tagged text with tagAt: a tag adds its
 * tagWidth and any other character adds its advance. wrapLines calls splitLines twice, once to
 * count and once to fill, so both passes must split identically. The unrelated static applyEffect
 * hands a location change to the scene objects on a tile.
 */
package unnamed;

/**
 * Metrics of a font as loaded from the font archive: the advance of every character (indexed by
 * its Windows-1252 byte), the ascent and descent. Measures tagged text and splits it into lines.
 */
final class FontData {
	static ClientTickHandler glTargetB;

	/** Advance in pixels of each of the 256 character codes. */
	private int[] advances;
	int ascent;
	int descent;
	/** Height of one line, ascent plus descent. */
	int height;

	/**
	 * The file holds 256 unsigned advance bytes, then the ascent and the descent bytes.
	 */
	FontData(byte[] data) {
		advances = new int[256];
		for (int i = 0; i < 256; i++) {
			// Masking with 0xff reads each byte as 0..255, so a byte of -6 becomes an advance of
			// 250.
			advances[i] = data[i] & 0xff;
		}
		// The data must hold at least 258 bytes, or these reads throw
		// ArrayIndexOutOfBoundsException.
		ascent = data[256] & 0xff;
		descent = data[257] & 0xff;
		height = ascent + descent;
	}

	/**
	 * Gives the location of the layer (0 wall, 1 wall decoration, 2 interactive object, 3 ground
	 * decoration) on the tile its server-sent change of models, colours and textures; a null
	 * change restores the definition's own look. Only locations that keep a model of their own
	 * take it.
	 */
	static final void applyEffect(int guard, WorldData change, int plane, int layer, int x, int y) {
		// Tiles on the last row or column, and every tile while no tile array exists, are left
		// alone.
		if (x < 0 || y < 0 || x >= AsyncArchiveLoader.baseMode - 1 || y >= MapHeight.height - 1
				|| TextureSet.tiles == null) {
			return;
		}
		Object[] found;
		if (layer == 0) {
			// A wall layer may hold two objects, so both lookups are tried. Either may be null,
			// and the instanceof tests below pass nulls over.
			found = new Object[] { Archive.getObjectAt(plane, x, y), WallLookup.getTileLocation(plane, x, y) };
		} else if (layer == 1) {
			found = new Object[] { SpriteStore.getTileLocation(plane, x, y) };
		} else if (layer == 2) {
			found = new Object[] { SceneEntityFinder.findEntityOfType(plane, x, y, Interface19.class) };
		} else if (layer == 3) {
			found = new Object[] { SceneLookup.getSceneObject(plane, x, y) };
		} else {
			// A layer other than 0 to 3 changes nothing.
			return;
		}
		for (int i = 0; i < found.length; i++) {
			Object location = found[i];
			// Only SceneEntity and SceneObject3 take the change; any other type is passed over.
			if (location instanceof SceneEntity) {
				((SceneEntity) location).setOverlay(2048, change);
			} else if (location instanceof SceneObject3) {
				((SceneObject3) location).updatePosition(0, change);
			}
		}
	}

	/**
	 * Keeps the given array without copying it, so later changes to that array change the widths.
	 */
	FontData(int[] advances, int ascent, int descent) {
		this.advances = advances;
		this.ascent = ascent;
		this.descent = descent;
		height = ascent + descent;
	}

	/** The tag that starts at index i of text (what lies between '<' and the next '>'), or null where none does. */
	static final String tagAt(String text, int i) {
		// A tag starts only at a '<'. A '<' with no later '>' is no tag and counts as a plain
		// character. For "a<col=ff>b" at index 1 the result is "col=ff".
		if (text.charAt(i) != '<') {
			return null;
		}
		int end = text.indexOf('>', i + 1);
		return end == -1 ? null : text.substring(i + 1, end);
	}

	final int charWidth(char c) {
		// The low eight bits of the converted byte are the index, so any char gives an index of
		// 0..255.
		return advances[TerrainRenderer.toCp1252Byte((byte) 0, c) & 0xff];
	}

	/**
	 * Width a tag takes when drawn: the escaped angle brackets and images take room, colour and
	 * line tags none. An image without an icon set takes the width SpriteMetrics gives it.
	 */
	final int tagWidth(String tag, GraphicsBase[] icons) {
		if (tag.equals("lt")) {
			return charWidth('<');
		}
		if (tag.equals("gt")) {
			return charWidth('>');
		}
		if (tag.startsWith("img=")) {
			try {
				// A non-numeric image index such as "img=x" is caught below and takes no width.
				int index = Integer.parseInt(tag.substring(4));
				if (icons != null) {
					return index < icons.length && icons[index] != null ? icons[index].getWidth() : 0;
				}
				// With no icon array, the width comes from SpriteMetrics.widths. An index past its
				// end, or no table at all, gives 0.
				return SpriteMetrics.widths != null && index < SpriteMetrics.widths.length ? SpriteMetrics.widths[index] : 0;
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		// Every other tag, col and br among them, takes no width.
		return 0;
	}

	/** Width of one line of tagged text, in pixels. */
	final int textWidth(String text, GraphicsBase[] icons) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			String tag = tagAt(text, i);
			if (tag != null) {
				width += tagWidth(tag, icons);
				// Adding the tag length plus 1 lands on the '>', and the loop's increment steps
				// past it, so all four characters of "<br>" are consumed.
				i += tag.length() + 1;
				continue;
			}
			width += charWidth(c);
		}
		return width;
	}

	final int stringWidth(String text, int guard) {
		return textWidth(text, null);
	}

	/**
	 * Splits text at <br> tags and, where a line would grow wider than its maximum width, at the
	 * last space before that point. maxWidths gives the maximum of each line (the last entry holds
	 * for all further lines); a maximum of 0 or less, or no array, does not wrap. The lines are
	 * stored in out when it is given. Returns the number of lines.
	 */
	final int splitLines(String text, int[] maxWidths, String[] out, GraphicsBase[] icons) {
		if (text == null) {
			// Null gives no lines, while an empty string gives one empty line.
			return 0;
		}
		int count = 0;
		int lineStart = 0;
		int lineWidth = 0;
		int breakAt = -1;
		int widthAtBreak = 0;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			String tag = tagAt(text, i);
			if (tag != null) {
				// end is the index of the tag's closing '>'.
				int end = i + tag.length() + 1;
				if (tag.equals("br")) {
					if (out != null && count < out.length) {
						out[count] = text.substring(lineStart, i);
					}
					count++;
					// The next line starts after the '>', so the br tag appears in neither line.
					lineStart = end + 1;
					lineWidth = 0;
					breakAt = -1;
					i = end;
					continue;
				}
				lineWidth += tagWidth(tag, icons);
				i = end;
			} else {
				if (c == ' ') {
					// The last space and the width before it are remembered, so a wrap can cut
					// there and drop the space.
					breakAt = i;
					widthAtBreak = lineWidth;
				}
				lineWidth += charWidth(c);
			}
			int maxWidth = 0;
			if (maxWidths != null && maxWidths.length > 0) {
				maxWidth = maxWidths[count < maxWidths.length ? count : maxWidths.length - 1];
			}
			// A line with no space yet is never cut, so a single long word may stay wider than the
			// maximum.
			if (maxWidth > 0 && lineWidth > maxWidth && breakAt != -1) {
				if (out != null && count < out.length) {
					out[count] = text.substring(lineStart, breakAt);
				}
				count++;
				lineStart = breakAt + 1;
				// The width after the space carries over: a line at 120 with 90 before the break
				// and a 4-wide space keeps 26 for the new line.
				lineWidth -= widthAtBreak + charWidth(' ');
				breakAt = -1;
			}
		}
		// What follows the last break is always the final line, even when empty, which is why the
		// result is count + 1; a trailing <br> adds an empty line.
		if (out != null && count < out.length) {
			out[count] = text.substring(lineStart);
		}
		return count + 1;
	}

	/** The lines of text as splitLines splits it. */
	final String[] wrapLines(String text, int[] maxWidths, GraphicsBase[] icons) {
		// The first pass only counts, sizing the array exactly for the second pass that fills it.
		String[] lines = new String[splitLines(text, maxWidths, null, icons)];
		splitLines(text, maxWidths, lines, icons);
		return lines;
	}

	/** Width of the widest line of the text wrapped to maxWidth. */
	final int measureWidth(String text, int maxWidth, GraphicsBase[] icons, int guard) {
		if (text == null) {
			return 0;
		}
		// A maxWidth of 0 or less does not wrap, so the result is then the widest br-separated
		// line.
		String[] lines = wrapLines(text, new int[] { maxWidth }, icons);
		int widest = 0;
		for (int i = 0; i < lines.length; i++) {
			int width = textWidth(lines[i], icons);
			if (width > widest) {
				widest = width;
			}
		}
		return widest;
	}

	/**
	 * Height of the text wrapped to maxWidth: lineHeight per line, or the font's own line height
	 * when lineHeight is 0.
	 */
	final int measureHeight(GraphicsBase[] icons, byte guard, int maxWidth, int lineHeight, String text) {
		if (text == null) {
			return 0;
		}
		if (lineHeight == 0) {
			lineHeight = height;
		}
		// With 3 lines and lineHeight 0 on a font of ascent 10 and descent 3, the height is 3 * 13
		// = 39.
		return splitLines(text, new int[] { maxWidth }, null, icons) * lineHeight;
	}
}
