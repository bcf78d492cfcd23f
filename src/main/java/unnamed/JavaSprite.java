/*
 * Draws a block of ARGB pixels into a shared software render target, clipped to the target's clip
 * box, with an optional depth test. Every draw goes through one of two paths. drawScaled maps each
 * target pixel back to a source pixel by integer ratios. drawAffine inverts a three-corner affine
 * map at each pixel centre. Both hand the chosen pixel to plot, which tints and blends it. The
 * insets stored by setOffsets count in every size, so both paths scale the pixels plus insets as
 * one rectangle, while drawPolygon and fillPixel read from the target back into the sprite.
 */
package unnamed;

/**
 * A sprite of the software renderer: faceCount by vertexCount ARGB pixels in indices, with insets
 * around them, drawn into the renderer's pixel buffer within its clip. Subclasses say how a
 * pixel's alpha is taken. For the draws, a nonzero colour tints the pixels, and blend 0 replaces,
 * 1 mixes by alpha and 2 adds.
 */
abstract class JavaSprite extends GraphicsBase {
    /**
     * The shared target; its pixels, width, clip edges and optional depthBuffer are read by every
     * draw, and fillQuad briefly narrows the clip.
     */
    final SoftwareRenderContext context;
    /**
     * Row-major ARGB pixels, faceCount per row and vertexCount rows; the four-argument constructor
     * stores the caller's array itself, so later writes reach that array.
     */
    int[] indices;
    int faceCount;
    int vertexCount;
    /**
     * Empty space left of, above, right of and below the pixels, counted in sprite pixels; it
     * widens getWidth and getHeight but holds no pixels.
     */
    int offsetX;
    int offsetY;
    int paddingRight;
    int paddingBottom;

    JavaSprite(SoftwareRenderContext context, int[] pixels, int width, int height) {
        this.context = context;
        this.indices = pixels;
        this.faceCount = width;
        this.vertexCount = height;
    }

    /** Copies width by height pixels from data, rows scanWidth apart, starting at offset. */
    JavaSprite(SoftwareRenderContext context, int[] data, int offset, int scanWidth, int width, int height,
            boolean copy) {
        // Source rows lie scanWidth apart while the sprite's rows are packed width apart, so
        // copying goes row by row; for example, scanWidth 64 and width 16 take 16 of every 64
        // entries.
        this(context, new int[width * height], width, height);
        for (int row = 0; row < height; row++)
            System.arraycopy(data, offset + row * scanWidth, this.indices, row * width, width);
    }

    JavaSprite(SoftwareRenderContext context, int width, int height) {
        this(context, new int[width * height], width, height);
    }

    /** The pixel's alpha, 0 to 255. */
    abstract int alphaOf(int pixel);

    final void setOffsets(int offsetX, int offsetY, int paddingRight, int paddingBottom) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    @Override
    final int getOffset() {
        // The pixel width without insets, unlike getWidth.
        return this.faceCount;
    }

    @Override
    final int getRowCount() {
        return this.vertexCount;
    }

    @Override
    final int getWidth() {
        // For example, offsetX 2, faceCount 10 and paddingRight 4 give 16, the width that
        // drawScaled and drawAffine scale against.
        return this.offsetX + this.faceCount + this.paddingRight;
    }

    @Override
    final int getHeight() {
        return this.offsetY + this.vertexCount + this.paddingBottom;
    }

    @Override
    final void drawFilledRect(int left, int top, int right, int bottom) {
        // The four values become the insets; nothing is drawn.
        setOffsets(left, top, right, bottom);
    }

    @Override
    final void readPixels(int[] insets) {
        // insets needs at least four entries, filled in the order setOffsets takes them.
        insets[0] = this.offsetX;
        insets[1] = this.offsetY;
        insets[2] = this.paddingRight;
        insets[3] = this.paddingBottom;
    }

    /** Writes one pixel into the target at index, as mode, colour and blend say. */
    private final void plot(int index, int pixel, int mode, int colour, int blend) {
        int alpha = alphaOf(pixel);
        if (alpha == 0)
            return;
        int[] target = this.context.pixels;
        int red = pixel >> 16 & 0xff;
        int green = pixel >> 8 & 0xff;
        int blue = pixel & 0xff;
        if (colour != 0) {
            // Each channel is scaled by the tint channel plus one, over 256; for example, red 200
            // with tint red 127 gives 200 * 128 >> 8 = 100, and tint 255 leaves it unchanged.
            red = red * ((colour >> 16 & 0xff) + 1) >> 8;
            green = green * ((colour >> 8 & 0xff) + 1) >> 8;
            blue = blue * ((colour & 0xff) + 1) >> 8;
            // Alpha is scaled only when the tint has a nonzero top byte, so a tint with a zero top
            // byte changes colour alone.
            if ((colour >>> 24) != 0)
                alpha = alpha * ((colour >>> 24) + 1) >> 8;
        }
        int under = target[index];
        if (blend == 2) {
            // Adds the alpha-weighted colour and clamps; for example, under red 200 plus red 100
            // at alpha 255 gives min(255, 200 + 99) = 255.
            red = Math.min(255, (under >> 16 & 0xff) + (red * alpha >> 8));
            green = Math.min(255, (under >> 8 & 0xff) + (green * alpha >> 8));
            blue = Math.min(255, (under & 0xff) + (blue * alpha >> 8));
        } else if (blend == 1 && alpha != 255) {
            // Weights use 256, not 255; for example, alpha 128, red 200 over red 0 gives (25600 +
            // 0) >> 8 = 100.
            int rest = 256 - alpha;
            red = (red * alpha + (under >> 16 & 0xff) * rest) >> 8;
            green = (green * alpha + (under >> 8 & 0xff) * rest) >> 8;
            blue = (blue * alpha + (under & 0xff) * rest) >> 8;
        }
        // The written pixel is always opaque; the target's own alpha byte is not kept.
        target[index] = 0xff000000 | red << 16 | green << 8 | blue;
    }

    /**
     * Draws the pixels scaled to drawWidth by drawHeight (insets scaled alike) with its corner at
     * (x, y); with depth set, only where z is nearer than the depth buffer, which then takes z.
     */
    private final void drawScaled(int x, int y, int drawWidth, int drawHeight, int mode, int colour, int blend,
            boolean depth, float z, boolean mirrorX, boolean mirrorY) {
        if (drawWidth <= 0 || drawHeight <= 0 || this.faceCount == 0 || this.vertexCount == 0)
            return;
        int fullWidth = getWidth();
        int fullHeight = getHeight();
        // Insets scale with the draw size; for fullWidth 16 (offset 2, 10 pixels) drawn 32 wide,
        // the pixels start at x + 4 and span 20 columns.
        int left = x + this.offsetX * drawWidth / fullWidth;
        int top = y + this.offsetY * drawHeight / fullHeight;
        int width = this.faceCount * drawWidth / fullWidth;
        int height = this.vertexCount * drawHeight / fullHeight;
        // Integer division can shrink a small part to nothing; for example, 1 pixel of fullWidth
        // 16 drawn 8 wide gives width 0.
        if (width <= 0 || height <= 0)
            return;
        SoftwareRenderContext target = this.context;
        float[] depthBuffer = target.depthBuffer;
        // The loops stop before clipRight and clipBottom, so those edges are exclusive.
        int startX = Math.max(left, target.clipLeft);
        int endX = Math.min(left + width, target.clipRight);
        int startY = Math.max(top, target.clipTop);
        int endY = Math.min(top + height, target.clipBottom);
        for (int row = startY; row < endY; row++) {
            // Nearest source row by integer ratio; for example, 10 rows drawn 20 high send target
            // rows 0 and 1 to source row 0.
            int sourceRow = (row - top) * this.vertexCount / height;
            if (mirrorY)
                sourceRow = this.vertexCount - 1 - sourceRow;
            int index = row * target.width + startX;
            for (int column = startX; column < endX; column++, index++) {
                int sourceColumn = (column - left) * this.faceCount / width;
                if (mirrorX)
                    sourceColumn = this.faceCount - 1 - sourceColumn;
                // An equal z counts as hidden, so of two draws at one depth the first stays. The
                // depth is written before plot, so pixels whose alpha is 0 still take it.
                if (depth && depthBuffer != null) {
                    if (z >= depthBuffer[index])
                        continue;
                    depthBuffer[index] = z;
                }
                plot(index, this.indices[sourceRow * this.faceCount + sourceColumn], mode, colour, blend);
            }
        }
    }

    /**
     * Draws through an affine map given by where the top-left (x1, y1), top-right (x2, y2) and
     * bottom-left (x3, y3) corners of the full sprite land; with a mask, only inside its spans.
     */
    private final void drawAffine(float x1, float y1, float x2, float y2, float x3, float y3, int mode, int colour,
            int blend, RenderBase2Impl mask, int maskX, int maskY) {
        // The same map with no depth test.
        drawAffine(x1, y1, x2, y2, x3, y3, mode, colour, blend, mask, maskX, maskY, false, 0.0F);
    }

    /** As above; with depth set, only where z is nearer than the depth buffer, which then takes z. */
    private final void drawAffine(float x1, float y1, float x2, float y2, float x3, float y3, int mode, int colour,
            int blend, RenderBase2Impl mask, int maskX, int maskY, boolean depth, float z) {
        float fullWidth = getWidth();
        float fullHeight = getHeight();
        // Screen movement per sprite unit along the top edge (u) and the left edge (v); the
        // corners span the full size including insets.
        float ux = (x2 - x1) / fullWidth;
        float uy = (y2 - y1) / fullWidth;
        float vx = (x3 - x1) / fullHeight;
        float vy = (y3 - y1) / fullHeight;
        // A zero determinant means the corners are collinear and the map has no inverse, so
        // nothing is drawn.
        float determinant = ux * vy - uy * vx;
        if (determinant == 0.0F)
            return;
        // The fourth corner of the parallelogram, needed so the bounding box covers the whole
        // shape.
        float x4 = x2 + x3 - x1;
        float y4 = y2 + y3 - y1;
        SoftwareRenderContext target = this.context;
        // The bounding box is rounded outward, then clipped.
        int startX = Math.max((int) Math.floor(Math.min(Math.min(x1, x2), Math.min(x3, x4))), target.clipLeft);
        int endX = Math.min((int) Math.ceil(Math.max(Math.max(x1, x2), Math.max(x3, x4))), target.clipRight);
        int startY = Math.max((int) Math.floor(Math.min(Math.min(y1, y2), Math.min(y3, y4))), target.clipTop);
        int endY = Math.min((int) Math.ceil(Math.max(Math.max(y1, y2), Math.max(y3, y4))), target.clipBottom);
        for (int row = startY; row < endY; row++) {
            int spanStart = startX;
            int spanEnd = endX;
            if (mask != null) {
                int maskRow = row - maskY;
                // Rows outside the mask's span arrays are skipped entirely.
                if (maskRow < 0 || maskRow >= mask.spanStart.length)
                    continue;
                // Each mask row allows the columns from maskX plus its start for its length,
                // intersected with the box.
                spanStart = Math.max(spanStart, maskX + mask.spanStart[maskRow]);
                spanEnd = Math.min(spanEnd, maskX + mask.spanStart[maskRow] + mask.spanLength[maskRow]);
            }
            for (int column = spanStart; column < spanEnd; column++) {
                // Sampling at pixel centres keeps the edges symmetric for mirrored or rotated
                // maps.
                float dx = column + 0.5F - x1;
                float dy = row + 0.5F - y1;
                // Solves the 2x2 system by Cramer's rule, then removes the insets. With corners
                // (0,0), (16,0), (0,8) on a 16 by 8 sprite, u equals dx, so column 5 gives u = 5.5
                // - offsetX.
                float u = (dx * vy - dy * vx) / determinant - this.offsetX;
                float v = (ux * dy - uy * dx) / determinant - this.offsetY;
                // Points on the insets or beyond the pixels are left untouched.
                if (u < 0.0F || v < 0.0F || u >= this.faceCount || v >= this.vertexCount)
                    continue;
                int index = row * target.width + column;
                if (depth && target.depthBuffer != null) {
                    if (z >= target.depthBuffer[index])
                        continue;
                    target.depthBuffer[index] = z;
                }
                plot(index, this.indices[(int) v * this.faceCount + (int) u], mode, colour, blend);
            }
        }
    }

    @Override
    final void fillShape(int x, int y, int mode, int colour, int blend) {
        // Natural size, no depth, no mirroring.
        drawScaled(x, y, getWidth(), getHeight(), mode, colour, blend, false, 0.0F, false, false);
    }

    @Override
    final void drawPolygonSimple(int x, int y, int drawWidth, int drawHeight, int mode, int colour, int blend) {
        drawScaled(x, y, drawWidth, drawHeight, mode, colour, blend, false, 0.0F, false, false);
    }

    /** Repeats the sprite over drawWidth by drawHeight from (x, y). */
    @Override
    final void fillQuad(int x, int y, int drawWidth, int drawHeight, int mode, int colour, int blend, int flags) {
        // The clip is narrowed to the fill area so the last tiles are cut off there; the saved
        // edges are restored afterward so later draws see the old clip.
        SoftwareRenderContext target = this.context;
        int clipLeft = target.clipLeft;
        int clipTop = target.clipTop;
        int clipRight = target.clipRight;
        int clipBottom = target.clipBottom;
        target.clipLeft = Math.max(clipLeft, x);
        target.clipTop = Math.max(clipTop, y);
        target.clipRight = Math.min(clipRight, x + drawWidth);
        target.clipBottom = Math.min(clipBottom, y + drawHeight);
        int stepX = getWidth();
        int stepY = getHeight();
        // A zero step would never advance the tile loops.
        if (stepX > 0 && stepY > 0) {
            for (int tileY = y; tileY < y + drawHeight; tileY += stepY) {
                // Each tile steps by the full size including insets, so the insets become gaps
                // between tiles.
                for (int tileX = x; tileX < x + drawWidth; tileX += stepX)
                    drawScaled(tileX, tileY, stepX, stepY, mode, colour, blend, false, 0.0F, false, false);
            }
        }
        target.clipLeft = clipLeft;
        target.clipTop = clipTop;
        target.clipRight = clipRight;
        target.clipBottom = clipBottom;
    }

    @Override
    final void drawImage(int x, int y, RenderBase2 mask, int maskX, int maskY) {
        float left = x;
        float top = y;
        // No tint, alpha mixing, and an axis-aligned affine map so the mask's spans can limit it.
        drawAffine(left, top, left + getWidth(), top, left, top + getHeight(), 1, 0, 1, (RenderBase2Impl) mask,
                maskX, maskY);
    }

    @Override
    final void drawTexturedRotated(float x1, float y1, float x2, float y2, float x3, float y3, int mode,
            RenderBase2 mask, int maskX, int maskY) {
        // No tint; pixels are mixed by alpha.
        drawAffine(x1, y1, x2, y2, x3, y3, mode, 0, 1, (RenderBase2Impl) mask, maskX, maskY);
    }

    @Override
    final void drawTexturedQuad(float x1, float y1, float x2, float y2, float x3, float y3, int mode, int colour,
            int blend, int flags) {
        // The same map with no mask.
        drawAffine(x1, y1, x2, y2, x3, y3, mode, colour, blend, null, 0, 0);
    }

    /** Copies the target's drawWidth by drawHeight block at (sourceX, sourceY) into the sprite at (x, y). */
    @Override
    final void drawPolygon(int x, int y, int drawWidth, int drawHeight, int sourceX, int sourceY) {
        SoftwareRenderContext source = this.context;
        for (int row = 0; row < drawHeight; row++) {
            int targetRow = y + row;
            int screenRow = sourceY + row;
            // Rows outside either the sprite or the target's pixel array are skipped, and columns
            // are skipped likewise below.
            if (targetRow < 0 || targetRow >= this.vertexCount || screenRow < 0
                    || screenRow * source.width >= source.pixels.length)
                continue;
            for (int column = 0; column < drawWidth; column++) {
                int targetColumn = x + column;
                int screenColumn = sourceX + column;
                if (targetColumn < 0 || targetColumn >= this.faceCount || screenColumn < 0
                        || screenColumn >= source.width)
                    continue;
                // Copied pixels are made opaque whatever the target's top byte holds.
                this.indices[targetRow * this.faceCount + targetColumn] = 0xff000000
                        | source.pixels[screenRow * source.width + screenColumn];
            }
        }
    }

    /**
     * Takes the alpha of each pixel from the target's pixels under the sprite at (x, y): mode 3
     * makes it opaque where the target pixel is nonzero, other modes copy the target's top byte.
     */
    @Override
    final void fillPixel(int x, int y, int mode) {
        SoftwareRenderContext source = this.context;
        for (int row = 0; row < this.vertexCount; row++) {
            int screenRow = y + row;
            if (screenRow < 0 || screenRow * source.width >= source.pixels.length)
                continue;
            for (int column = 0; column < this.faceCount; column++) {
                int screenColumn = x + column;
                if (screenColumn < 0 || screenColumn >= source.width)
                    continue;
                int under = source.pixels[screenRow * source.width + screenColumn];
                // In mode 3, any nonzero target pixel, even black with alpha 0 but some colour,
                // gives full alpha; a zero pixel gives alpha 0.
                int alpha = mode == 3 ? (under != 0 ? 0xff000000 : 0) : under & 0xff000000;
                int index = row * this.faceCount + column;
                // The sprite's own colour bits are kept and only its top byte changes.
                this.indices[index] = alpha | this.indices[index] & 0xffffff;
            }
        }
    }

    /**
     * A sprite standing in the scene at depth z, scaled to drawWidth by drawHeight; flags bit 1
     * mirrors it across, bit 2 upside down.
     */
    final void drawScaledSprite(int x, int y, int z, int drawWidth, int drawHeight, int flags, int colour, int blend,
            int guard) {
        // The integer z is widened to float for the depth test; mode is always 1.
        drawScaled(x, y, drawWidth, drawHeight, 1, colour, blend, true, z, (flags & 1) != 0, (flags & 2) != 0);
    }

    /**
     * As drawScaledSprite, turned about its centre by angle (16384 units a turn); the whole
     * sprite takes the depth z.
     */
    final void drawRotatedSprite(int x, int y, int z, int drawWidth, int drawHeight, int angle, int colour, int blend,
            int guard) {
        // Only the low 14 bits count, so 16384 acts as 0, and an unturned sprite takes the simpler
        // scaled path.
        if ((angle & 0x3fff) == 0) {
            drawScaled(x, y, drawWidth, drawHeight, 1, colour, blend, true, z, false, false);
            return;
        }
        double radians = (angle & 0x3fff) * (Math.PI * 2.0 / 16384.0);
        float sin = (float) Math.sin(radians);
        float cos = (float) Math.cos(radians);
        float centreX = x + drawWidth / 2.0F;
        float centreY = y + drawHeight / 2.0F;
        float halfWidth = drawWidth / 2.0F;
        float halfHeight = drawHeight / 2.0F;
        // Each corner is the centre plus the half-size offset turned by the angle. At angle 4096
        // (sin 1, cos 0), the top-left lands at (centreX + halfHeight, centreY - halfWidth), a
        // quarter turn.
        drawAffine(centreX - halfWidth * cos + halfHeight * sin, centreY - halfWidth * sin - halfHeight * cos,
                centreX + halfWidth * cos + halfHeight * sin, centreY + halfWidth * sin - halfHeight * cos,
                centreX - halfWidth * cos - halfHeight * sin, centreY - halfWidth * sin + halfHeight * cos, 1, colour,
                blend, null, 0, 0, true, z);
    }
}
