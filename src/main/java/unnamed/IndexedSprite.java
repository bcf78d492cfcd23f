/*
 * Holds palette-indexed sprites that sit inside a larger canvas: each pixel is a byte index into
 * palette, with an optional parallel alpha plane, and the offset and padding fields give the
 * margins around the stored width by height block. decode parses a packed group whose layout table
 * lives at the end of the data, and the static loaders fetch bytes from an Archive and pass them
 * to it. The instance methods edit one sprite in place while keeping width + offsetX +
 * paddingRight and height + offsetY + paddingBottom equal to the canvas size, which rotate90
 * swaps. toArgbPixels renders the result onto that full canvas.
 */
package unnamed;

final class IndexedSprite {

	int width;
	int paddingBottom;
	int paddingRight;
	int offsetX;
	byte[] alpha;
	byte[] pixels;
	int offsetY;
	int[] palette;
	int height;

	/**
	 * Bakes the margins into the pixel data by copying each stored row to row y + offsetY, column
	 * offsetX of a zeroed full-canvas buffer, so the margins become palette index 0 and, where
	 * alpha exists, alpha 0. A sprite with no margins is left untouched.
	 */
	final void expandToCanvas() {
		final int fullWidth = getFullWidth();
		final int fullHeight = getFullHeight();
		if (width != fullWidth || height != fullHeight) {
			final byte[] newPixels = new byte[fullWidth * fullHeight];
			if (alpha != null) {
				final byte[] newAlpha = new byte[fullWidth * fullHeight];
				for (int y = 0; y < height; ++y) {
					int srcRow = y * width;
					int dst = (y + offsetY) * fullWidth + offsetX;
					for (int x = 0; x < width; ++x) {
						newPixels[dst] = pixels[srcRow];
						newAlpha[dst++] = alpha[srcRow++];
					}
				}
				alpha = newAlpha;
			} else {
				for (int y = 0; y < height; ++y) {
					int srcRow = y * width;
					int dst = (y + offsetY) * fullWidth + offsetX;
					for (int x = 0; x < width; ++x)
						newPixels[dst++] = pixels[srcRow++];
				}
			}
			paddingBottom = 0;
			offsetY = 0;
			paddingRight = 0;
			offsetX = 0;
			width = fullWidth;
			height = fullHeight;
			pixels = newPixels;
		}
	}

	/**
	 * Decodes the whole group but returns only its first sprite, or null when the archive yields
	 * no data.
	 */
	static final IndexedSprite loadSprite(final Archive archive, final int groupId) {
		final byte[] data = archive.getGroupData(groupId, -2);
		if (data == null)
			return null;
		final IndexedSprite[] sprites = decode(data);
		return sprites[0];
	}

	/**
	 * Adds a one-pixel drop shadow down and to the right: a transparent pixel (palette value 0)
	 * takes the chosen colour when its up-left neighbour is opaque.
	 */
	final void shadow(final int color) {
		int index = -1;
		// With room left, an exact palette match is reused, or else the colour is appended in a
		// new array. That replaces only this sprite's reference, so sprites decoded together keep
		// the old shared palette. A palette of 254 grows to 255, whose last index still fits in a
		// byte.
		if (palette.length < 255) {
			for (int k = 0; k < palette.length; ++k)
				if (palette[k] == color) {
					index = k;
					break;
				}
			if (index == -1) {
				index = palette.length;
				final int[] expanded = new int[palette.length + 1];
				ArrayUtils.copy(palette, 0, expanded, 0, palette.length);
				palette = expanded;
				expanded[index] = color;
			}
		} else {
			// A full palette instead uses the entry nearest by summed absolute RGB difference, for
			// example 0x102030 against 0x0F2233 scores 1 + 2 + 3 = 6.
			int bestDistance = Integer.MAX_VALUE;
			final int r = color >> 16 & 0xFF;
			final int g = color >> 8 & 0xFF;
			final int b = color & 0xFF;
			for (int k = 0; k < palette.length; ++k) {
				final int c = palette[k];
				final int cr = c >> 16 & 0xFF;
				final int cg = c >> 8 & 0xFF;
				final int cb = c & 0xFF;
				int dr = r - cr;
				if (dr < 0)
					dr = -dr;
				int dg = g - cg;
				if (dg < 0)
					dg = -dg;
				int db = b - cb;
				if (db < 0)
					db = -db;
				final int distance = dr + dg + db;
				if (distance < bestDistance) {
					bestDistance = distance;
					index = k;
				}
			}
		}
		// Rows run bottom-up and columns right to left, so row y - 1 is still unchanged when it is
		// read and a new shadow pixel never casts another. Row 0 and column 0 are never written.
		for (int y = height - 1; y > 0; --y) {
			final int rowStart = y * width;
			for (int x = width - 1; x > 0; --x)
				if (palette[pixels[x + rowStart] & 0xFF] == 0 && palette[pixels[x + rowStart - 1 - width] & 0xFF] != 0)
					pixels[x + rowStart] = (byte) index;
		}
	}

	/**
	 * Draws a one-pixel outline: a transparent pixel with an opaque left, upper, right or lower
	 * neighbour becomes the chosen colour, and neighbours beyond the edge are skipped. Every test
	 * reads the old array while the result goes into a new one, so fresh outline pixels do not
	 * spread further.
	 */
	final void outline(final int color) {
		int index = -1;
		// The palette index is chosen the same way as in shadow.
		if (palette.length < 255) {
			for (int k = 0; k < palette.length; ++k)
				if (palette[k] == color) {
					index = k;
					break;
				}
			if (index == -1) {
				index = palette.length;
				final int[] expanded = new int[palette.length + 1];
				ArrayUtils.copy(palette, 0, expanded, 0, palette.length);
				palette = expanded;
				expanded[index] = color;
			}
		} else {
			int bestDistance = Integer.MAX_VALUE;
			final int r = color >> 16 & 0xFF;
			final int g = color >> 8 & 0xFF;
			final int b = color & 0xFF;
			for (int k = 0; k < palette.length; ++k) {
				final int c = palette[k];
				final int cr = c >> 16 & 0xFF;
				final int cg = c >> 8 & 0xFF;
				final int cb = c & 0xFF;
				int dr = r - cr;
				if (dr < 0)
					dr = -dr;
				int dg = g - cg;
				if (dg < 0)
					dg = -dg;
				int db = b - cb;
				if (db < 0)
					db = -db;
				final int distance = dr + dg + db;
				if (distance < bestDistance) {
					bestDistance = distance;
					index = k;
				}
			}
		}
		int p = 0;
		final byte[] newPixels = new byte[width * height];
		for (int y = 0; y < height; ++y)
			for (int x = 0; x < width; ++x) {
				int colorIndex = pixels[p] & 0xFF;
				if (palette[colorIndex] == 0)
					if (x > 0 && palette[pixels[p - 1] & 0xFF] != 0)
						colorIndex = index;
					else if (y > 0 && palette[pixels[p - width] & 0xFF] != 0)
						colorIndex = index;
					else if (x < width - 1 && palette[pixels[p + 1] & 0xFF] != 0)
						colorIndex = index;
					else if (y < height - 1 && palette[pixels[p + width] & 0xFF] != 0)
						colorIndex = index;
				newPixels[p++] = (byte) colorIndex;
			}
		pixels = newPixels;
	}

	final int getFullWidth() {
		return width + offsetX + paddingRight;
	}

	/**
	 * Reads one file of the group and returns its first sprite, or null when the archive yields no
	 * data.
	 */
	static final IndexedSprite loadSpriteWithId(final Archive archive, final int groupId, final int spriteId) {
		if (groupId == 2498)
			return null;
		final byte[] data = archive.getFileData(spriteId, groupId, -23812);
		if (data == null)
			return null;
		final IndexedSprite[] sprites = decode(data);
		return sprites[0];
	}

	/**
	 * Mirrors each row in place by swapping from both ends toward the middle, then swaps offsetX
	 * and paddingRight so the sprite also mirrors within its canvas.
	 */
	final void flipHorizontal() {
		byte[] pixels = this.pixels;
		if (alpha == null) {
			for (int y = height - 1; y >= 0; --y) {
				int rowStart = y * width;
				int rowEnd = (y + 1) * width;
				while (rowStart < rowEnd) {
					--rowEnd;
					final byte tmp = pixels[rowStart];
					pixels[rowStart] = pixels[rowEnd];
					pixels[rowEnd] = tmp;
					rowStart++;
				}
			}
		} else {
			final byte[] alpha = this.alpha;
			for (int y = height - 1; y >= 0; --y) {
				int rowStart = y * width;
				int rowEnd = (y + 1) * width;
				while (rowStart < rowEnd) {
					--rowEnd;
					byte tmp = pixels[rowStart];
					pixels[rowStart] = pixels[rowEnd];
					pixels[rowEnd] = tmp;
					tmp = alpha[rowStart];
					alpha[rowStart] = alpha[rowEnd];
					alpha[rowEnd] = tmp;
					rowStart++;
				}
			}
		}
		final int oldOffsetX = offsetX;
		offsetX = paddingRight;
		paddingRight = oldOffsetX;
	}

	/**
	 * Grows the stored block by up to amount pixels on each side, clamped to that side's margin,
	 * and fills the new border with index 0 and alpha 0. For example, offsetX 3 with amount 5
	 * gives left 3, and paddingRight 2 gives right 2. The margins shrink by what was added, so the
	 * canvas size is unchanged, and a sprite that already fills its canvas is left as is.
	 */
	final void expand(final int amount) {
		final int fullWidth = getFullWidth();
		final int fullHeight = getFullHeight();
		if (width != fullWidth || height != fullHeight) {
			int left = amount;
			if (left > offsetX)
				left = offsetX;
			int right = amount;
			if (right + offsetX + width > fullWidth)
				right = fullWidth - offsetX - width;
			int top = amount;
			if (top > offsetY)
				top = offsetY;
			int bottom = amount;
			if (bottom + offsetY + height > fullHeight)
				bottom = fullHeight - offsetY - height;
			final int newWidth = width + left + right;
			final int newHeight = height + top + bottom;
			final byte[] newPixels = new byte[newWidth * newHeight];
			if (alpha == null) {
				for (int y = 0; y < height; ++y) {
					final int srcIndex = y * width;
					int dstIndex = (y + top) * newWidth + left;
					for (int x = 0; x < width; ++x)
						newPixels[dstIndex++] = pixels[srcIndex + x];
				}
			} else {
				final byte[] newAlpha = new byte[newWidth * newHeight];
				for (int y = 0; y < height; ++y) {
					final int srcIndex = y * width;
					int dstIndex = (y + top) * newWidth + left;
					for (int x = 0; x < width; ++x) {
						newAlpha[dstIndex] = alpha[srcIndex + x];
						newPixels[dstIndex++] = pixels[srcIndex + x];
					}
				}
				alpha = newAlpha;
			}
			offsetX -= left;
			offsetY -= top;
			paddingRight -= right;
			paddingBottom -= bottom;
			width = newWidth;
			height = newHeight;
			pixels = newPixels;
		}
	}

	/**
	 * Returns every sprite in one file of the group, or null when the archive yields no data.
	 */
	static final IndexedSprite[] loadSprites(final Archive archive, final int groupId, final int spriteId) {
		final byte[] data = archive.getFileData(spriteId, groupId, -23812);
		if (data == null)
			return null;
		return decode(data);
	}

	final int getFullHeight() {
		return height + offsetY + paddingBottom;
	}

	/**
	 * The layout is read backwards from the end, and the last two bytes hold the sprite count.
	 */
	private static final IndexedSprite[] decode(final byte[] data) {
		final ByteBuffer buffer = new ByteBuffer(data);
		buffer.position = data.length - 2;
		final int count = buffer.readUnsignedShort(-9274);
		final IndexedSprite[] sprites = new IndexedSprite[count];
		for (int s = 0; s < count; ++s)
			sprites[s] = new IndexedSprite();
		// The table before the count is 7 + 8 * count bytes long: canvas width and height, palette
		// size minus one, then four runs of count shorts (x offsets, y offsets, widths, heights).
		// With 2 sprites it starts at length - 23.
		buffer.position = data.length - 7 - count * 8;
		final int canvasWidth = buffer.readUnsignedShort(-9274);
		final int canvasHeight = buffer.readUnsignedShort(-9274);
		final int paletteSize = (buffer.readUnsignedByte(-91) & 0xFF) + 1;
		for (int s = 0; s < count; ++s)
			sprites[s].offsetX = buffer.readUnsignedShort(-9274);
		for (int s = 0; s < count; ++s)
			sprites[s].offsetY = buffer.readUnsignedShort(-9274);
		for (int s = 0; s < count; ++s)
			sprites[s].width = buffer.readUnsignedShort(-9274);
		for (int s = 0; s < count; ++s)
			sprites[s].height = buffer.readUnsignedShort(-9274);
		for (int s = 0; s < count; ++s) {
			final IndexedSprite sprite = sprites[s];
			// Each padding is the canvas space left over after the offset and the stored size.
			sprite.paddingRight = canvasWidth - sprite.width - sprite.offsetX;
			sprite.paddingBottom = canvasHeight - sprite.height - sprite.offsetY;
		}
		// RGB triples for the palette sit just before that table. Index 0 is never read and stays
		// 0, the transparent value, and a stored colour of 0 is raised to 1 so that only index 0
		// counts as transparent.
		buffer.position = data.length - 7 - count * 8 - (paletteSize - 1) * 3;
		final int[] palette = new int[paletteSize];
		for (int s = 1; s < paletteSize; ++s) {
			palette[s] = buffer.readUnsignedTriByte(true);
			if (palette[s] == 0)
				palette[s] = 1;
		}
		// All sprites in one group share this single palette array.
		for (int s = 0; s < count; ++s)
			sprites[s].palette = palette;
		// Pixel data starts at offset 0, with one block per sprite in order.
		buffer.position = 0;
		for (int s = 0; s < count; ++s) {
			final IndexedSprite sprite = sprites[s];
			final int area = sprite.width * sprite.height;
			sprite.pixels = new byte[area];
			// Flag bit 0 means the planes are stored column by column, and bit 1 means an alpha
			// plane follows the index plane.
			final int flags = buffer.readUnsignedByte(-65);
			if ((flags & 0x2) == 0) {
				if ((flags & 0x1) == 0) {
					for (int p = 0; p < area; ++p)
						sprite.pixels[p] = buffer.readByte((byte) -72);
				} else
					for (int x = 0; x < sprite.width; ++x)
						for (int y = 0; y < sprite.height; ++y)
							sprite.pixels[x + y * sprite.width] = buffer.readByte((byte) -86);
			} else {
				int opaque = 0;
				sprite.alpha = new byte[area];
				if ((flags & 0x1) == 0) {
					for (int p = 0; p < area; ++p)
						sprite.pixels[p] = buffer.readByte((byte) -116);
					for (int p = 0; p < area; ++p) {
						opaque |= (sprite.alpha[p] = buffer.readByte((byte) -124)) != -1 ? 1 : 0;
					}
				} else {
					for (int x = 0; x < sprite.width; ++x)
						for (int y = 0; y < sprite.height; ++y)
							sprite.pixels[x + y * sprite.width] = buffer.readByte((byte) -70);
					for (int x = 0; x < sprite.width; ++x)
						for (int y = 0; y < sprite.height; ++y) {
							opaque |= (sprite.alpha[x + y * sprite.width] = buffer.readByte((byte) -128)) != -1 ? 1 : 0;
						}
				}
				// When every alpha byte is -1 (0xFF, fully opaque), the plane adds nothing and is
				// dropped.
				if (opaque == 0)
					sprite.alpha = null;
			}
		}
		return sprites;
	}

	/**
	 * Turns the sprite 90 degrees clockwise: new row x is old column x read from bottom to top.
	 * The margins turn with it, so the old left margin becomes the top, the old bottom becomes the
	 * left, the old right becomes the bottom, the old top becomes the right, and width and height
	 * swap.
	 */
	final void rotate90() {
		final byte[] newPixels = new byte[width * height];
		int dst = 0;
		if (alpha == null) {
			for (int x = 0; x < width; ++x)
				for (int y = height - 1; y >= 0; --y)
					newPixels[dst++] = pixels[x + y * width];
			pixels = newPixels;
		} else {
			final byte[] newAlpha = new byte[width * height];
			for (int x = 0; x < width; ++x)
				for (int y = height - 1; y >= 0; --y) {
					newPixels[dst] = pixels[x + y * width];
					newAlpha[dst++] = alpha[x + y * width];
				}
			pixels = newPixels;
			alpha = newAlpha;
		}
		final int oldOffsetY = offsetY;
		offsetY = offsetX;
		offsetX = paddingBottom;
		paddingBottom = paddingRight;
		paddingRight = oldOffsetY;
		final int oldHeight = height;
		height = width;
		width = oldHeight;
	}

	/**
	 * Swaps rows in pairs from the outside in, so the middle row of an odd height stays put, then
	 * swaps offsetY and paddingBottom.
	 */
	final void flipVertically() {
		byte[] pixels = this.pixels;
		if (alpha == null) {
			for (int y = (height >> 1) - 1; y >= 0; --y) {
				int top = y * width;
				int bottom = (height - y - 1) * width;
				for (int x = -width; x < 0; ++x) {
					final byte tmp = pixels[top];
					pixels[top] = pixels[bottom];
					pixels[bottom] = tmp;
					top++;
					bottom++;
				}
			}
		} else {
			final byte[] alpha = this.alpha;
			for (int y = (height >> 1) - 1; y >= 0; --y) {
				int top = y * width;
				int bottom = (height - y - 1) * width;
				for (int x = -width; x < 0; ++x) {
					byte tmp = pixels[top];
					pixels[top] = pixels[bottom];
					pixels[bottom] = tmp;
					tmp = alpha[top];
					alpha[top] = alpha[bottom];
					alpha[bottom] = tmp;
					top++;
					bottom++;
				}
			}
		}
		final int oldOffsetY = offsetY;
		offsetY = paddingBottom;
		paddingBottom = oldOffsetY;
	}

	/**
	 * Renders the full canvas as ARGB ints, and the margins stay 0, which is fully transparent.
	 */
	final int[] toArgbPixels() {
		final int fullWidth = getFullWidth();
		final int fullHeight = getFullHeight();
		final int[] argb = new int[fullWidth * fullHeight];
		if (alpha != null) {
			for (int y = 0; y < height; ++y) {
				int src = y * width;
				int dst = offsetX + (y + offsetY) * fullWidth;
				for (int x = 0; x < width; ++x) {
					// Shifting left by 24 discards the byte's sign extension and leaves the alpha
					// in the top byte.
					argb[dst++] = alpha[src] << 24 | palette[pixels[src] & 0xFF];
					++src;
				}
			}
		} else {
			for (int y = 0; y < height; ++y) {
				int src = y * width;
				int dst = offsetX + (y + offsetY) * fullWidth;
				for (int x = 0; x < width; ++x) {
					// Without alpha, palette value 0 means transparent and every other value is
					// fully opaque.
					final int color = palette[pixels[src++] & 0xFF];
					if (color != 0)
						argb[dst++] = 0xFF000000 | color;
					else
						argb[dst++] = 0;
				}
			}
		}
		return argb;
	}

	/**
	 * Decodes and returns every sprite in the group, or null when the archive yields no data.
	 */
	static final IndexedSprite[] loadSpriteArray(final Archive archive, final int groupId) {
		final byte[] data = archive.getGroupData(groupId, -2);
		if (data == null)
			return null;
		final IndexedSprite[] sprites = decode(data);
		return sprites;
	}

	public IndexedSprite() {
	}
}
