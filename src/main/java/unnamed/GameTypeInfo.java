/*
 * Wraps GL textures made from the framebuffer or from byte arrays, and records the image size and
 * the texture coordinates of its far corner so that callers can map into padded textures. Every
 * constructor binds the new texture through the renderer before it uploads, because the GL calls
 * act on whatever texture is bound, and each ends with setFiltering. Screen y values arrive
 * counted from the top and are turned into GL's bottom-up rows with the renderer's surfaceHeight.
 * The static part caches fonts by id and antialias flag, and builds interface sprites through
 * BaseDefinition.renderer.
 */
package unnamed;

import jaggl.OpenGL;

/**
 * A sprite texture of the OpenGL toolkit: width and height are the image's size, uMax and vMax the
 * texture coordinates of its far corner (1.0 or less for a padded 2D texture, the size in pixels for
 * a rectangle texture). The statics hold the game type in use and load interface sprites and fonts.
 */
final class GameTypeInfo extends GlTexture2 {
	/**
	 * Both start as GameConstants.defaultGameType, and nothing in this class assigns them.
	 */
	static BitOps gameType = GameConstants.defaultGameType;
	static BitOps gameTypeA = GameConstants.defaultGameType;
	int width;
	int height;
	float uMax;
	float vMax;
	/**
	 * True only for a 2D texture that the image fills exactly, so wrapped coordinates never reach
	 * padding or a rectangle target.
	 */
	boolean repeatable;

	/** Sprite id of the archive's group, converted for the interface toolkit; null while it is not there. */
	static final GraphicsBase create(int guard, Archive archive, int id) {
		IndexedSprite sprite = IndexedSprite.loadSprite(archive, id);
		if (sprite == null) {
			return null;
		}
		return BaseDefinition.renderer.createModelFromNode(sprite, true);
	}

	/** The fonts made so far, by id and antialias flag: the archives hand out a file's data once. */
	private static ObjectCache2 fonts = new ObjectCache2(20);

	/** Font fontId's metrics and glyphs as a font of the renderer; null without a renderer or data. */
	static final LocationRenderer load(int fontId, boolean smooth, RenderContext3 renderer, byte guard, boolean antialias) {
		if (renderer == null) {
			return null;
		}
		// The key packs the id and the flag into one long: font 5 gives 11 antialiased and 10
		// plain, so the two variants are cached apart.
		LocationRenderer loaded = (LocationRenderer) fonts.take((long) fontId << 1 | (antialias ? 1 : 0), true);
		if (loaded != null) {
			return loaded;
		}
		// Every failure below returns before store is reached, so nothing is cached and a later
		// call tries the load again.
		FontData font = LoadState.loadFontData((byte) 0, fontId, renderer);
		if (font == null) {
			return null;
		}
		// Glyph sprites come from group fontId of AnimationController.archive; if they are
		// missing, the result is null just as for missing metrics.
		IndexedSprite[] glyphs = IndexedSprite.loadSprites(AnimationController.archive, fontId, 0);
		if (glyphs == null) {
			return null;
		}
		// The renderer builds the glyph layer, and the result pairs that layer with the font's
		// metrics.
		loaded = new LocationRenderer(renderer.createLayer(font, glyphs, antialias), font);
		fonts.store((byte) 0, loaded, (long) fontId << 1 | (antialias ? 1 : 0));
		return loaded;
	}

	/**
	 * A texture holding the width x height block of the framebuffer at (x, y), y counted from the top,
	 * at glTarget (3553 GL_TEXTURE_2D or 34037 GL_TEXTURE_RECTANGLE).
	 */
	GameTypeInfo(GlRenderContext renderer, int glTarget, int x, int y, int width, int height, boolean filtered) {
		// 6407 is GL_RGB, so the copy keeps colour and drops alpha.
		super(renderer, glTarget, 6407, width * height, false);
		this.width = width;
		this.height = height;
		// Rectangle textures are addressed in texels and cannot repeat, so the far corner is
		// (width, height); a 2D texture here is exactly the copied size, so its far corner is (1,
		// 1).
		if (glTarget == 34037) {
			this.uMax = (float) width;
			this.vMax = (float) height;
			this.repeatable = false;
		} else {
			this.uMax = 1.0F;
			this.vMax = 1.0F;
			this.repeatable = true;
		}
		// GL counts window rows from the bottom: on a 600-row surface, a 50-row block at y 100
		// starts at GL row 450.
		int copyY = this.renderer.surfaceHeight - y - height;
		this.renderer.bindTexture(-5872, this);
		// glCopyTexImage2D both allocates the bound texture and fills it from the current read
		// buffer.
		OpenGL.glCopyTexImage2D(this.glTarget, 0, this.format, x, copyY, width, height, 0);
		this.setFiltering(filtered, 0);
	}

	/**
	 * A 2D texture of texWidth x texHeight (powers of two) whose bottom left width x height texels hold
	 * the block of the framebuffer at (x, y), y counted from the top.
	 */
	GameTypeInfo(GlRenderContext renderer, int x, int y, int width, int height, int texWidth, int texHeight, boolean filtered) {
		super(renderer, 3553, 6407, texWidth * texHeight, false);
		this.width = width;
		this.height = height;
		// Example: an image 300 texels wide in a 512-wide texture gives uMax 0.5859375.
		this.uMax = (float) width / (float) texWidth;
		this.vMax = (float) height / (float) texHeight;
		this.repeatable = false;
		this.renderer.bindTexture(-5872, this);
		// A null data pointer only allocates storage of texWidth x texHeight; the sub-copy then
		// fills the corner at texel (0, 0).
		OpenGL.glTexImage2Dub(this.glTarget, 0, this.format, texWidth, texHeight, 0, 6407, 5121, (byte[]) null, 0);
		int copyY = this.renderer.surfaceHeight - y - height;
		OpenGL.glCopyTexSubImage2D(this.glTarget, 0, 0, 0, x, copyY, width, height);
		this.setFiltering(filtered, 0);
	}

	/**
	 * A 2D texture of texWidth x texHeight (powers of two) whose bottom left width x height texels hold
	 * the bytes of data in the given GL format (for example 6406 GL_ALPHA), rows from the top.
	 */
	GameTypeInfo(GlRenderContext renderer, int internalFormat, int format, int width, int height, int texWidth, int texHeight, byte[] data, boolean filtered) {
		super(renderer, 3553, internalFormat, texWidth * texHeight, false);
		this.width = width;
		this.height = height;
		this.uMax = (float) width / (float) texWidth;
		this.vMax = (float) height / (float) texHeight;
		// Wrapping is allowed only when there is no padding, because repeated coordinates would
		// otherwise sample the unfilled texels.
		this.repeatable = texWidth == width && texHeight == height;
		this.renderer.bindTexture(-5872, this);
		// An exact fit uploads the bytes in one call (5121 is GL_UNSIGNED_BYTE). Otherwise the
		// full padded size is allocated empty and the data is written into the corner.
		if (this.repeatable) {
			OpenGL.glTexImage2Dub(this.glTarget, 0, this.format, width, height, 0, format, 5121, data, 0);
		} else {
			OpenGL.glTexImage2Dub(this.glTarget, 0, this.format, texWidth, texHeight, 0, format, 5121, (byte[]) null, 0);
			OpenGL.glTexSubImage2Dub(this.glTarget, 0, 0, 0, width, height, format, 5121, data, 0);
		}
		this.setFiltering(filtered, 0);
	}

	/**
	 * Copies a width x height block of the framebuffer at (x, y) into the image at (xOffset, yOffset).
	 * Both y values count from the top; the texture's rows count from the bottom.
	 */
	final void copyFromScreen(int y, int height, int guard, int yOffset, int x, int xOffset, int width) {
		int copyY = this.renderer.surfaceHeight - y - height;
		this.renderer.bindTexture(-5872, this);
		// The destination row flips inside the image as well: with an image height of 64, a 16-row
		// block at yOffset 0 lands at texture row 48. glFlush then submits the copy.
		OpenGL.glCopyTexSubImage2D(this.glTarget, 0, xOffset, this.height - yOffset - height, x, copyY, width, height);
		OpenGL.glFlush();
	}

	/**
	 * Replaces a width x height block of the image at (x, y) with pixels read from offset with rows
	 * rowLength apart (0 meaning width). flip turns the rows upside down on the way.
	 */
	final void uploadPixels(int y, int height, int offset, int width, int x, int[] pixels, byte guard, int rowLength, boolean flip) {
		if (rowLength == 0) {
			rowLength = width;
		}
		int[] data = pixels;
		int start = offset;
		// Example: with height 3, source row 2 becomes output row 0. The copy is tightly packed,
		// so the stride becomes width and the start becomes 0.
		if (flip) {
			data = new int[width * height];
			for (int row = 0; row < height; row++) {
				int dst = row * width;
				int src = offset + rowLength * (height - 1 - row);
				for (int col = 0; col < width; col++) {
					data[dst++] = pixels[src++];
				}
			}
			rowLength = width;
			start = 0;
		}
		this.renderer.bindTexture(-5872, this);
		// 3314 is GL_UNPACK_ROW_LENGTH. It is set only for padded rows and reset to 0 afterwards,
		// because it persists and would skew later uploads.
		if (width != rowLength) {
			OpenGL.glPixelStorei(3314, rowLength);
		}
		// 32993 is GL_BGRA, read with the context's pixel type; the destination row flips from the
		// top the same way as in copyFromScreen.
		OpenGL.glTexSubImage2Di(this.glTarget, 0, x, this.height - y - height, width, height, 32993, this.renderer.pixelType, data, start);
		if (width != rowLength) {
			OpenGL.glPixelStorei(3314, 0);
		}
	}

	@Override
	public final void onEvent(int code) {
	}
}
