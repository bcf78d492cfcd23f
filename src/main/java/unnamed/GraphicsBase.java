/*
 * Abstract drawing surface. Its final convenience methods fill in fixed argument values and
 * forward to abstract primitives that subclasses implement. The rotated draws turn a scaled,
 * rotated rectangle the size of this surface into three screen corners: the top-left, the
 * top-right and the bottom-left. They pass those corners to either a textured or a coloured
 * three-point primitive. The rotation origin is given in surface pixels, and the centred variants
 * use half of getWidth() and getHeight().
 */
package unnamed;

abstract class GraphicsBase implements Marker2 {
	
	abstract int getOffset();


	abstract int getRowCount();


	final void drawSimpleRect(int x, int y, int width, int height) {
		// The last three arguments are fixed at 1, 0 and 1.
		this.drawPolygonSimple(x, y, width, height, 1, 0, 1);
	}

	final void drawRotatedImageCentered(float x, float y, int scale, int angle,
			RenderBase2 image, int width, int height) {
		// Rotates about the centre of this surface. For a 64x32 surface the origin is (32, 16).
		this.drawRotatedImage(x, y, (float) this.getWidth() / 2.0F, (float) this.getHeight() / 2.0F, scale, angle, image, width, height);
	}

	final void drawRotatedSimple(float x, float y, int scale, int angle) {
		this.drawRotatedQuad(x, y, (float) this.getWidth() / 2.0F,
				(float) this.getHeight() / 2.0F, scale, angle, 1, 0, 1);
	}

	abstract int getWidth();

	abstract int getHeight();

	final void fillPixelSimple(int x, int y) {
		this.fillShape(x, y, 1, 0, 1);
	}

	abstract void fillPixel(int x, int y, int color);

	final void fillRectSimple(int x, int y, int x1, int y1) {
		this.fillQuad(x, y, x1, y1, 1, 0, 1, 1);
	}

	final void drawRotated(float x, float y, int scale, int angle,
			int color1, int color2, int color3) {
		this.drawRotatedQuad(x, y, (float) this.getWidth() / 2.0F,
				(float) this.getHeight() / 2.0F, scale, angle, color1, color2, color3);
	}

	// The angle is in 1/65536 turns; the scale is fixed-point over 4096.
	final void drawRotatedImage(float x, float y, float originX,
			float originY, int scale, int angle, RenderBase2 image, int width,
			int height) {
		// A zero scale draws nothing at all, so no degenerate primitive is sent.
		if (scale != 0) {
			// The angle is masked to the range 0..65535 and multiplied by 2π/65536. For example,
			// 16384 gives π/2, so sin is scale and cos is 0.
			double radians = 9.587379924285257E-5D * (double) (angle & '\uffff');
			float sin = (float) Math.sin(radians) * (float) scale;
			float cos = (float) Math.cos(radians) * (float) scale;
			// With scale 4096 and angle 0, sin is 0 and cos is 4096. The corners are then
			// (x-originX, y-originY), (x+width-originX, y-originY) and (x-originX,
			// y+height-originY), where the width and height are those of this surface.
			this.drawRotatedTextured((-originX * cos + -originY * sin)
					/ 4096.0F + x,
					(originX * sin + -originY * cos) / 4096.0F + y,
					(((float) this.getWidth() - originX) * cos + -originY * sin)
							/ 4096.0F + x,
					(-((float) this.getWidth() - originX) * sin + -originY * cos)
							/ 4096.0F + y,
							(-originX * cos + ((float) this.getHeight() - originY) * sin)
					/ 4096.0F + x,
					(originX * sin + ((float) this.getHeight() - originY) * cos)
					/ 4096.0F + y, image, width, height);
		}
	}

	private final void drawRotatedPoly(float x1, float y1, float x2,
			float y2, float x3, float y3, int color1, int color2, int color3) {
		// Adds a fixed last argument of 1 to the three corners and three colours.
		this.drawTexturedQuad(x1, y1, x2, y2, x3, y3, color1, color2,
				color3, 1);
	}

	private final void drawRotatedTextured(float x1, float y1, float x2,
			float y2, float x3, float y3, RenderBase2 image, int width,
			int height) {
		this.drawTexturedRotated(x1, y1, x2, y2, x3, y3, 1, image,
				width, height);
	}

	abstract void readPixels(int[] pixels);

	abstract void fillShape(int x, int y, int color1, int color2, int color3);

	abstract void drawFilledRect(int x, int y, int x1, int y1);

	abstract void drawImage(int x, int y, RenderBase2 image, int width,
			int height);

	abstract void drawPolygon(int x, int y, int width, int height,
			int color, int mode);

	abstract void drawPolygonSimple(int x, int y, int x1, int y1,
			int color, int mode, int alpha);

	abstract void drawTexturedRotated(float x1, float y1, float x2,
			float y2, float x3, float y3, int mode, RenderBase2 image,
			int width, int height);

	abstract void drawTexturedQuad(float x1, float y1, float x2,
			float y2, float x3, float y3, int color1, int color2,
			int color3, int alpha);

	abstract void fillQuad(int x, int y, int width, int height, int color1,
			int color2, int color3, int alpha);

	final void fillRectBase(int x, int y, int x1, int y1, int color1,
			int color2, int color3) {
		// Same as fillRectSimple, but the three colour values are passed in by the caller.
		this.fillQuad(x, y, x1, y1, color1, color2, color3, 1);
	}

	public GraphicsBase() {}

	// The angle is in 1/65536 turns; the scale is fixed-point over 4096.
	private final void drawRotatedQuad(float x, float y, float originX,
			float originY, int scale, int angle, int color1, int color2, int color3) {
		// Mirrors drawRotatedImage step for step, but it sends the corners with three colours
		// instead of a texture.
		if (scale != 0) {
			double radians = 9.587379924285257E-5D * (double) (angle & '\uffff');
			float sin = (float) Math.sin(radians) * (float) scale;
			float cos = (float) Math.cos(radians) * (float) scale;
			this.drawRotatedPoly((-originX * cos + -originY * sin)
					/ 4096.0F + x,
					(originX * sin + -originY * cos) / 4096.0F + y,
					(((float) this.getWidth() - originX) * cos + -originY * sin)
							/ 4096.0F + x,
					(-((float) this.getWidth() - originX) * sin + -originY * cos)
							/ 4096.0F + y,
							(-originX * cos + ((float) this.getHeight() - originY) * sin)
					/ 4096.0F + x,
					(originX * sin + ((float) this.getHeight() - originY) * cos)
					/ 4096.0F + y, color1, color2, color3);
		}
	}
}
