/*
 * Combines a 3D OpenGL texture built from byte data with unrelated static helpers. The helpers
 * cover a calendar year lookup, a one-time 65536-entry HSL-to-RGB table, and a clipped rectangular
 * frame fill into row arrays. They also redraw the minimap when the local player's plane changes.
 */
package unnamed;

import jaggl.OpenGL;

final class Texture3D extends GlTexture implements TextureResult {
	private int depth;
	static int tempCounter;
	private int width3;
	static Archive sharedArchive;
	private int height;

	/**
	 * Only check -16706 proceeds; the shared calendar is set to time, and field 1, Calendar.YEAR,
	 * is read back.
	 */
	static final int getYearFromTime(int check, long time) {
		if (check != -16706) {
			return -47;
		}
		WorldReset2.setCalendarTime(time, (byte) 61);
		return Time.calendar.get(1);
	}

	public static void clearSharedCache(int ignored) {
		sharedArchive = null;
	}

	// Builds the 16-bit HSL to RGB lookup table with a slightly randomized gamma
	static final void initColorTable(byte mode) {
		// The table is built once, so later calls leave it and its random gamma unchanged.
		if (WorldReset.colorTable == null) {
			WorldReset.colorTable = new int[65536];
			double gamma = 0.7 + (-0.015 + Math.random() * 0.03);
			// ~i > -65537 means i < 65536, so every 16-bit index gets an entry.
			for (int i = 0; ~i > -65537; i++) {
				// Bits 10-15 pick one of 64 hues, offset by half a step (1/128); the low 7 bits
				// give a lightness from 0 to 127/128.
				double hue = 0.0078125 + (0x3f & i >> 10) / 64.0;
				double saturation = ((i & 0x399) >> 7) / 8.0 + 0.0625;
				double lightness = (i & 0x7f) / 128.0;
				double r = lightness;
				double g = lightness;
				double b = lightness;
				if (saturation != 0.0) {
					double q;
					if (lightness < 0.5) {
						q = lightness * (1.0 + saturation);
					} else {
						q = -(saturation * lightness) + (lightness + saturation);
					}
					double p = -q + lightness * 2.0;
					// Red and blue sample the hue shifted by +1/3 and -1/3, wrapped into 0..1, and
					// each channel then follows the piecewise ramp between p and q.
					double tr = 0.3333333333333333 + hue;
					if (tr > 1.0) {
						tr -= 1.0;
					}
					double tg = hue;
					double tb = hue - 0.3333333333333333;
					if (tb < 0.0) {
						tb += 1.0;
					}
					if (!(6.0 * tr < 1.0)) {
						if (!(tr * 2.0 < 1.0)) {
							if (tr * 3.0 < 2.0) {
								r = p + (-p + q) * (-tr + 0.6666666666666666) * 6.0;
							} else {
								r = p;
							}
						} else {
							r = q;
						}
					} else {
						r = p + tr * (6.0 * (q - p));
					}
					if (tg * 6.0 < 1.0) {
						g = 6.0 * (q - p) * tg + p;
					} else if (tg * 2.0 < 1.0) {
						g = q;
					} else if (3.0 * tg < 2.0) {
						g = p + 6.0 * ((0.6666666666666666 - tg) * (-p + q));
					} else {
						g = p;
					}
					if (!(6.0 * tb < 1.0)) {
						if (!(tb * 2.0 < 1.0)) {
							if (!(tb * 3.0 < 2.0)) {
								b = p;
							} else {
								b = p + 6.0 * ((0.6666666666666666 - tb) * (q - p));
							}
						} else {
							b = q;
						}
					} else {
						b = p + tb * ((q - p) * 6.0);
					}
				}
				double rPow = Math.pow(r, gamma);
				double gPow = Math.pow(g, gamma);
				// Each channel is raised to gamma, scaled by 256 and packed as red<<16 | green<<8
				// | blue.
				int packed = (int) (256.0 * Math.pow(b, gamma)) + (((int) (256.0 * gPow) << 8) + ((int) (256.0 * rPow) << 16));
				WorldReset.colorTable[i] = packed;
			}
			if (mode > -56) {
				getYearFromTime(123, -3L);
			}
		}
	}

	static final void copyScanlines(int color, int salt, int top, int left, int inset, int right, int bottom) {
		// All bounds are clamped to the clip rectangle before any drawing.
		int topY = NamedValue2.clampRange(BoundsMaxY.maxY, TileConstants.clipBottom, (byte) -62, top);
		int bottomY = NamedValue2.clampRange(BoundsMaxY.maxY, TileConstants.clipBottom, (byte) -62, bottom);
		int leftX = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, left);
		int rightX = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, right);
		int topInnerY = NamedValue2.clampRange(BoundsMaxY.maxY, TileConstants.clipBottom, (byte) -62, inset + top);
		int bottomInnerY = NamedValue2.clampRange(BoundsMaxY.maxY, TileConstants.clipBottom, (byte) -62, -inset + bottom);
		// Draws a frame inset pixels thick: with top=10, bottom=20 and inset=2, rows 10-11 and
		// 19-20 are filled across, while rows 12-18 are filled only at both sides.
		for (int row = topY; row < topInnerY; row++) {
			RotatedSprite.fillArray(color, SliderLayout.rows[row], 0, rightX, leftX);
		}
		if (salt != 2138210512) {
			tempCounter = -26;
		}
		for (int row = bottomY; row > bottomInnerY; row--) {
			RotatedSprite.fillArray(color, SliderLayout.rows[row], 0, rightX, leftX);
		}
		int leftInnerX = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, inset + left);
		int rightInnerX = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, -inset + right);
		for (int row = topInnerY; row <= bottomInnerY; row++) {
			int[] rowPixels = SliderLayout.rows[row];
			// With the expected salt 2138210512, this argument is 0, as in the other fillArray
			// calls.
			RotatedSprite.fillArray(color, rowPixels, salt ^ 0x7f7280d0, leftInnerX, leftX);
			RotatedSprite.fillArray(color, rowPixels, 0, rightX, rightInnerX);
		}
	}

	Texture3D(GlRenderContext renderer, PathWalker format, int width3, int height, int depth, byte[] data) {
		// The element count passed up is width3 * height * depth.
		super(renderer, 32879, format, BitFlag.flagD, depth * height * width3, false);
		try {
			this.depth = depth;
			this.width3 = width3;
			this.height = height;
			// The texture is bound first because glTexImage3D writes to whatever texture is bound
			// on its target.
			renderer.bind(this, (byte) 111);
			// Pixel-store setting 3317 is 1 only for this upload and is set back to 4 afterwards.
			OpenGL.glPixelStorei(3317, 1);
			OpenGL.glTexImage3Dub(target, 0, getInternalFormat(true), this.width3, this.height, this.depth, 0, IgnoreList.getPixelFormat(6410, format), 5121, data, 0);
			OpenGL.glPixelStorei(3317, 4);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "gk.<init>(" + (renderer != null ? "{...}" : "null") + ',' + (format != null ? "{...}" : "null") + ',' + width3 + ',' + height + ',' + depth + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	static final void refreshIfPlayerMoved(RenderContext3 context, boolean reset) {
		try {
			if (InterfaceState.localPlayer.plane != Placement.lastSelectedId && TextureSet.tiles != null) {
				if (reset) {
					tempCounter = -84;
				}
				// The plane is recorded only when drawMinimap returns true, so a failed draw is
				// tried again on the next call.
				if (GlTexture2D.drawMinimap(context, true, InterfaceState.localPlayer.plane)) {
					Placement.lastSelectedId = InterfaceState.localPlayer.plane;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "gk.B(" + (context != null ? "{...}" : "null") + ',' + reset + ')');
		}
	}
}
