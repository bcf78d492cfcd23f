/*
 * Keeps an off-screen int pixel array wrapped by an AWT BufferedImage, so writes into the
 * inherited pixels array change what drawBuffer paints without any copy step. initBuffer must run
 * before drawBuffer because it creates the array, the image and the clip rectangle.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

final class AwtImageBuffer extends BoundsMinY {
	
	private Image bufferImage;
	private Shape savedClip;
	private Rectangle clipRect;
	private Canvas canvas;
	
	@Override
	final void initBuffer(Canvas c, int height, int width, int unused) {
		canvas = c;
		clipRect = new Rectangle();
		this.width = width;
		this.height = height;
		// Holds height*width ints, row-major with width ints per row; DataBufferInt wraps this
		// same array, so the raster reads it directly.
		pixels = new int[this.height * this.width];
		DataBufferInt dataBufferInt = new DataBufferInt(pixels, pixels.length);
		// The masks are 0xFF0000, 0xFF00 and 0xFF for red, green and blue with no alpha mask, so
		// the top byte of each pixel is ignored.
		DirectColorModel directColorModel = new DirectColorModel(32, 16711680, 65280, 255);
		WritableRaster writableRaster = Raster.createWritableRaster(directColorModel.createCompatibleSampleModel(this.width, this.height), dataBufferInt, null);
		bufferImage = new BufferedImage(directColorModel, writableRaster, false, new Hashtable());
	}
	
	@Override
	final void drawBuffer(Graphics g, int screenOffsetX, int width, int screenTop, int height, int y, boolean drawParts, int x) {
		// The caller's clip is saved and restored, so drawing leaves the Graphics clip as it was.
		// When drawParts is false nothing is drawn. Example: x=10, y=20, screenOffsetX=4,
		// screenTop=5 places the image at (6,15), so the clip corner at (10,20) shows image pixel
		// (4,5).
		savedClip = g.getClip();
		if (drawParts) {
			clipRect.width = width;
			clipRect.height = height;
			clipRect.x = x;
			clipRect.y = y;
			g.setClip(clipRect);
			g.drawImage(bufferImage, -screenOffsetX + x, y - screenTop, canvas);
			g.setClip(savedClip);
		}
	}
}
