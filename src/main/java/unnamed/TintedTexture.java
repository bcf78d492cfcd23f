/*
 * Wraps one OpenGL texture and draws it as a 2D sprite with immediate-mode quads, optionally
 * padded by insets, blended with a second overlay texture, or masked by another sprite's texture.
 * drawFilledRect sets the insets, which enlarge getWidth and getHeight and offset or shrink every
 * later draw. fillPixel builds the overlay, after which fillShape and fillQuad wrap each overlay
 * quad between bindTextures and restoreTextureEnv. Each quad-drawing method first sets filtering,
 * resets the shared context's draw state, and sets blending and color, then emits vertices with
 * the quad's top edge at the texture's high v coordinate. drawPolygon goes the other way, copying
 * screen pixels back into the texture.
 */
package unnamed;

import jaggl.OpenGL;

final class TintedTexture extends GraphicsBase {

	/**
	 * The main texture every draw samples; width and height are its pixel size, uMax and vMax the
	 * texture-coordinate extent of its image.
	 */
	private GameTypeInfo texture;
	/**
	 * Cached by drawFilledRect: true when any inset is nonzero, which sends drawTexturedQuad,
	 * drawTexturedRotated, fillQuad and drawPolygonSimple down their inset-aware paths.
	 */
	private boolean hasTransform = false;
	/**
	 * Each inset adds padding on its side; getWidth and getHeight include the insets, and draws
	 * place or shrink the texture inside that padded box.
	 */
	private int insetRight = 0;
	/**
	 * Second texture built by fillPixel; while it is null, draws use the main texture alone.
	 */
	private GameTypeInfo overlay;
	private int insetBottom = 0;
	/**
	 * Shared render context through which all texture binding, blending and combine state is set.
	 */
	private GlRenderContext context;
	private int insetLeft = 0;
	private int insetTop = 0;
	/**
	 * Static loader shared by all instances; clearSharedCache and hasBit16 set it to null.
	 */
	static DefinitionLoader defLoader;
	/**
	 * Set by fillPixel; bindTextures maps each of the values 0 to 3 to its own texture-environment
	 * color.
	 */
	private int blendMode = 0;

	/**
	 * Draws the texture at its own size with its top-left at (x, y) shifted by the left and top
	 * insets; the right and bottom insets are not used here. color is packed ARGB: for 0x80FF0000
	 * the byte casts give red 255, green 0, blue 0 and alpha 128. filter picks the combine mode
	 * and flags the blend mode.
	 */
	@Override
	final void fillShape(int x, int y, int filter, int color, int flags) {
		texture.setFiltering(false, 0);
		context.resetDrawState((byte) -115);
		context.setBlendMode(flags, false);
		OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		int x1 = x + insetLeft;
		int y1 = y + insetTop;
		// With an overlay, which fillPixel makes at the main texture's size, both units get
		// identical coordinates so the two line up; restoreTextureEnv must follow glEnd to undo
		// the two-unit setup.
		if (overlay != null) {
			bindTextures(true, filter);
			overlay.setFiltering(false, 0);
			// glBegin(7) is GL_QUADS; vertices run top-left, bottom-left, bottom-right, top-right,
			// so the top edge samples vMax and the bottom edge 0.
			OpenGL.glBegin(7);
			// 33985 is GL_TEXTURE1, the unit that receives the overlay coordinates.
			OpenGL.glMultiTexCoord2f(33985, 0.0F, texture.vMax);
			OpenGL.glTexCoord2f(0.0F, texture.vMax);
			OpenGL.glVertex2i(x1, y1);
			OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
			OpenGL.glTexCoord2f(0.0F, 0.0F);
			OpenGL.glVertex2i(x1, texture.height + y1);
			OpenGL.glMultiTexCoord2f(33985, texture.uMax, 0.0F);
			OpenGL.glTexCoord2f(texture.uMax, 0.0F);
			OpenGL.glVertex2i(texture.width + x1, y1 - -texture.height);
			OpenGL.glMultiTexCoord2f(33985, texture.uMax, texture.vMax);
			OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
			OpenGL.glVertex2i(texture.width + x1, y1);
			OpenGL.glEnd();
			restoreTextureEnv(102);
		} else {
			// Without an overlay only the main texture is bound, combined according to filter.
			context.bindTexture(-5872, texture);
			context.setTextureCombineMode(1, filter);
			OpenGL.glBegin(7);
			OpenGL.glTexCoord2f(0.0F, texture.vMax);
			OpenGL.glVertex2i(x1, y1);
			OpenGL.glTexCoord2f(0.0F, 0.0F);
			OpenGL.glVertex2i(x1, texture.height + y1);
			OpenGL.glTexCoord2f(texture.uMax, 0.0F);
			OpenGL.glVertex2i(texture.width + x1, y1 + texture.height);
			OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
			OpenGL.glVertex2i(texture.width + x1, y1);
			OpenGL.glEnd();
		}
	}

	/**
	 * Stores the four insets as given and caches whether any is nonzero. Example: insets (2, 3, 2,
	 * 3) on a 16 × 16 texture make getWidth 20 and getHeight 22.
	 */
	@Override
	final void drawFilledRect(int insetLeft, int insetTop, int insetRight, int insetBottom) {
		this.insetLeft = insetLeft;
		this.insetRight = insetRight;
		this.insetBottom = insetBottom;
		this.insetTop = insetTop;
		hasTransform = this.insetLeft != 0 || this.insetTop != 0 || this.insetRight != 0 || this.insetBottom != 0;
	}

	/**
	 * Undoes bindTextures after an overlay draw: unbinds the texture on the unit bindTextures set
	 * up first and resets its combine and operand state, then resets the RGB source on the other
	 * unit, ending on the same active unit bindTextures leaves selected.
	 */
	private final void restoreTextureEnv(int code) {
		context.setActiveTexture(1, 33984);
		context.bindTexture(-5872, null);
		context.setTextureCombine(8448, (byte) 109, 8448);
		context.setTexEnvRgbSource(1, (byte) -125, 34168, 768);
		context.setTextureOperand(770, 0, 5890, 110);
		context.setActiveTexture(0, 33984);
		context.setTexEnvRgbSource(1, (byte) -117, 34168, 768);
		if (code < 87) {
			getWidth();
		}
	}

	/**
	 * Draws the texture as a parallelogram from three corners: (x0, y0) top-left, (x1, y1)
	 * top-right and (x2, y2) bottom-left, which together span the whole padded getWidth ×
	 * getHeight box. slot picks the combine mode, mode the blend mode, and bit 0 of flags turns
	 * filtering on.
	 */
	@Override
	final void drawTexturedQuad(float x0, float y0, float x1, float y1, float x2, float y2, int slot, int color, int mode, int flags) {
		if (hasTransform) {
			// Move the corners inward along both edges by the insets
			float w = getWidth();
			float h = getHeight();
			// Per-pixel step vectors along the top edge (u) and left edge (v); an inset times a
			// step gives how far a corner moves. Example: x0 = 0, x1 = 20, a 16-pixel texture with
			// left and right insets 2: getWidth is 20, stepUX is 1, so x0 becomes 2 and x1 becomes
			// 18.
			float stepUX = (x1 - x0) / w;
			float stepUY = (y1 - y0) / w;
			float stepVX = (-x0 + x2) / h;
			float stepVY = (y2 - y0) / h;
			float topX = insetTop * stepVX;
			float topY = stepVY * insetTop;
			float leftX = stepUX * insetLeft;
			float leftY = stepUY * insetLeft;
			float rightX = -stepUX * insetRight;
			float rightY = insetRight * -stepUY;
			float bottomX = -stepVX * insetBottom;
			// Each corner moves by the insets of the two edges meeting at it: top-left by left and
			// top, top-right by right and top, bottom-left by left and bottom.
			x0 = topX + (x0 + leftX);
			float bottomY = -stepVY * insetBottom;
			y1 = topY + (rightY + y1);
			x1 = topX + (rightX + x1);
			x2 = bottomX + (leftX + x2);
			y0 = y0 + leftY + topY;
			y2 = leftY + y2 + bottomY;
		}
		// The fourth corner completes the parallelogram as bottom-left plus the top edge vector,
		// e.g. (0, 10) + (20, 0) gives (20, 10).
		float x3 = x2 + (-x0 + x1);
		float y3 = y2 - y0 + y1;
		texture.setFiltering((flags & 1) != 0, 0);
		context.resetDrawState((byte) -115);
		context.bindTexture(-5872, texture);
		context.setBlendMode(mode, false);
		context.setTextureCombineMode(1, slot);
		OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		OpenGL.glBegin(7);
		OpenGL.glTexCoord2f(0.0F, texture.vMax);
		OpenGL.glVertex2f(x0, y0);
		OpenGL.glTexCoord2f(0.0F, 0.0F);
		OpenGL.glVertex2f(x2, y2);
		OpenGL.glTexCoord2f(texture.uMax, 0.0F);
		OpenGL.glVertex2f(x3, y3);
		OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
		OpenGL.glVertex2f(x1, y1);
		OpenGL.glEnd();
	}

	/**
	 * Padded height: the texture's height plus the top and bottom insets.
	 */
	@Override
	final int getHeight() {
		return texture.height + insetTop + insetBottom;
	}

	/**
	 * Prepares two texture units for an overlay draw: the first unit selected gets the main
	 * texture with a combine mode derived from filter, the second gets the overlay with a fixed
	 * combine. The environment color then follows blendMode; a value outside 0 to 3 leaves it
	 * unchanged. Every shown caller passes reset as true and calls restoreTextureEnv after the
	 * quad.
	 */
	private final void bindTextures(boolean reset, int filter) {
		if (!reset) {
			insetBottom = -32;
		}
		context.setActiveTexture(1, 33984);
		context.bindTexture(-5872, texture);
		context.setTextureCombine(context.toCombineMode(filter, (byte) 23), (byte) 76, 7681);
		context.setTexEnvRgbSource(1, (byte) 70, 34167, 768);
		context.setTextureOperand(770, 0, 34168, -46);
		context.setActiveTexture(0, 33984);
		context.bindTexture(-5872, overlay);
		context.setTextureCombine(34479, (byte) 91, 7681);
		context.setTexEnvRgbSource(1, (byte) -49, 34166, 768);
		if (blendMode == 0) {
			context.setTexEnvColor(0.5F, 0.0F, 77, 0.5F, 1.0F);
		} else if (blendMode == 1) {
			context.setTexEnvColor(1.0F, 0.0F, 118, 0.5F, 0.5F);
		} else if (blendMode == 2) {
			context.setTexEnvColor(0.5F, 0.0F, 106, 1.0F, 0.5F);
		} else if (blendMode == 3) {
			context.setTexEnvColor(128.5F, 0.0F, 9, 128.5F, 128.5F);
		}
	}

	/**
	 * Returns the texture's own width, without insets.
	 */
	@Override
	final int getOffset() {
		return texture.width;
	}

	/**
	 * Draws the texture as a parallelogram from three corners, as drawTexturedQuad does, but
	 * masked by another sprite's texture on a second unit, with (srcX, srcY) the position of that
	 * sprite's top-left pixel in the same coordinates. Bit 0 of slot turns filtering on; blend
	 * mode is fixed at 1 and color at white.
	 */
	@Override
	final void drawTexturedRotated(float x0, float y0, float x1, float y1, float x2, float y2, int slot, RenderBase2 source, int srcX, int srcY) {
		try {
			// The source must be a GlRenderBase2. A failed cast is rethrown wrapped with the
			// arguments like any other RuntimeException.
			GameTypeInfo sourceTexture = ((GlRenderBase2) source).texture;
			if (hasTransform) {
				// Move the corners inward along both edges by the insets
				float w = getWidth();
				float h = getHeight();
				float stepUX = (x1 - x0) / w;
				float stepUY = (-y0 + y1) / w;
				float stepVX = (x2 - x0) / h;
				float stepVY = (-y0 + y2) / h;
				float topX = stepVX * insetTop;
				float topY = insetTop * stepVY;
				float leftX = insetLeft * stepUX;
				float leftY = stepUY * insetLeft;
				float rightX = -stepUX * insetRight;
				float rightY = insetRight * -stepUY;
				x2 = x2 + leftX + insetBottom * -stepVX;
				float bottomY = insetBottom * -stepVY;
				x1 = topX + (x1 + rightX);
				y0 = leftY + y0 + topY;
				y1 = topY + (rightY + y1);
				x0 = x0 + leftX + topX;
				y2 = y2 + leftY + bottomY;
			}
			float x3 = x2 + (x1 - x0);
			float y3 = y1 + (-y0 + y2);
			texture.setFiltering((1 & slot) != 0, 0);
			context.resetDrawState((byte) -115);
			context.bindTexture(-5872, texture);
			context.setTextureCombineMode(1, 1);
			context.setActiveTexture(1, 33984);
			context.bindTexture(-5872, sourceTexture);
			context.setTextureCombine(7681, (byte) 104, 8448);
			context.setTexEnvRgbSource(0, (byte) 90, 34168, 768);
			context.setBlendMode(1, false);
			// Converts pixels to the mask's texture coordinates: a 64-pixel-wide mask with uMax
			// 1.0 gives 1/64, so a vertex 32 pixels right of srcX samples u = 0.5. v counts down
			// from vMax, matching the main texture's orientation.
			float maskU = sourceTexture.uMax / sourceTexture.width;
			float maskV = sourceTexture.vMax / sourceTexture.height;
			OpenGL.glBegin(7);
			OpenGL.glColor3f(1.0F, 1.0F, 1.0F);
			OpenGL.glMultiTexCoord2f(33984, 0.0F, texture.vMax);
			OpenGL.glMultiTexCoord2f(33985, maskU * (x0 - srcX), sourceTexture.vMax - maskV * (y0 - srcY));
			OpenGL.glVertex2f(x0, y0);
			OpenGL.glMultiTexCoord2f(33984, 0.0F, 0.0F);
			OpenGL.glMultiTexCoord2f(33985, (-srcX + x2) * maskU, sourceTexture.vMax - (y2 - srcY) * maskV);
			OpenGL.glVertex2f(x2, y2);
			OpenGL.glMultiTexCoord2f(33984, texture.uMax, 0.0F);
			OpenGL.glMultiTexCoord2f(33985, maskU * (x3 - srcX), sourceTexture.vMax - (y3 - srcY) * maskV);
			OpenGL.glVertex2f(x3, y3);
			OpenGL.glMultiTexCoord2f(33984, texture.uMax, texture.vMax);
			OpenGL.glMultiTexCoord2f(33985, (-srcX + x1) * maskU, sourceTexture.vMax - maskV * (-srcY + y1));
			OpenGL.glVertex2f(x1, y1);
			OpenGL.glEnd();
			// Undoes the mask setup: RGB source, combine mode, unbinding the mask, then
			// reselecting the first unit, so the next draw starts with the mask unit empty.
			context.setTexEnvRgbSource(0, (byte) -16, 5890, 768);
			context.setTextureCombineMode(1, 0);
			context.bindTexture(-5872, null);
			context.setActiveTexture(0, 33984);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.O(" + x0 + ',' + y0 + ',' + x1 + ',' + y1 + ',' + x2 + ',' + y2 + ',' + slot + ',' + (source != null ? "{...}" : "null") + ',' + srcX + ',' + srcY + ')');
		}
	}

	/**
	 * Returns the texture's own height, without insets.
	 */
	@Override
	final int getRowCount() {
		return texture.height;
	}

	/**
	 * Returns true only when ScaledSprite2.matchesNamedClass accepts both "jaclib" and "hw3d";
	 * "jaclib" is checked first and a failure there skips the second check.
	 */
	static final boolean isSupported(int check) {
		if (check != 34168) {
			isSupported(122);
		}
		if (!ScaledSprite2.matchesNamedClass((byte) 71, "jaclib")) {
			return false;
		}
		return ScaledSprite2.matchesNamedClass((byte) -25, "hw3d");
	}

	/**
	 * Draws the texture axis-aligned at its own size, at (x, y) shifted by the left and top
	 * insets, masked by the source sprite's texture placed with its top-left at (clipX, clipY);
	 * filtering is off and the color white.
	 */
	@Override
	final void drawImage(int x, int y, RenderBase2 source, int clipX, int clipY) {
		try {
			GameTypeInfo sourceTexture = ((GlRenderBase2) source).texture;
			texture.setFiltering(false, 0);
			context.resetDrawState((byte) -115);
			context.bindTexture(-5872, texture);
			context.setTextureCombineMode(1, 1);
			context.setActiveTexture(1, 33984);
			context.bindTexture(-5872, sourceTexture);
			context.setTextureCombine(7681, (byte) 126, 8448);
			context.setTexEnvRgbSource(0, (byte) 95, 34168, 768);
			context.setBlendMode(1, false);
			x += insetLeft;
			y += insetTop;
			int x2 = texture.width + x;
			int y2 = y + texture.height;
			// Same pixel-to-texcoord scale as drawTexturedRotated, applied to the quad's edges
			// measured from (clipX, clipY). Example: a mask 32 pixels tall with vMax 1 and y -
			// clipY = 8 gives maskTop 0.75.
			float maskU = sourceTexture.uMax / sourceTexture.width;
			float maskV = sourceTexture.vMax / sourceTexture.height;
			float maskLeft = (-clipX + x) * maskU;
			float maskRight = maskU * (-clipX + x2);
			float maskTop = sourceTexture.vMax - maskV * (y - clipY);
			float maskBottom = sourceTexture.vMax - (-clipY + y2) * maskV;
			OpenGL.glBegin(7);
			OpenGL.glColor3f(1.0F, 1.0F, 1.0F);
			OpenGL.glMultiTexCoord2f(33984, 0.0F, texture.vMax);
			OpenGL.glMultiTexCoord2f(33985, maskLeft, maskTop);
			OpenGL.glVertex2i(x, y);
			OpenGL.glMultiTexCoord2f(33984, 0.0F, 0.0F);
			OpenGL.glMultiTexCoord2f(33985, maskLeft, maskBottom);
			OpenGL.glVertex2i(x, y - -texture.height);
			OpenGL.glMultiTexCoord2f(33984, texture.uMax, 0.0F);
			OpenGL.glMultiTexCoord2f(33985, maskRight, maskBottom);
			OpenGL.glVertex2i(texture.width + x, texture.height + y);
			OpenGL.glMultiTexCoord2f(33984, texture.uMax, texture.vMax);
			OpenGL.glMultiTexCoord2f(33985, maskRight, maskTop);
			OpenGL.glVertex2i(texture.width + x, y);
			OpenGL.glEnd();
			// Undoes the mask setup so the mask unit is left empty for the next draw.
			context.setTexEnvRgbSource(0, (byte) -106, 5890, 768);
			context.setTextureCombineMode(1, 0);
			context.bindTexture(-5872, null);
			context.setActiveTexture(0, 33984);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.E(" + x + ',' + y + ',' + (source != null ? "{...}" : "null") + ',' + clipX + ',' + clipY + ')');
		}
	}

	/**
	 * Sets defLoader to null whatever flag is.
	 */
	public static void clearSharedCache(boolean flag) {
		if (!flag) {
			defLoader = null;
		}
		defLoader = null;
	}

	/**
	 * Returns whether bit 16 (0x10000) of flags is set, e.g. true for 0x10001 and false for
	 * 0xFFFF; a guard of 20 or less also clears defLoader.
	 */
	static final boolean hasBit16(int id, byte guard, int flags) {
		if (guard <= 20) {
			defLoader = null;
		}
		if ((0x10000 & flags) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Padded width: left inset plus texture width plus right inset, since subtracting -insetRight
	 * adds it.
	 */
	@Override
	final int getWidth() {
		return insetLeft + texture.width - -insetRight;
	}

	/**
	 * Writes the insets into out as left, top, right, bottom at indexes 0 to 3. out[3] is written
	 * first, so a null or shorter array fails before anything is stored and the exception is
	 * rethrown wrapped.
	 */
	@Override
	final void readPixels(int[] out) {
		try {
			out[3] = insetBottom;
			out[0] = insetLeft;
			out[2] = insetRight;
			out[1] = insetTop;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.T(" + (out != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Stretches the texture over the w × h box at (x, y); slot picks the combine mode, mode the
	 * blend mode, and bit 0 of flags the main texture's filtering, while the overlay is always
	 * filtered here.
	 */
	@Override
	final void fillQuad(int x, int y, int w, int h, int slot, int color, int mode, int flags) {
		texture.setFiltering((1 & flags) != 0, 0);
		context.resetDrawState((byte) -115);
		context.setBlendMode(mode, false);
		OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		if (!hasTransform) {
			if (overlay == null) {
				context.bindTexture(-5872, texture);
				context.setTextureCombineMode(1, slot);
				OpenGL.glBegin(7);
				OpenGL.glTexCoord2f(0.0F, texture.vMax);
				OpenGL.glVertex2i(x, y);
				OpenGL.glTexCoord2f(0.0F, 0.0F);
				OpenGL.glVertex2i(x, y + h);
				OpenGL.glTexCoord2f(texture.uMax, 0.0F);
				OpenGL.glVertex2i(x + w, h + y);
				OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
				OpenGL.glVertex2i(w + x, y);
				OpenGL.glEnd();
			} else {
				bindTextures(true, slot);
				overlay.setFiltering(true, 0);
				OpenGL.glBegin(7);
				OpenGL.glMultiTexCoord2f(33985, 0.0F, texture.vMax);
				OpenGL.glTexCoord2f(0.0F, texture.vMax);
				OpenGL.glVertex2i(x, y);
				OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
				OpenGL.glTexCoord2f(0.0F, 0.0F);
				OpenGL.glVertex2i(x, h + y);
				OpenGL.glMultiTexCoord2f(33985, texture.uMax, 0.0F);
				OpenGL.glTexCoord2f(texture.uMax, 0.0F);
				OpenGL.glVertex2i(x + w, h + y);
				OpenGL.glMultiTexCoord2f(33985, texture.uMax, texture.vMax);
				OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
				OpenGL.glVertex2i(w + x, y);
				OpenGL.glEnd();
				restoreTextureEnv(121);
			}
		} else {
			// Scale the insets to the requested size
			float scaleX = (float) w / getWidth();
			float scaleY = (float) h / getHeight();
			float left = x + scaleX * insetLeft;
			float top = y + scaleY * insetTop;
			float right = scaleX * texture.width + left;
			float bottom = top + scaleY * texture.height;
			if (overlay != null) {
				bindTextures(true, slot);
				overlay.setFiltering(true, 0);
				OpenGL.glBegin(7);
				OpenGL.glMultiTexCoord2f(33985, 0.0F, texture.vMax);
				OpenGL.glTexCoord2f(0.0F, texture.vMax);
				OpenGL.glVertex2f(left, top);
				OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
				OpenGL.glTexCoord2f(0.0F, 0.0F);
				OpenGL.glVertex2f(left, bottom);
				OpenGL.glMultiTexCoord2f(33985, texture.uMax, 0.0F);
				OpenGL.glTexCoord2f(texture.uMax, 0.0F);
				OpenGL.glVertex2f(right, bottom);
				OpenGL.glMultiTexCoord2f(33985, texture.uMax, texture.vMax);
				OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
				OpenGL.glVertex2f(right, top);
				OpenGL.glEnd();
				restoreTextureEnv(92);
			} else {
				context.bindTexture(-5872, texture);
				context.setTextureCombineMode(1, slot);
				OpenGL.glBegin(7);
				OpenGL.glTexCoord2f(0.0F, texture.vMax);
				OpenGL.glVertex2f(left, top);
				OpenGL.glTexCoord2f(0.0F, 0.0F);
				OpenGL.glVertex2f(left, bottom);
				OpenGL.glTexCoord2f(texture.uMax, 0.0F);
				OpenGL.glVertex2f(right, bottom);
				OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
				OpenGL.glVertex2f(right, top);
				OpenGL.glEnd();
			}
		}
	}

	/**
	 * Copies the w × h screen region at (sx, sy) into the texture at (x, y), either with
	 * copyFromScreen or, when the context uses pixel readback, by reading the pixels and uploading
	 * them.
	 */
	@Override
	final void drawPolygon(int x, int y, int w, int h, int sx, int sy) {
		if (!context.usePixelReadback) {
			texture.copyFromScreen(sy, h, 126, y, sx, x, w);
		} else {
			int[] pixels = context.readScreenPixels(sx, sy, w, h);
			// readScreenPixels may return null, and then nothing is copied.
			if (pixels != null) {
				for (int index = 0; pixels.length > index; index++) {
					// OR-ing with 0xFF000000 (-16777216) sets each pixel's top byte, the alpha in
					// packed ARGB, to 255 so the copy is opaque.
					pixels[index] = BitOps.or(pixels[index], -16777216);
				}
				// The read array is tightly packed, hence offset 0 and a row stride of w.
				drawPixelArray(x, y, w, h, pixels, 0, w);
			}
		}
	}

	/**
	 * Fills the w × h box at (x, y) with copies of the texture at its own size; slot picks the
	 * combine mode, mode the blend mode, and filtering is off.
	 */
	@Override
	final void drawPolygonSimple(int x, int y, int w, int h, int slot, int color, int mode) {
		int x2 = x + w;
		int y2 = y + h;
		texture.setFiltering(false, 0);
		context.resetDrawState((byte) -115);
		context.bindTexture(-5872, texture);
		context.setBlendMode(mode, false);
		context.setTextureCombineMode(1, slot);
		OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		// A repeatable texture without insets is drawn as one quad whose coordinates grow with the
		// box: h = 40 over a 16-pixel texture with vMax 1 gives vRepeat 2.5.
		if (texture.repeatable && !hasTransform) {
			float vRepeat = texture.vMax * h / texture.height;
			float uRepeat = w * texture.uMax / texture.width;
			OpenGL.glBegin(7);
			OpenGL.glTexCoord2f(0.0F, vRepeat);
			OpenGL.glVertex2i(x, y);
			OpenGL.glTexCoord2f(0.0F, 0.0F);
			OpenGL.glVertex2i(x, y2);
			OpenGL.glTexCoord2f(uRepeat, 0.0F);
			OpenGL.glVertex2i(x2, y2);
			OpenGL.glTexCoord2f(uRepeat, vRepeat);
			OpenGL.glVertex2i(x2, y);
			OpenGL.glEnd();
		} else {
			// Tile the texture by hand, clipping the last row and column
			OpenGL.glPushMatrix();
			OpenGL.glTranslatef(insetLeft, insetTop, 0.0F);
			int tileWidth = getWidth();
			int tileHeight = getHeight();
			int rowBottom = texture.height + y;
			OpenGL.glBegin(7);
			int rowTop = y;
			// A full row is drawn only while its bottom stays at or above y2.
			for (; y2 >= rowBottom; rowBottom += tileHeight) {
				int colRight = x + texture.width;
				int colLeft = x;
				// Full columns, e.g. x = 0, w = 40, 16-pixel texture and no insets: columns 0–16
				// and 16–32 are drawn, then colRight 48 passes x2 and the loop stops with colLeft
				// 32.
				for (; colRight <= x2; colRight += tileWidth) {
					OpenGL.glTexCoord2f(0.0F, texture.vMax);
					OpenGL.glVertex2i(colLeft, rowTop);
					OpenGL.glTexCoord2f(0.0F, 0.0F);
					OpenGL.glVertex2i(colLeft, rowBottom);
					OpenGL.glTexCoord2f(texture.uMax, 0.0F);
					OpenGL.glVertex2i(colRight, rowBottom);
					OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
					OpenGL.glVertex2i(colRight, rowTop);
					colLeft += tileWidth;
				}
				// The leftover 8 pixels from that example become a final column cut at x2, with u
				// scaled to 8/16 of uMax.
				if (colLeft < x2) {
					float uPartial = texture.uMax * (x2 - colLeft) / texture.width;
					OpenGL.glTexCoord2f(0.0F, texture.vMax);
					OpenGL.glVertex2i(colLeft, rowTop);
					OpenGL.glTexCoord2f(0.0F, 0.0F);
					OpenGL.glVertex2i(colLeft, rowBottom);
					OpenGL.glTexCoord2f(uPartial, 0.0F);
					OpenGL.glVertex2i(x2, rowBottom);
					OpenGL.glTexCoord2f(uPartial, texture.vMax);
					OpenGL.glVertex2i(x2, rowTop);
				}
				rowTop += tileHeight;
			}
			// ~y2 < ~rowTop is the same as y2 > rowTop, so a partial last row is drawn only when
			// pixels remain below the last full row.
			if (~y2 < ~rowTop) {
				// With v running from vMax at the top down to 0, a strip of r = y2 - rowTop pixels
				// ends at vMax·(height - r)/height; height 16 and r 8 give half of vMax, showing
				// the texture's top half.
				float vPartial = (texture.height - -rowTop - y2) * texture.vMax / texture.height;
				int colRight = x + texture.width;
				int colLeft = x;
				for (; colRight <= x2; colRight += tileWidth) {
					OpenGL.glTexCoord2f(0.0F, texture.vMax);
					OpenGL.glVertex2i(colLeft, rowTop);
					OpenGL.glTexCoord2f(0.0F, vPartial);
					OpenGL.glVertex2i(colLeft, y2);
					OpenGL.glTexCoord2f(texture.uMax, vPartial);
					OpenGL.glVertex2i(colRight, y2);
					OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
					OpenGL.glVertex2i(colRight, rowTop);
					colLeft += tileWidth;
				}
				// Corner piece where the partial row meets the partial column, cut in both
				// directions.
				if (colLeft < x2) {
					float uPartial = texture.uMax * (-colLeft + x2) / texture.width;
					OpenGL.glTexCoord2f(0.0F, texture.vMax);
					OpenGL.glVertex2i(colLeft, rowTop);
					OpenGL.glTexCoord2f(0.0F, vPartial);
					OpenGL.glVertex2i(colLeft, y2);
					OpenGL.glTexCoord2f(uPartial, vPartial);
					OpenGL.glVertex2i(x2, y2);
					OpenGL.glTexCoord2f(uPartial, texture.vMax);
					OpenGL.glVertex2i(x2, rowTop);
				}
			}
			OpenGL.glEnd();
			// Removes the inset translation pushed before the batch.
			OpenGL.glPopMatrix();
		}
	}

	/**
	 * Creates the overlay at the main texture's size and records blend for bindTextures. Pixel
	 * transfer maps each red, green and blue component c to 0.5c + 0.499 (0 becomes 0.499, 1
	 * becomes 0.999) only while createSprite runs; scale 1 and bias 0, the identity, are restored
	 * afterwards so later transfers are unaffected.
	 */
	@Override
	final void fillPixel(int srcId, int dstId, int blend) {
		// 3348/3349, 3352/3353 and 3354/3355 are GL_RED_SCALE/BIAS, GL_GREEN_SCALE/BIAS and
		// GL_BLUE_SCALE/BIAS.
		OpenGL.glPixelTransferf(3348, 0.5F);
		OpenGL.glPixelTransferf(3349, 0.499F);
		OpenGL.glPixelTransferf(3352, 0.5F);
		OpenGL.glPixelTransferf(3353, 0.499F);
		OpenGL.glPixelTransferf(3354, 0.5F);
		OpenGL.glPixelTransferf(3355, 0.499F);
		overlay = SceneryLoader.createSprite(dstId, context, texture.width, texture.height, srcId, 14590);
		this.blendMode = blend;
		OpenGL.glPixelTransferf(3348, 1.0F);
		OpenGL.glPixelTransferf(3349, 0.0F);
		OpenGL.glPixelTransferf(3352, 1.0F);
		OpenGL.glPixelTransferf(3353, 0.0F);
		OpenGL.glPixelTransferf(3354, 1.0F);
		OpenGL.glPixelTransferf(3355, 0.0F);
	}

	/**
	 * Creates the texture through ServerSlotId.createTexture, choosing between two format
	 * constants by hasAlpha; insets start at 0 and no overlay exists until fillPixel. Failures are
	 * rethrown wrapped with the constructor label and arguments, the context shown only as "{...}"
	 * or "null".
	 */
	TintedTexture(GlRenderContext context, int format, int id, boolean hasAlpha) {
		try {
			this.context = context;
			texture = ServerSlotId.createTexture(!hasAlpha ? 6407 : 6408, -106, context, id, format);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.<init>(" + (context != null ? "{...}" : "null") + ',' + format + ',' + id + ',' + hasAlpha + ')');
		}
	}

	/**
	 * Uploads w × h pixels from the array, starting at offset and advancing stride elements per
	 * row, into the texture at (x, y).
	 */
	private final void drawPixelArray(int x, int y, int w, int h, int[] pixels, int offset, int stride) {
		try {
			texture.uploadPixels(y, h, offset, w, x, pixels, (byte) -100, stride, true);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.C(" + x + ',' + y + ',' + w + ',' + h + ',' + (pixels != null ? "{...}" : "null") + ',' + offset + ',' + stride + ')');
		}
	}

	/**
	 * Creates a w × h texture through SceneryLoader.createSprite, the same call fillPixel uses for
	 * the overlay.
	 */
	TintedTexture(GlRenderContext context, int format, int id, int w, int h) {
		try {
			this.context = context;
			texture = SceneryLoader.createSprite(id, context, w, h, format, 14590);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.<init>(" + (context != null ? "{...}" : "null") + ',' + format + ',' + id + ',' + w + ',' + h + ')');
		}
	}

	/**
	 * Builds the texture from a w × h pixel array through TextureBuilder.buildTexture.
	 */
	TintedTexture(GlRenderContext context, int format, int id, int[] pixels, int w, int h) {
		try {
			this.context = context;
			texture = TextureBuilder.buildTexture(false, pixels, 1361417952, w, context, h, format, id);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.<init>(" + (context != null ? "{...}" : "null") + ',' + format + ',' + id + ',' + (pixels != null ? "{...}" : "null") + ',' + w + ',' + h + ')');
		}
	}
}
