/*
 * Draws in software into an int[] of ARGB pixels, with a float depth buffer beside it. Both arrays
 * come from a per-canvas buffer (attachTo, attachCanvasSized) or from a ModelDrawer surface
 * (setCamera, undone by finish). The 2D routines cover solid and dashed lines, rectangles, discs,
 * masked spans and stretched byte images. They share one clip rectangle and three blend modes: 0
 * overwrites, 1 blends by the colour's alpha, and 2 adds with each channel capped, while other
 * mode values raise IllegalArgumentException. The 3D helpers project points through the current
 * Transform3D using centerX/centerY and projScaleX/projScaleY, and test them against
 * centre-relative bounds that updateClipPlanes derives, so every change to the clip or centre must
 * be followed by that call. Per-thread RenderState2 slots, found by matching the calling thread,
 * hold rasterizer and fog state, and textures are cached by id and animated by tick.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

final class SoftwareRenderContext extends RenderContext3 {
    /**
     * Canvas buffers keyed by canvas hashCode. attachCanvas fills it, attachCanvasSized replaces
     * entries, and attachTo looks the canvas up in it before binding.
     */
    private BufferCache bufferCache;
    private int canvasWidth;
    /**
     * Buffer of the bound canvas. Its pixels back the pixel array unless a raster surface is
     * active, and loadTexture and clipRegions copy it onto the canvas.
     */
    BoundsMinY canvasBuffer;
    private boolean disposed = false;
    /**
     * Set by the constructor, so that clear calls FallbackRenderer.resetState once and then clears
     * the flag.
     */
    private boolean pendingReset = false;
    private Canvas canvas;
    private int canvasHeight;
    /**
     * Time passed to the previous tick; tick subtracts it from the new time to get the delta that
     * scrolls textures.
     */
    private int lastTime;
    /**
     * Together with rasterWidthSaved, the size of the canvas depth buffer, kept so finish can
     * restore rasterWidthBackup and rasterHeightBackup after setCamera changed them.
     */
    int rasterHeightSaved;
    int lightY;
    /**
     * Clip rectangle in pixels. clipLeft and clipTop are inclusive and clipRight and clipBottom
     * exclusive, as the span tests x >= clipLeft && x < clipRight show.
     */
    int clipLeft;
    /**
     * clipBottom minus centerY: the centre-relative bottom bound that the projection tests compare
     * against. Only updateClipPlanes writes it.
     */
    int clipBottomLimit;
    int projScaleX;
    int clipBottom;
    /**
     * Centre-relative left bound, clipLeft - centerX. Like clipRightRel and clipTopRel, it is set
     * only by updateClipPlanes.
     */
    int clipLeftRel;
    /**
     * One state per thread slot, sized by setDetail. A slot belongs to a thread once setQuality
     * stores that thread as its runnable.
     */
    private RenderState2[] renderStates;
    int clipRight;
    int centerY;
    /**
     * Depth buffer of the canvas, shared with depthBuffer after attachTo, so finish can put it
     * back after setCamera swapped in a surface's array.
     */
    float[] depthBackup;
    int farPlane;
    /**
     * Row stride of the current depth buffer, used by setBlendMode and setClip. It equals width
     * after attachTo and the surface's faceCount after setCamera.
     */
    private int rasterWidthBackup;
    int lightX;
    int nearPlane;
    int projScaleY;
    int centerX;
    int threadCount;
    /**
     * Sprites built from texture texels, keyed by texture id, used by drawSprite, drawTextured and
     * drawTexturedAlt.
     */
    private ObjectCache2 spriteCache;
    private int height;
    int specularLevel;
    int lightZ;
    Transform3D transform;
    private int counter;
    int ambientLevel;
    int width;
    /**
     * Row-major ARGB pixels, width * height of them; null while neither a canvas buffer nor a
     * raster surface is bound.
     */
    int[] pixels;
    int fogDensity;
    /**
     * Non-null from setCamera until finish. While it is set, attachTo and attachCanvasSized leave
     * pixels, width, height and the depth buffer alone.
     */
    private ModelDrawer rasterSurface;
    private int rasterWidthSaved;
    /**
     * Texel arrays from both texture loaders. loadTextureRgb sets the key's top bit so its entries
     * never meet loadTextureAlt's; lookups and stores synchronize on this object.
     */
    private ObjectCache2 textureCache;
    private int timerCounter;
    int clipTop;
    /**
     * One depth value per pixel; smaller means nearer, as drawCircle draws only where priority is
     * below the stored value. endFrame fills it with the empty marker.
     */
    float[] depthBuffer;
    int textureSize;
    /**
     * When true, the texture loaders build 64-pixel textures instead of textureSize ones, and
     * isOpaqueTexture reports true.
     */
    private boolean depthTest;
    int clipRightRel;
    private int rasterHeightBackup;
    int clipTopRel;
    /**
     * Id of the texture whose sprite is held in cachedSprite, -1 before any, so repeated draws of
     * one texture skip the spriteCache lookup.
     */
    private int currentTextureId;
    private GraphicsBase cachedSprite;

    /**
     * Draws a vertical span of length pixels in column x, downward from row y. Nothing is drawn
     * when x is outside the clip columns; y and length are cut to the clip rows, and a length that
     * ends at zero or below draws nothing.
     */
    @Override
    final void drawPrimitive(int x, int y, int length, int color, int mod) {
        if (x >= clipLeft && x < clipRight) {
            if (y < clipTop) {
                length -= clipTop - y;
                y = clipTop;
            }
            if (y + length > clipBottom) {
                length = clipBottom - y;
            }
            int offset = x + y * width;
            int alpha = color >>> 24;
            // Mode 0, and mode 1 with alpha 255, take the plain overwrite below; only mode 1 with
            // partial alpha and mode 2 blend.
            if (mod != 0 && (mod != 1 || alpha != 255)) {
                if (mod == 1) {
                    // Red and blue are scaled in one multiply and green in another, and the
                    // colour's own alpha byte is kept. For 0x80FF0000 (alpha 128) this gives
                    // 0x807F0000; a destination 0x000000FF weighted by 256 - 128 adds 0x7F, giving
                    // 0x807F007F.
                    int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00) + (alpha << 24);
                    int inverseAlpha = 256 - alpha;
                    for (int row = 0; row < length; row++) {
                        int index = offset + row * width;
                        int pixel = pixels[index];
                        pixels[index] = premultiplied
                                + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                    }
                } else {
                    if (mod != 2) {
                        throw new IllegalArgumentException();
                    }
                    // additive blend, each channel saturates at 0xff
                    for (int row = 0; row < length; row++) {
                        int index = offset + row * width;
                        int pixel = pixels[index];
                        // Carries out of blue (bit 8) and red (bit 24) come from the separate
                        // red/blue sum, and the green carry (bit 16) from the full sum minus it.
                        // Removing the carries and OR-ing overflow - overflow >>> 8 fills each
                        // overflowing channel with 0xff: red 0xF0 + 0x20 gives overflow
                        // 0x01000000, sum - overflow 0x00100000, and the OR with 0x00FF0000 leaves
                        // red at 0xFF.
                        int sum = color + pixel;
                        int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                        int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                        pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                    }
                }
            } else {
                for (int row = 0; row < length; row++) {
                    pixels[offset + row * width] = color;
                }
            }
        }
    }

    /**
     * Returns the texel array of texture id, building and caching it on first use, or null when
     * owner.isSupported rejects the id. The lookup and the store both run inside the textureCache
     * lock, so another thread's lookup or store cannot come between them.
     */
    final int[] loadTextureRgb(int id) {
        CachedTexture texture;
        synchronized (textureCache) {
            // Setting the top bit keeps these keys apart from loadTextureAlt's plain-id keys in
            // the same cache.
            texture = (CachedTexture) textureCache.take(id | 0x8000000000000000L, true);
            if (texture == null) {
                if (!owner.isSupported(id, 31)) {
                    return null;
                }
                MaterialSettings material = owner.getSlot(id, 26769);
                // The side is textureSize unless the material has fixedSize or depthTest is on,
                // and then 64. isOpaqueTexture tests the same condition, so callers can tell which
                // side they got.
                int size = !material.fixedSize && !depthTest ? textureSize : 64;
                texture = new CachedTexture(id, size, owner.computeIndices(0.7F, id, true, size, size, 95), material.animationSpeed != 1);
                textureCache.store((byte) -90, texture, id | 0x8000000000000000L);
            }
        }
        // Marking the texture dirty lets the next tick scroll it; tick animates only dirty
        // textures and clears the flag.
        texture.dirty = true;
        return texture.getPixels();
    }

    /**
     * Fills the whole surface, cut to the clip, with color by overwrite through setViewport in
     * mode 0.
     */
    @Override
    final void setShading(int color) {
        setViewport(0, 0, width, height, color, 0);
    }

    @Override
    final int readIndex(int instance, int offset) {
        return instance | offset;
    }

    /**
     * Scrolls the textures loaded since the previous tick, then lets both caches expire entries.
     */
    @Override
    final void tick(int time) {
        int delta = time - lastTime;
        for (Object entry = textureCache.first(1); entry != null; entry = textureCache.next(-128)) {
            CachedTexture texture = (CachedTexture) entry;
            if (texture.dirty) {
                texture.elapsed += delta;
                // Scrolling waits until elapsed reaches 20, and only whole multiples of 20 are
                // removed, so the rest carries over. Example: elapsed 15 plus delta 10 is 25, so
                // steps is 1 and elapsed becomes 5, and the scroll applied is speed * 10 * 50 /
                // 1000, half the speed in integer arithmetic.
                int steps = texture.elapsed / 20;
                if (steps > 0) {
                    MaterialSettings material = owner.getSlot(texture.id, 26769);
                    texture.scroll(material.speedU * delta * 50 / 1000, material.speedV * delta * 50 / 1000);
                    texture.elapsed -= steps * 20;
                }
                // Cleared so a texture that is not loaded again before the next tick stops
                // scrolling.
                texture.dirty = false;
            }
        }
        // Set after the loop, so each delta spans exactly from one tick to the next.
        lastTime = time;
        spriteCache.expireEntries(5, (byte) 118);
        textureCache.expireEntries(5, (byte) 127);
    }

    /**
     * Narrows the clip to its intersection with the rectangle from (a, b) to (c, d) and refreshes
     * the clip planes. It can only shrink the clip, unlike clearRect.
     */
    @Override
    final void fillRect(int a, int b, int c, int d) {
        if (clipLeft < a) {
            clipLeft = a;
        }
        if (clipTop < b) {
            clipTop = b;
        }
        if (clipRight > c) {
            clipRight = c;
        }
        if (clipBottom > d) {
            clipBottom = d;
        }
        updateClipPlanes();
    }

    /**
     * Fills a disc of the given radius centred on (x, y). It writes only pixels whose stored depth
     * is greater than priority and does not write depth itself. The rows above the centre and the
     * rows from the centre down are each walked with running squared distances instead of square
     * roots.
     */
    private final void drawCircle(int x, int y, int priority, int radius, int color, int mod) {
        // A negative radius draws the same disc as its absolute value.
        if (radius < 0) {
            radius = -radius;
        }
        int top = y - radius;
        if (top < clipTop) {
            top = clipTop;
        }
        // bottom is one past the last row; like top, it is cut to the clip.
        int bottom = y + radius + 1;
        if (bottom > clipBottom) {
            bottom = clipBottom;
        }
        int row = top;
        int r2 = radius * radius;
        int dx = 0;
        int dy = y - row;
        // dxQ_add holds dx² - dx + dy² and dxQ_sub holds dx² + dy² - dy, for the current
        // half-width dx and the vertical distance dy of the row from the centre.
        int dxQ_add = dy * dy;
        int dxQ_sub = dxQ_add - dy;
        // Clamping y to bottom stops the upper loop at the clip edge when the centre lies below
        // the clip.
        if (y > bottom) {
            y = bottom;
        }
        int alpha = color >>> 24;
        if (mod != 0 && (mod != 1 || alpha != 255)) {
            if (mod == 1) {
                int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00) + (alpha << 24);
                int inverseAlpha = 256 - alpha;
                // rows above the centre
                while (row < y) {
                    // dx widens until both sums exceed r2, and the row then covers x - dx + 1 up
                    // to x + dx, exclusive. For radius 2 at the top row (dy 2, r2 4) the sums go
                    // 4/2, 4/3, 6/6 and stop at dx 2, so three pixels are drawn.
                    for (; dxQ_sub <= r2 || dxQ_add <= r2; dxQ_add += dx + dx, dxQ_sub += dx++ + dx) {}
                    int left = x - dx + 1;
                    if (left < clipLeft) {
                        left = clipLeft;
                    }
                    int right = x + dx;
                    if (right > clipRight) {
                        right = clipRight;
                    }
                    int index = left + row * width;
                    for (int column = left; column < right; column++) {
                        // Pixels already nearer than priority keep their colour; equal depth also
                        // blocks the write.
                        if (priority < depthBuffer[index]) {
                            int pixel = pixels[index];
                            pixels[index] = premultiplied
                                    + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                        }
                        index++;
                    }
                    row++;
                    // One row down, dy drops by one; dxQ_add falls by 2dy - 1 and dxQ_sub by twice
                    // the new dy, which keeps both formulas exact. dx is kept, because the spans
                    // only widen toward the centre.
                    dxQ_add -= dy-- + dy;
                    dxQ_sub -= dy + dy;
                }
                // rows from the centre down
                int span = radius;
                // distC holds span² - span + offsetY² and distD holds span² + offsetY² - offsetY.
                // base starts as offsetY² + r2 because span starts at radius, so span² equals r2.
                int offsetY = -dy;
                int base = offsetY * offsetY + r2;
                int distC = base - span;
                int distD = base - offsetY;
                while (row < bottom) {
                    // span narrows while both sums exceed r2, and then x - span through x + span,
                    // inclusive, is drawn. For radius 2, the centre row and the next keep span 2
                    // (five pixels), and the row at offset 2 narrows to span 1 (three pixels).
                    for (; distD > r2 && distC > r2; distD -= span-- + span, distC -= span + span) {}
                    int left = x - span;
                    if (left < clipLeft) {
                        left = clipLeft;
                    }
                    int right = x + span;
                    // The bound is clipRight - 1 because this loop's right edge is inclusive.
                    if (right > clipRight - 1) {
                        right = clipRight - 1;
                    }
                    int index = left + row * width;
                    for (int column = left; column <= right; column++) {
                        if (priority < depthBuffer[index]) {
                            int pixel = pixels[index];
                            pixels[index] = premultiplied
                                    + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                        }
                        index++;
                    }
                    row++;
                    distD += offsetY + offsetY;
                    distC += offsetY++ + offsetY;
                }
            } else {
                if (mod != 2) {
                    throw new IllegalArgumentException();
                }
                // The same two-half walk as the alpha branch, with the additive blend applied to
                // each pixel that passes the depth test.
                while (row < y) {
                    for (; dxQ_sub <= r2 || dxQ_add <= r2; dxQ_add += dx + dx, dxQ_sub += dx++ + dx) {}
                    int left = x - dx + 1;
                    if (left < clipLeft) {
                        left = clipLeft;
                    }
                    int right = x + dx;
                    if (right > clipRight) {
                        right = clipRight;
                    }
                    int index = left + row * width;
                    for (int column = left; column < right; column++) {
                        if (priority < depthBuffer[index]) {
                            int pixel = pixels[index];
                            int sum = color + pixel;
                            int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                            pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                        }
                        index++;
                    }
                    row++;
                    dxQ_add -= dy-- + dy;
                    dxQ_sub -= dy + dy;
                }
                int span = radius;
                int offsetY = -dy;
                int base = offsetY * offsetY + r2;
                int distC = base - span;
                int distD = base - offsetY;
                while (row < bottom) {
                    for (; distD > r2 && distC > r2; distD -= span-- + span, distC -= span + span) {}
                    int left = x - span;
                    if (left < clipLeft) {
                        left = clipLeft;
                    }
                    int right = x + span;
                    if (right > clipRight - 1) {
                        right = clipRight - 1;
                    }
                    int index = left + row * width;
                    for (int column = left; column <= right; column++) {
                        if (priority < depthBuffer[index]) {
                            int pixel = pixels[index];
                            int sum = color + pixel;
                            int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                            pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                        }
                        index++;
                    }
                    row++;
                    distD += offsetY + offsetY;
                    distC += offsetY++ + offsetY;
                }
            }
        } else {
            // Mode 0, or mode 1 at full alpha: the same walk, overwriting each pixel that passes
            // the depth test.
            while (row < y) {
                for (; dxQ_sub <= r2 || dxQ_add <= r2; dxQ_add += dx + dx, dxQ_sub += dx++ + dx) {}
                int left = x - dx + 1;
                if (left < clipLeft) {
                    left = clipLeft;
                }
                int right = x + dx;
                if (right > clipRight) {
                    right = clipRight;
                }
                int index = left + row * width;
                for (int column = left; column < right; column++) {
                    if (priority < depthBuffer[index]) {
                        pixels[index] = color;
                    }
                    index++;
                }
                row++;
                dxQ_add -= dy-- + dy;
                dxQ_sub -= dy + dy;
            }
            int span = radius;
            // offsetY is taken as row - y here, which equals -dy unless y was clamped to bottom
            // above.
            int offsetY = row - y;
            int base = offsetY * offsetY + r2;
            int distC = base - span;
            int distD = base - offsetY;
            while (row < bottom) {
                for (; distD > r2 && distC > r2; distD -= span-- + span, distC -= span + span) {}
                int left = x - span;
                if (left < clipLeft) {
                    left = clipLeft;
                }
                int right = x + span;
                if (right > clipRight - 1) {
                    right = clipRight - 1;
                }
                int index = left + row * width;
                for (int column = left; column <= right; column++) {
                    if (priority < depthBuffer[index]) {
                        pixels[index] = color;
                    }
                    index++;
                }
                row++;
                distD += offsetY + offsetY;
                distC += offsetY++ + offsetY;
            }
        }
    }

    @Override
    final void flush() {
    }

    @Override
    final void setMaterial(SpriteCacheClearer clearer, int radius) {
        // The calling thread must be registered through setQuality. Its maxWidth, set by
        // setPosition to farPlane - 255, is the far cutoff for these sprites.
        RenderState2 csinfo = getThreadState(Thread.currentThread());
        LinkedEntry sentinel = clearer.entityList.head;
        // The entity list is circular around a sentinel head: the walk starts after the head and
        // stops when it comes back to it.
        for (LinkedEntry current = sentinel.next; current != sentinel; current = current.next) {
            SoundSynthesizer sprite = (SoundSynthesizer) current;
            // Entry positions carry 12 fraction bits, and >> 12 keeps the whole part, e.g. 0x5800
            // becomes 5.
            int x = sprite.endOffset >> 12;
            int y = sprite.startOffset >> 12;
            int z = sprite.sampleCount >> 12;
            // Draws every entry of the list as a sprite or disc. x and y are divided by the fixed
            // radius rather than by depth, so screen position and size do not shrink with
            // distance; setColorMap is the perspective version. Depth is still used for the
            // near/far test and the depth test.
            float depth = transform.offZ + (transform.m02 * x + transform.m12 * y + transform.m22 * z);
            if (!(depth < nearPlane) && !(depth > csinfo.maxWidth)) {
                // Positions here are absolute: the centre is added back and the result is compared
                // with the absolute clip.
                int vw = centerX + (int) (projScaleX * (transform.offX
                        + (transform.m00 * x + transform.m10 * y + transform.m20 * z)) / radius);
                int vh = centerY + (int) (projScaleY * (transform.offY
                        + (transform.m01 * x + transform.m11 * y + transform.m21 * z)) / radius);
                if (vw >= clipLeft && vw <= clipRight && vh >= clipTop && vh <= clipBottom) {
                    // A depth of exactly 0 becomes 1 before it is passed to drawSprite as the
                    // integer depth.
                    if (depth == 0.0F) {
                        depth = 1.0F;
                    }
                    // Size is pan times projScaleX, with its 12 fraction bits dropped, divided by
                    // radius.
                    drawSprite(sprite, vw, vh, (int) depth, (sprite.pan * projScaleX >> 12) / radius);
                }
            }
        }
    }

    @Override
    final void setScale(float scale) {
        // fogDensity is in 16-bit fixed point: 1.0 gives 65535 and 0.5 gives 32767.
        fogDensity = (int) (scale * 65535.0F);
    }

    final boolean isDisposed() {
        return disposed;
    }

    // clip flags: 1/2 left/right, 4/8 top/bottom, 0x10/0x20 near/far
    @Override
    final int computeOutcode(int x1, int y1, int z1, int x2, int y2, int z2, int distance) {
        // Returns clip flags for the segment between two points, projected by dividing by the
        // fixed distance. A flag is set only when both endpoints are past the same plane, so a
        // nonzero result means the whole segment lies outside on that side. Each pair of planes is
        // tested with else-if, so at most one bit of each pair is set.
        float depth1 = transform.m02 * x1 + transform.m12 * y1
                + transform.m22 * z1 + transform.offZ;
        float depth2 = transform.m02 * x2 + transform.m12 * y2
                + transform.m22 * z2 + transform.offZ;
        int outcode = 0;
        if (depth1 < nearPlane && depth2 < nearPlane) {
            outcode |= 0x10;
        } else if (depth1 > farPlane && depth2 > farPlane) {
            outcode |= 0x20;
        }
        // Projected x stays relative to the centre, which is why it is compared with clipLeftRel
        // and clipRightRel rather than the absolute clip.
        int screenX1 = (int) (projScaleX * (transform.m00 * x1 + transform.m10 * y1
                + transform.m20 * z1 + transform.offX) / distance);
        int screenX2 = (int) (projScaleX * (transform.m00 * x2 + transform.m10 * y2
                + transform.m20 * z2 + transform.offX) / distance);
        if (screenX1 < clipLeftRel && screenX2 < clipLeftRel) {
            outcode |= 1;
        } else if (screenX1 > clipRightRel && screenX2 > clipRightRel) {
            outcode |= 2;
        }
        int screenY1 = (int) (projScaleY * (transform.m01 * x1 + transform.m11 * y1
                + transform.m21 * z1 + transform.offY) / distance);
        int screenY2 = (int) (projScaleY * (transform.m01 * x2 + transform.m11 * y2
                + transform.m21 * z2 + transform.offY) / distance);
        if (screenY1 < clipTopRel && screenY2 < clipTopRel) {
            outcode |= 4;
        } else if (screenY1 > clipBottomLimit && screenY2 > clipBottomLimit) {
            outcode |= 8;
        }
        return outcode;
    }

    @Override
    final void setTransformMatrix(RenderTarget target) {
        transform = (Transform3D) target;
    }

    /**
     * Returns the material's animationSpeed. The loaders build an animated texture when this is
     * anything other than 1.
     */
    final int getTextureMode(int id) {
        return owner.getSlot(id, 26769).animationSpeed;
    }

    /**
     * Draws a dashed vertical run of length pixels downward from (x, y): patternW drawn pixels,
     * then patternH skipped ones, starting phase pixels into that period. Column x is checked once
     * and rows pixel by pixel, and rows outside the clip still advance the pattern.
     */
    private final void drawPatternedHorizontal(int x, int y, int length, int color, int mod,
                                               int patternW, int patternH, int phase) {
        if (x >= clipLeft && x < clipRight) {
            int offset = x + y * width;
            int alpha = color >>> 24;
            int period = patternW + patternH;
            // Example: patternW 3, patternH 2 and phase 4 start at position 4, so the first pixel
            // is skipped, the next three are drawn and the two after that are skipped.
            int position = phase % period;
            if (mod != 0 && (mod != 1 || alpha != 255)) {
                if (mod == 1) {
                    int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00) + (alpha << 24);
                    int inverseAlpha = 256 - alpha;
                    int step = 0;
                    while (step < length) {
                        if (y + step >= clipTop && y + step < clipBottom && position < patternW) {
                            int index = offset + step * width;
                            int pixel = pixels[index];
                            pixels[index] = premultiplied
                                    + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                        }
                        step++;
                        position++;
                        position %= period;
                    }
                } else {
                    if (mod != 2) {
                        throw new IllegalArgumentException();
                    }
                    int step = 0;
                    while (step < length) {
                        if (y + step >= clipTop && y + step < clipBottom && position < patternW) {
                            int index = offset + step * width;
                            int pixel = pixels[index];
                            int sum = color + pixel;
                            int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                            pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                        }
                        step++;
                        position++;
                        position %= period;
                    }
                }
            } else {
                int step = 0;
                while (step < length) {
                    if (y + step >= clipTop && y + step < clipBottom && position < patternW) {
                        pixels[offset + step * width] = color;
                    }
                    step++;
                    position++;
                    position %= period;
                }
            }
        }
    }

    /**
     * Fills the rectangle at (x, y), w by h and cut to the clip, with color in the given blend
     * mode. Nothing is drawn when cutting leaves no area.
     */
    @Override
    final void setViewport(int x, int y, int w, int h, int color, int mode) {
        if (x < clipLeft) {
            w -= clipLeft - x;
            x = clipLeft;
        }
        if (y < clipTop) {
            h -= clipTop - y;
            y = clipTop;
        }
        if (x + w > clipRight) {
            w = clipRight - x;
        }
        if (y + h > clipBottom) {
            h = clipBottom - y;
        }
        if (w > 0 && h > 0 && x <= clipRight && y <= clipBottom) {
            // rowSkip moves the running index from the end of one row of the rectangle to the
            // start of the next.
            int rowSkip = width - w;
            int log = x + y * width;
            int alpha = color >>> 24;
            if (mode != 0 && (mode != 1 || alpha != 255)) {
                if (mode == 1) {
                    // Unlike the line routines, alpha and green are shifted down and scaled in one
                    // multiply, so the destination's alpha byte is blended as well instead of
                    // being replaced by the colour's alpha.
                    int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + (((color & ~0xff00ff) >>> 8) * alpha & ~0xff00ff);
                    int inverseAlpha = 256 - alpha;
                    for (int row = 0; row < h; row++) {
                        for (int column = -w; column < 0; column++) {
                            int pixel = pixels[log];
                            pixels[log++] = premultiplied + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff)
                                    + (((pixel & ~0xff00ff) >>> 8) * inverseAlpha & ~0xff00ff));
                        }
                        log += rowSkip;
                    }
                } else {
                    if (mode != 2) {
                        throw new IllegalArgumentException();
                    }
                    for (int row = 0; row < h; row++) {
                        for (int column = -w; column < 0; column++) {
                            int pixel = pixels[log];
                            int sum = color + pixel;
                            int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                            pixels[log++] = sum - overflow | overflow - (overflow >>> 8);
                        }
                        log += rowSkip;
                    }
                }
            } else {
                // The overwrite writes eight pixels per pass and then the rest one by one; for w
                // 11 that is one block of eight and three single writes. index starts one before
                // the first pixel because each write increments it first.
                int blocks = w >> 3;
                int remainder = w & 7;
                int index = log - 1;
                for (int row = -h; row < 0; row++) {
                    if (blocks > 0) {
                        int count = blocks;
                        do {
                            pixels[++index] = color;
                            pixels[++index] = color;
                            pixels[++index] = color;
                            pixels[++index] = color;
                            pixels[++index] = color;
                            pixels[++index] = color;
                            pixels[++index] = color;
                            pixels[++index] = color;
                        } while (--count > 0);
                    }
                    if (remainder > 0) {
                        int count = remainder;
                        do {
                            pixels[++index] = color;
                        } while (--count > 0);
                    }
                    index += rowSkip;
                }
            }
        }
    }

    @Override
    final void clearRect(int left, int top, int right, int bottom) {
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right > width) {
            right = width;
        }
        if (bottom > height) {
            bottom = height;
        }
        clipLeft = left;
        clipRight = right;
        clipTop = top;
        clipBottom = bottom;
        updateClipPlanes();
    }

    @Override
    final void swapBuffers() {
        clipLeft = 0;
        clipTop = 0;
        clipRight = width;
        clipBottom = height;
        updateClipPlanes();
    }

    @Override
    final GraphicsBase createMesh(int x, int y, int w, int h, boolean alpha) {
        int[] data = new int[w * h];
        int offset = y * width + x;
        int rowSkip = width - w;
        for (int row = 0; row < h; row++) {
            int rowStart = row * w;
            for (int column = 0; column < w; column++) {
                data[rowStart + column] = pixels[offset++];
            }
            offset += rowSkip;
        }
        if (alpha) {
            return new AlphaSprite(this, data, w, h);
        }
        return new OpaqueSprite(this, data, w, h);
    }

    @Override
    final void setColorMap(SpriteCacheClearer clearer) {
        RenderState2 csinfo = getThreadState(Thread.currentThread());
        LinkedEntry sentinel = clearer.entityList.head;
        for (LinkedEntry current = sentinel.next; current != sentinel; current = current.next) {
            SoundSynthesizer sprite = (SoundSynthesizer) current;
            int x = sprite.endOffset >> 12;
            int y = sprite.startOffset >> 12;
            int z = sprite.sampleCount >> 12;
            float depth = transform.offZ + (transform.m02 * x + transform.m12 * y + transform.m22 * z);
            if (!(depth < nearPlane) && !(depth > csinfo.maxWidth)) {
                int screenX = centerX + (int) (projScaleX * (transform.offX
                        + (transform.m00 * x + transform.m10 * y + transform.m20 * z)) / depth);
                int screenY = centerY + (int) (projScaleY * (transform.offY
                        + (transform.m01 * x + transform.m11 * y + transform.m21 * z)) / depth);
                if (screenX >= clipLeft && screenX <= clipRight && screenY >= clipTop && screenY <= clipBottom) {
                    if (depth == 0.0F) {
                        depth = 1.0F;
                    }
                    drawSprite(sprite, screenX, screenY, (int) depth, (int) ((sprite.pan * projScaleX >> 12) / depth));
                }
            }
        }
    }

    @Override
    final void setPalette(int[] out) {
        out[0] = clipLeft;
        out[1] = clipTop;
        out[2] = clipRight;
        out[3] = clipBottom;
    }

    @Override
    final void setDetail(int threads) {
        threadCount = threads;
        renderStates = new RenderState2[threadCount];
        for (int i = 0; i < threadCount; i++) {
            renderStates[i] = new RenderState2(this);
        }
    }

    /**
     * Works like loadTextureRgb, but the texels come from owner.computeOffsets and the key is the
     * bare id, so both forms of one texture can sit in the cache side by side.
     */
    final int[] loadTextureAlt(int id) {
        CachedTexture texture;
        synchronized (textureCache) {
            texture = (CachedTexture) textureCache.take(id, true);
            if (texture == null) {
                if (!owner.isSupported(id, 20)) {
                    return null;
                }
                MaterialSettings material = owner.getSlot(id, 26769);
                int size = !material.fixedSize && !depthTest ? textureSize : 64;
                texture = new CachedTexture(id, size, owner.computeOffsets(0.7F, size, id, true, size, 1667), material.animationSpeed != 1);
                textureCache.store((byte) -87, texture, id);
            }
        }
        texture.dirty = true;
        return texture.getPixels();
    }

    @Override
    final boolean isActive() {
        return false;
    }

    /**
     * Returns the material's average colour as an unsigned 16-bit value.
     */
    final int getTextureFlags(int id) {
        return owner.getSlot(id, 26769).averageColour & 0xffff;
    }

    @Override
    final boolean isReady() {
        return false;
    }

    @Override
    final boolean isDirty() {
        return false;
    }

    @Override
    final boolean isLoaded() {
        return false;
    }

    @Override
    final void resetScissor() {
        for (int i = 0; i < renderStates.length; i++) {
            renderStates[i].fogColour = renderStates[i].xOffset;
            renderStates[i].dirty = false;
        }
    }

    @Override
    final void attachCanvasTo(Canvas canvas) {
        if (this.canvas == canvas) {
            attachTo((Canvas) null);
        }
        BoundsMinY cb = (BoundsMinY) bufferCache.get(canvas.hashCode(), 67);
        if (cb != null) {
            cb.unlink(false);
        }
    }

    @Override
    final Marker2 createSprite(int w, int h) {
        return createSimpleMesh(w, h, false);
    }

    @Override
    final void drawHorizontalLine(int x, int y, int length, int color, int mod) {
        if (y >= clipTop && y < clipBottom) {
            if (x < clipLeft) {
                length -= clipLeft - x;
                x = clipLeft;
            }
            if (x + length > clipRight) {
                length = clipRight - x;
            }
            int offset = x + y * width;
            int alpha = color >>> 24;
            if (mod != 0 && (mod != 1 || alpha != 255)) {
                if (mod == 1) {
                    int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00) + (alpha << 24);
                    int inverseAlpha = 256 - alpha;
                    for (int column = 0; column < length; column++) {
                        int pixel = pixels[offset + column];
                        pixels[offset + column] = premultiplied
                                + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                    }
                } else {
                    if (mod != 2) {
                        throw new IllegalArgumentException();
                    }
                    for (int column = 0; column < length; column++) {
                        int pixel = pixels[offset + column];
                        int sum = color + pixel;
                        int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                        int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                        pixels[offset + column] = sum - overflow | overflow - (overflow >>> 8);
                    }
                }
            } else {
                for (int column = 0; column < length; column++) {
                    pixels[offset + column] = color;
                }
            }
        }
    }

    @Override
    final void translate(float x, float y, float z) {
    }

    @Override
    final void setFog(int color, int near, int far) {
        for (int i = 0; i < renderStates.length; i++) {
            RenderState2 state = renderStates[i];
            state.fogColour = color & 0xffffff;
            int red = state.fogColour >>> 16 & 0xff;
            if (red < 2) {
                red = 2;
            }
            int green = state.fogColour >> 8 & 0xff;
            if (green < 2) {
                green = 2;
            }
            int blue = state.fogColour & 0xff;
            if (blue < 2) {
                blue = 2;
            }
            state.fogColour = red << 16 | green << 8 | blue;
            if (near < 0) {
                state.fadeEnabled = false;
            } else {
                state.fadeEnabled = true;
            }
        }
    }

    @Override
    final int getIndex(int flags, int mask) {
        return (flags | 0x20800) & mask ^ mask;
    }

    /**
     * Releases resources and marks instance as disposed
     */
    @Override
    final void clear() {
        // resetState runs only when the constructor set pendingReset, and a second clear skips it.
        if (pendingReset) {
            FallbackRenderer.resetState(false, true, true);
            pendingReset = false;
        }
        canvasBuffer = null;
        canvas = null;
        canvasWidth = 0;
        canvasHeight = 0;
        bufferCache = null;
        // isDisposed reports this flag.
        disposed = true;
    }

    @Override
    final void setOffset(int threadId, int minX, int maxX, int rangeMax) {
        RenderState2 state = getThreadState(Thread.currentThread());
        state.pendingTicks = threadId;
        state.fogColour = minX;
        state.yOffset = maxX;
    }

    @Override
    final int computeOutcodePerspective(int x1, int y1, int z1, int x2, int y2, int z2) {
        // Perspective version of computeOutcode: each endpoint is divided by its own depth. A
        // depth below 1 is first raised to 1, so points at or behind the eye plane neither divide
        // by zero nor flip sign. Such points then count as nearer than nearPlane whenever
        // nearPlane is above 1.
        int outcode = 0;
        float depth1 = transform.m02 * x1 + transform.m12 * y1
                + transform.m22 * z1 + transform.offZ;
        if (depth1 < 1.0F) {
            depth1 = 1.0F;
        }
        float depth2 = transform.m02 * x2 + transform.m12 * y2
                + transform.m22 * z2 + transform.offZ;
        if (depth2 < 1.0F) {
            depth2 = 1.0F;
        }
        if (depth1 < nearPlane && depth2 < nearPlane) {
            outcode |= 0x10;
        } else if (depth1 > farPlane && depth2 > farPlane) {
            outcode |= 0x20;
        }
        int screenX1 = (int) (projScaleX * (transform.m00 * x1 + transform.m10 * y1
                + transform.m20 * z1 + transform.offX) / depth1);
        int screenX2 = (int) (projScaleX * (transform.m00 * x2 + transform.m10 * y2
                + transform.m20 * z2 + transform.offX) / depth2);
        if (screenX1 < clipLeftRel && screenX2 < clipLeftRel) {
            outcode |= 1;
        } else if (screenX1 > clipRightRel && screenX2 > clipRightRel) {
            outcode |= 2;
        }
        int screenY1 = (int) (projScaleY * (transform.m01 * x1 + transform.m11 * y1
                + transform.m21 * z1 + transform.offY) / depth1);
        int screenY2 = (int) (projScaleY * (transform.m01 * x2 + transform.m11 * y2
                + transform.m21 * z2 + transform.offY) / depth2);
        if (screenY1 < clipTopRel && screenY2 < clipTopRel) {
            outcode |= 4;
        } else if (screenY1 > clipBottomLimit && screenY2 > clipBottomLimit) {
            outcode |= 8;
        }
        return outcode;
    }

    @Override
    final boolean isOpen() {
        return false;
    }

    @Override
    final void submitBatch(int x1, int y1, int z1, int x2, int y2, int z2, int x3, int y3, int z3,
                           int color1, int color2, int color3, int mode) {
        Rasterizer info = getThreadState(Thread.currentThread()).rasterBuffer;
        // Depth writes are off while the triangle is drawn and back on once it is done.
        info.batching = false;
        // Subtracting clipLeftRel (clipLeft - centerX) turns a centre-relative x into a
        // clip-window x: with centerX 256 and clipLeft 0, x = -10 becomes 246. y is shifted the
        // same way by clipTopRel.
        int screenX1 = x1 - clipLeftRel;
        int screenX2 = x2 - clipLeftRel;
        int screenX3 = x3 - clipLeftRel;
        int screenY1 = y1 - clipTopRel;
        int screenY2 = y2 - clipTopRel;
        int screenY3 = y3 - clipTopRel;
        // Only x is checked. Any vertex outside 0..clipBound makes the rasterizer clip each span.
        info.clipped = screenX1 < 0 || screenX1 > info.clipBound || screenX2 < 0
                || screenX2 > info.clipBound || screenX3 < 0 || screenX3 > info.clipBound;
        // The blend mode comes from the first vertex colour's alpha alone. The rasterizer's tint
        // is 255 minus that alpha for mode 1, a fixed 128 for additive, and 0 for opaque.
        int alpha = color1 >>> 24;
        if (mode != 0 && (mode != 1 || alpha != 255)) {
            if (mode == 1) {
                info.tint = 255 - alpha;
                info.additive = false;
                info.fillTriangleGouraud(screenY1, screenY2, screenY3, screenX1, screenX2, screenX3, z1, z2, z3, color1, color2, color3);
            } else {
                if (mode != 2) {
                    throw new IllegalArgumentException();
                }
                info.tint = 128;
                info.additive = true;
                info.fillTriangleGouraud(screenY1, screenY2, screenY3, screenX1, screenX2, screenX3, z1, z2, z3, color1, color2, color3);
            }
        } else {
            info.tint = 0;
            info.additive = false;
            info.fillTriangleGouraud(screenY1, screenY2, screenY3, screenX1, screenX2, screenX3, z1, z2, z3, color1, color2, color3);
        }
        info.batching = true;
    }

    @Override
    final void setScissor(int a, int b, int c, int d) {
        for (int i = 0; i < renderStates.length; i++) {
            renderStates[i].xOffset = renderStates[i].fogColour;
            renderStates[i].pendingTicks = a;
            renderStates[i].fogColour = b;
            renderStates[i].yOffset = c;
            renderStates[i].dirty = true;
        }
    }

    @Override
    final void setSmoothing(boolean b) {
        getThreadState(Thread.currentThread()).smoothingEnabled = b;
    }

    @Override
    final void readRegion(int x, int y, int z, int[] out) {
        float depth = transform.offZ + (transform.m02 * x
                + transform.m12 * y + transform.m22 * z);
        if (!(depth < nearPlane) && !(depth > farPlane)) {
            int screenX = (int) (projScaleX * (transform.offX + (transform.m00 * x
                    + transform.m10 * y + transform.m20 * z)) / depth);
            int screenY = (int) (projScaleY * (transform.offY + (transform.m01 * x
                    + transform.m11 * y + transform.m21 * z)) / depth);
            if (screenX >= clipLeftRel && screenX <= clipRightRel && screenY >= clipTopRel && screenY <= clipBottomLimit) {
                out[0] = screenX - clipLeftRel;
                out[1] = screenY - clipTopRel;
                out[2] = (int) depth;
            } else {
                out[2] = -1;
                out[1] = -1;
                out[0] = -1;
            }
        } else {
            out[2] = -1;
            out[1] = -1;
            out[0] = -1;
        }
    }

    /**
     * Sets the default projection, lighting and clip values and creates the caches and the
     * transform. It then builds one thread state, registers the constructing thread in slot 0 and
     * records the start time for tick. Any failure prints the trace, calls releaseSlot and is
     * rethrown as a RuntimeException with an empty message.
     */
    private SoftwareRenderContext(RasterSource owner) {
        super(owner);
        bufferCache = new BufferCache(4);
        clipRight = 0;
        nearPlane = 50;
        projScaleY = 512;
        specularLevel = 78642;
        clipBottom = 0;
        counter = 0;
        fogDensity = 75518;
        projScaleX = 512;
        clipTop = 0;
        textureSize = 128;
        farPlane = 3500;
        clipLeft = 0;
        depthTest = false;
        timerCounter = 0;
        ambientLevel = 45823;
        spriteCache = new ObjectCache2(16);
        currentTextureId = -1; // no texture cached initially
        try {
            textureCache = new ObjectCache2(256);
            transform = new Transform3D();
            // setDetail has to run first, because setQuality(0) writes into renderStates[0].
            setDetail(1);
            setQuality(0);
            VarStore.tickCounters((byte) -58, true, true);
            pendingReset = true;
            // Starting lastTime here keeps the first tick's delta from covering time before
            // construction.
            lastTime = (int) ClientState3.getAdjustedTime(8);
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            releaseSlot((byte) -98);
            throw new RuntimeException("");
        }
    }

    /**
     * Resets the depth buffer to the empty marker. The whole array is reset when the clip covers
     * the surface; otherwise only the clip rectangle is reset, row by row. Pixels are left
     * untouched.
     */
    @Override
    final void endFrame() {
        // 2.1474836E09F marks an empty depth entry
        if (clipLeft == 0 && clipRight == width && clipTop == 0 && clipBottom == height) {
            int length = depthBuffer.length;
            // blockEnd rounds length down to a multiple of 8 for the unrolled loop, e.g. 1003
            // gives 1000, and the tail loop writes the last three entries.
            int blockEnd = length - (length & 7);
            int index = 0;
            while (index < blockEnd) {
                depthBuffer[index++] = 2.1474836E09F;
                depthBuffer[index++] = 2.1474836E09F;
                depthBuffer[index++] = 2.1474836E09F;
                depthBuffer[index++] = 2.1474836E09F;
                depthBuffer[index++] = 2.1474836E09F;
                depthBuffer[index++] = 2.1474836E09F;
                depthBuffer[index++] = 2.1474836E09F;
                depthBuffer[index++] = 2.1474836E09F;
            }
            while (index < length) {
                depthBuffer[index++] = 2.1474836E09F;
            }
        } else {
            int w = clipRight - clipLeft;
            int h = clipBottom - clipTop;
            int rowSkip = width - w;
            // The partial reset steps through rows with width as the stride, using the same
            // eight-at-a-time scheme as setViewport.
            int offset = clipLeft + clipTop * width;
            int blocks = w >> 3;
            int remainder = w & 7;
            int index = offset - 1;
            for (int row = -h; row < 0; row++) {
                if (blocks > 0) {
                    int count = blocks;
                    do {
                        depthBuffer[++index] = 2.1474836E09F;
                        depthBuffer[++index] = 2.1474836E09F;
                        depthBuffer[++index] = 2.1474836E09F;
                        depthBuffer[++index] = 2.1474836E09F;
                        depthBuffer[++index] = 2.1474836E09F;
                        depthBuffer[++index] = 2.1474836E09F;
                        depthBuffer[++index] = 2.1474836E09F;
                        depthBuffer[++index] = 2.1474836E09F;
                    } while (--count > 0);
                }
                if (remainder > 0) {
                    int count = remainder;
                    do {
                        depthBuffer[++index] = 2.1474836E09F;
                    } while (--count > 0);
                }
                index += rowSkip;
            }
        }
    }

    @Override
    final void setRegion(int x, int y, int width, int height) {
    }

    SoftwareRenderContext(Canvas canvas, RasterSource owner, int width, int height) {
        // Builds the context, creates a width by height buffer for canvas and binds it, so drawing
        // starts on that canvas. Failures are handled as in the private constructor.
        this(owner);
        try {
            // attachCanvas only creates and caches the buffer; attachTo must come after it to bind
            // that buffer as the target.
            attachCanvas(canvas, width, height);
            attachTo(canvas);
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            releaseSlot((byte) -98);
            throw new RuntimeException("");
        }
    }

    @Override
    final void setTextureRange(int x, int y, int radius, int color, int mod) {
        if (radius < 0) {
            radius = -radius;
        }
        int top = y - radius;
        if (top < clipTop) {
            top = clipTop;
        }
        int bottom = y + radius + 1;
        if (bottom > clipBottom) {
            bottom = clipBottom;
        }
        int row = top;
        int r2 = radius * radius;
        int dx = 0;
        int dy = y - row;
        int dxQ_add = dy * dy;
        int dxQ_sub = dxQ_add - dy;
        if (y > bottom) {
            y = bottom;
        }
        int alpha = color >>> 24;
        if (mod != 0 && (mod != 1 || alpha != 255)) {
            if (mod == 1) {
                int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00) + (alpha << 24);
                int inverseAlpha = 256 - alpha;
                // rows above the centre
                while (row < y) {
                    // The upper half widens dx exactly as in drawCircle; the span runs from x - dx
                    // + 1 up to x + dx, exclusive.
                    for (; dxQ_sub <= r2 || dxQ_add <= r2; dxQ_add += dx + dx, dxQ_sub += dx++ + dx) {}
                    int left = x - dx + 1;
                    if (left < clipLeft) {
                        left = clipLeft;
                    }
                    int right = x + dx;
                    if (right > clipRight) {
                        right = clipRight;
                    }
                    int index = left + row * width;
                    for (int column = left; column < right; column++) {
                        int pixel = pixels[index];
                        pixels[index++] = premultiplied
                                + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                    }
                    row++;
                    dxQ_add -= dy-- + dy;
                    dxQ_sub -= dy + dy;
                }
                // rows from the centre down
                int span = radius;
                int offsetY = -dy;
                int base = offsetY * offsetY + r2;
                int distC = base - span;
                int distD = base - offsetY;
                while (row < bottom) {
                    // The lower half narrows span as in drawCircle, with the inclusive right edge
                    // cut to clipRight - 1.
                    for (; distD > r2 && distC > r2; distD -= span-- + span, distC -= span + span) {}
                    int left = x - span;
                    if (left < clipLeft) {
                        left = clipLeft;
                    }
                    int right = x + span;
                    if (right > clipRight - 1) {
                        right = clipRight - 1;
                    }
                    int index = left + row * width;
                    for (int column = left; column <= right; column++) {
                        int pixel = pixels[index];
                        pixels[index++] = premultiplied
                                + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                    }
                    row++;
                    distD += offsetY + offsetY;
                    distC += offsetY++ + offsetY;
                }
            } else {
                if (mod != 2) {
                    throw new IllegalArgumentException();
                }
                while (row < y) {
                    for (; dxQ_sub <= r2 || dxQ_add <= r2; dxQ_add += dx + dx, dxQ_sub += dx++ + dx) {}
                    int left = x - dx + 1;
                    if (left < clipLeft) {
                        left = clipLeft;
                    }
                    int right = x + dx;
                    if (right > clipRight) {
                        right = clipRight;
                    }
                    int index = left + row * width;
                    for (int column = left; column < right; column++) {
                        int pixel = pixels[index];
                        int sum = color + pixel;
                        int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                        int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                        pixels[index++] = sum - overflow | overflow - (overflow >>> 8);
                    }
                    row++;
                    dxQ_add -= dy-- + dy;
                    dxQ_sub -= dy + dy;
                }
                int span = radius;
                int offsetY = -dy;
                int base = offsetY * offsetY + r2;
                int distC = base - span;
                int distD = base - offsetY;
                while (row < bottom) {
                    for (; distD > r2 && distC > r2; distD -= span-- + span, distC -= span + span) {}
                    int left = x - span;
                    if (left < clipLeft) {
                        left = clipLeft;
                    }
                    int right = x + span;
                    if (right > clipRight - 1) {
                        right = clipRight - 1;
                    }
                    int index = left + row * width;
                    for (int column = left; column <= right; column++) {
                        int pixel = pixels[index];
                        int sum = color + pixel;
                        int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                        int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                        pixels[index++] = sum - overflow | overflow - (overflow >>> 8);
                    }
                    row++;
                    distD += offsetY + offsetY;
                    distC += offsetY++ + offsetY;
                }
            }
        } else {
            // The overwrite branch: the same walk, writing color straight into each covered pixel.
            while (row < y) {
                for (; dxQ_sub <= r2 || dxQ_add <= r2; dxQ_add += dx + dx, dxQ_sub += dx++ + dx) {}
                int left = x - dx + 1;
                if (left < clipLeft) {
                    left = clipLeft;
                }
                int right = x + dx;
                if (right > clipRight) {
                    right = clipRight;
                }
                int index = left + row * width;
                for (int column = left; column < right; column++) {
                    pixels[index++] = color;
                }
                row++;
                dxQ_add -= dy-- + dy;
                dxQ_sub -= dy + dy;
            }
            int span = radius;
            int offsetY = row - y;
            int base = offsetY * offsetY + r2;
            int distC = base - span;
            int distD = base - offsetY;
            while (row < bottom) {
                for (; distD > r2 && distC > r2; distD -= span-- + span, distC -= span + span) {}
                int left = x - span;
                if (left < clipLeft) {
                    left = clipLeft;
                }
                int right = x + span;
                if (right > clipRight - 1) {
                    right = clipRight - 1;
                }
                int index = left + row * width;
                for (int column = left; column <= right; column++) {
                    pixels[index++] = color;
                }
                row++;
                distD += offsetY + offsetY;
                distC += offsetY++ + offsetY;
            }
        }
    }

    @Override
    final void setData(int[] out) {
        out[0] = width;
        out[1] = height;
    }

    @Override
    final void setPosition(int near, int far) {
        RenderState2 rs = getThreadState(Thread.currentThread());
        nearPlane = near;
        farPlane = far;
        rs.maxWidth = farPlane - 255;
    }

    @Override
    final void setLevel(int level) {
        renderStates[level].setRunnable(null, 10);
    }

    @Override
    final RenderBase buildModel(ModelData2 data, int flags, int mask, int ambient, int contrast) {
        return new JavaModel(this, data, flags, ambient, contrast, mask);
    }

    @Override
    final boolean isVisible() {
        return false;
    }

    // the line is drawn as two triangles forming a quad
    @Override
    final void setTileRange(int x1, int y1, int x2, int y2, int color, int thickness, int mode) {
        // steps is the longer axis delta, and stepX and stepY are the per-step deltas in 16.16. A
        // line of zero length draws nothing.
        Rasterizer info = getThreadState(Thread.currentThread()).rasterBuffer;
        int dx = x2 - x1;
        int dy = y2 - y1;
        int absDx = dx >= 0 ? dx : -dx;
        int absDy = dy >= 0 ? dy : -dy;
        int steps = absDx;
        if (steps < absDy) {
            steps = absDy;
        }
        if (steps != 0) {
            int stepX = (dx << 16) / steps;
            int stepY = (dy << 16) / steps;
            // Each extent adds the whole part of its step (-1, 0 or 1), lengthening the quad by
            // one pixel along the major direction.
            int extentX = dx + (stepX >> 16);
            int extentY = dy + (stepY >> 16);
            // Negating one component turns the direction into a perpendicular one. Half the
            // thickness along it (>> 17 is >> 16 followed by halving) pushes the corners out to
            // either side.
            if (stepY <= stepX) {
                stepX = -stepX;
            } else {
                stepY = -stepY;
            }
            // Example: dx 10, dy 0 and thickness 4 give steps 10, stepX 65536, stepY 0 and extentX
            // 11. stepX is negated, so offsetY1 and offsetY2 are both -2, and the quad spans
            // startY - 2 to startY + 2 and startX to startX + 11.
            int offsetX1 = thickness * stepY >> 17;
            int offsetX2 = thickness * stepY + 1 >> 17;
            int offsetY1 = thickness * stepX >> 17;
            int offsetY2 = thickness * stepX + 1 >> 17;
            // Corners are made relative to the clip window, because fillTriangleFogged takes
            // coordinates in its own space.
            int startX = x1 - info.getOriginX();
            int startY = y1 - info.getOriginY();
            int cornerX1 = startX + offsetX1;
            int cornerX2 = startX - offsetX2;
            int cornerX3 = startX + extentX - offsetX2;
            int cornerX4 = startX + extentX + offsetX1;
            int cornerY1 = startY + offsetY1;
            int cornerY2 = startY - offsetY2;
            int cornerY3 = startY + extentY - offsetY2;
            int cornerY4 = startY + extentY + offsetY1;
            // Mode 0 uses tint 0 and mode 1 uses 255 minus the colour's alpha; this routine
            // refuses mode 2.
            if (mode == 0) {
                info.tint = 0;
            } else {
                if (mode != 1) {
                    throw new IllegalArgumentException();
                }
                info.tint = 255 - (color >>> 24);
            }
            // Smoothing is off for the calling thread during both fills, and afterwards it is set
            // to true whatever it was before.
            setSmoothing(false);
            // clipped is computed per triangle from its own three x values, so the rasterizer
            // clips horizontally only when one of them leaves 0..clipBound.
            info.clipped = cornerX1 < 0 || cornerX1 > info.clipBound || cornerX2 < 0
                    || cornerX2 > info.clipBound || cornerX3 < 0 || cornerX3 > info.clipBound;
            // Triangles (1, 2, 3) and (1, 3, 4) share the diagonal from corner 1 to corner 3.
            // Depth is a constant 100 for all vertices.
            info.fillTriangleFogged(cornerY1, cornerY2, cornerY3, cornerX1, cornerX2, cornerX3, 100.0F, 100.0F, 100.0F, color);
            info.clipped = cornerX1 < 0 || cornerX1 > info.clipBound || cornerX3 < 0
                    || cornerX3 > info.clipBound || cornerX4 < 0 || cornerX4 > info.clipBound;
            info.fillTriangleFogged(cornerY1, cornerY3, cornerY4, cornerX1, cornerX3, cornerX4, 100.0F, 100.0F, 100.0F, color);
            setSmoothing(true);
        }
    }

    @Override
    final boolean isEnabled() {
        return true;
    }

    @Override
    final GraphicsBase createModel(int[] data, int offset, int scanWidth, int w, int h, boolean flag) {
        boolean hasAlpha = false;
        int index = offset;
        int row = 0;
        rows: while (row < h) {
            int column = 0;
            while (true) {
                if (column >= w) {
                    // Jumps the read index from the end of a row in the region to the start of the
                    // next one in the source.
                    index += scanWidth - w;
                    row++;
                    continue rows;
                }
                int alpha = data[index++] >>> 24;
                if (alpha != 0 && alpha != 255) {
                    hasAlpha = true;
                    break;
                }
                column++;
            }
            break;
        }
        if (hasAlpha) {
            return new AlphaSprite(this, data, offset, scanWidth, w, h, flag);
        }
        return new OpaqueSprite(this, data, offset, scanWidth, w, h, flag);
    }

    /**
     * Reinitialises each thread's rasterizer and resets the clip to the whole surface. It is
     * called after every change of pixels or width, because updateClipPlanes rebuilds the row
     * offsets from width.
     */
    private final void resetRenderStates() {
        for (int i = 0; i < threadCount; i++) {
            renderStates[i].initRenderer(-85);
        }
        swapBuffers();
    }

    /**
     * True exactly when the texture loaders choose side 64 (depthTest on or material fixedSize),
     * so sprite builders use the side the texel array really has.
     */
    final boolean isOpaqueTexture(int id) {
        if (!depthTest && !owner.getSlot(id, 26769).fixedSize) {
            return false;
        }
        return true;
    }

    @Override
    final int[] readPixels(int x, int y, int w, int h) {
        int[] data = new int[w * h];
        int index = 0;
        for (int row = 0; row < h; row++) {
            int offset = (y + row) * width + x;
            for (int column = 0; column < w; column++) {
                data[index++] = pixels[offset + column];
            }
        }
        return data;
    }

    @Override
    final TypeRegistry interpolate(TypeRegistry first, TypeRegistry second, float factor, TypeRegistry target) {
        return null;
    }

    @Override
    final Landscape createHeightMap(int sizeX, int sizeZ, int[][] heights, int[][] shades, int tileSize, int flags, int mask) {
        return new ShadedLandscape(this, flags, mask, sizeX, sizeZ, heights, shades, tileSize);
    }

    @Override
    final RenderTarget getFrameBuffer() {
        return getThreadState(Thread.currentThread()).transform;
    }

    @Override
    final void loadTexture(int x, int y) throws GameError {
        if (canvas != null && canvasBuffer != null) {
            try {
                Graphics g = canvas.getGraphics();
                canvasBuffer.drawBuffer(g, x, canvasWidth, y, canvasHeight, 0, true, 0);
            } catch (Exception e) {
                canvas.repaint();
            }
            return;
        }
        throw new IllegalStateException("off");
    }

    @Override
    final void setBounds(int x, int y, int w, int h, int color, int mode) {
        drawHorizontalLine(x, y, w, color, mode);
        drawHorizontalLine(x, y + h - 1, w, color, mode);
        drawPrimitive(x, y + 1, h - 2, color, mode);
        drawPrimitive(x + w - 1, y + 1, h - 2, color, mode);
    }

    @Override
    final int[] getPixels() {
        return new int[]{centerX, centerY, projScaleX, projScaleY};
    }

    @Override
    final boolean isPaused() {
        return true;
    }

    @Override
    final int getCount() {
        return 0;
    }

    @Override
    final void setFlag(int capacity) {
        JavaModel.capacity = capacity;
        JavaModel.initialCapacity = capacity;
        if (threadCount > 1) {
            throw new IllegalStateException("No MT");
        }
        setDetail(threadCount);
        setQuality(0);
    }

    /**
     * Draws one list entry. A loopStart of -1 gives a plain disc in mode 1 with loopEnd as its
     * colour; any other value gives a texture sprite built once from the texels and kept in
     * spriteCache. A texture that cannot be loaded is skipped without drawing.
     */
    private final void drawSprite(SoundSynthesizer sprite, int x, int y, int z, int size) {
        int textureId = sprite.loopStart;
        int radius = size;
        int diameter = size << 1;
        if (textureId == -1) {
            drawCircle(x, y, z, radius, sprite.loopEnd, 1);
        } else {
            if (currentTextureId != textureId) {
                GraphicsBase texture = (GraphicsBase) spriteCache.take(textureId, true);
                if (texture == null) {
                    int[] texels = loadTextureRgb(textureId);
                    if (texels == null) {
                        return;
                    }
                    // The sprite side follows the loaders' choice, so the texel array is read at
                    // its real dimensions.
                    int spriteSize = isOpaqueTexture(textureId) ? 64 : textureSize;
                    texture = drawModel(texels, spriteSize, spriteSize, spriteSize, 0, (byte) -23);
                    spriteCache.store((byte) -102, texture, textureId);
                }
                currentTextureId = textureId;
                cachedSprite = texture;
            }
            // diameter becomes 2 * size + 1, so the sprite covers x - radius through x + radius
            // and is centred on (x, y); size 3 draws 7 pixels starting at x - 3.
            diameter++;
            ((JavaSprite) cachedSprite).drawRotatedSprite(x - radius, y - radius, z, diameter, diameter, 0, sprite.loopEnd, 1, 1);
        }
    }

    /**
     * Linear search by identity over the first threadCount slots. It returns null when no slot
     * holds runnable; callers pass Thread.currentThread().
     */
    final RenderState2 getThreadState(Runnable runnable) {
        for (int i = 0; i < threadCount; i++) {
            if (renderStates[i].runnable == runnable) {
                return renderStates[i];
            }
        }
        return null;
    }

    @Override
    final StateHolder getTexture(int region) {
        return null;
    }

    @Override
    final void attachTo(Canvas canvas) {
        if (canvas != null) {
            BoundsMinY b = (BoundsMinY) bufferCache.get(canvas.hashCode(), -127);
            if (b != null) {
                this.canvas = canvas;
                Dimension size = canvas.getSize();
                canvasWidth = size.width;
                canvasHeight = size.height;
                canvasBuffer = b;
                if (rasterSurface == null) {
                    pixels = b.pixels;
                    width = b.width;
                    height = b.height;
                    // The depth buffer is reallocated only when the size changes, so rebinding a
                    // same-sized buffer keeps the existing depth values.
                    if (width != rasterWidthBackup || height != rasterHeightBackup) {
                        rasterWidthSaved = rasterWidthBackup = width;
                        rasterHeightSaved = rasterHeightBackup = height;
                        // depthBackup and depthBuffer share this array so finish can restore it
                        // after setCamera.
                        depthBackup = depthBuffer = new float[rasterWidthBackup * rasterHeightBackup];
                    }
                    resetRenderStates();
                }
            }
        } else {
            this.canvas = null;
            canvasBuffer = null;
            if (rasterSurface == null) {
                pixels = null;
                // Unbinding leaves a 1 by 1 surface with no pixel array, while depthBuffer keeps
                // its current array.
                height = 1;
                width = 1;
                rasterHeightBackup = 1;
                rasterWidthBackup = 1;
                resetRenderStates();
            }
        }
    }

    @Override
    final int getDepth() {
        return farPlane;
    }

    @Override
    final void setMask(int radius) {
    }

    @Override
    final void setTransform(int x1, int y1, int x2, int y2, int color, int mode) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        if (dy == 0) {
            if (dx >= 0) {
                drawHorizontalLine(x1, y1, dx + 1, color, mode);
            } else {
                drawHorizontalLine(x1 + dx, y1, -dx + 1, color, mode);
            }
        } else if (dx == 0) {
            if (dy >= 0) {
                drawPrimitive(x1, y1, dy + 1, color, mode);
            } else {
                drawPrimitive(x1, y1 + dy, -dy + 1, color, mode);
            }
        } else {
            // Endpoints are swapped when dx + dy < 0, which leaves the major-axis delta positive.
            // dx > dy with dx + dy >= 0 forces dx > 0; dy >= dx forces dy >= 0, and a dy of 0 was
            // handled above.
            if (dx + dy < 0) {
                x1 += dx;
                dx = -dx;
                y1 += dy;
                dy = -dy;
            }
            if (dx > dy) {
                // Adding 32768 starts the minor coordinate at the pixel centre so >> 16 rounds,
                // and the slope is rounded to the nearest 1/65536. Example: (0,0) to (4,2) has
                // slope 32768 and gives rows 0, 1, 1, 2, 2 for x 0 to 4.
                int yFixed = (y1 << 16) + 32768;
                int slope = (int) Math.floor((double) (dy << 16) / dx + 0.5);
                int endX = dx + x1;
                // A start left of the clip advances yFixed by the skipped columns instead of
                // walking them. Rows are still checked pixel by pixel.
                if (x1 < clipLeft) {
                    yFixed += slope * (clipLeft - x1);
                    x1 = clipLeft;
                }
                if (endX >= clipRight) {
                    endX = clipRight - 1;
                }
                int alpha = color >>> 24;
                if (mode != 0 && (mode != 1 || alpha != 255)) {
                    if (mode == 1) {
                        int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00)
                                + (alpha << 24);
                        int inverseAlpha = 256 - alpha;
                        for (; x1 <= endX; x1++) {
                            int row = yFixed >> 16;
                            if (row >= clipTop && row < clipBottom) {
                                int index = x1 + row * width;
                                int pixel = pixels[index];
                                pixels[index] = premultiplied + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff)
                                        + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                            }
                            yFixed += slope;
                        }
                        return;
                    }
                    if (mode == 2) {
                        for (; x1 <= endX; x1++) {
                            int row = yFixed >> 16;
                            if (row >= clipTop && row < clipBottom) {
                                int index = x1 + row * width;
                                int pixel = pixels[index];
                                int sum = color + pixel;
                                int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                                int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                                pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                            }
                            yFixed += slope;
                        }
                        return;
                    }
                    throw new IllegalArgumentException();
                }
                for (; x1 <= endX; x1++) {
                    int row = yFixed >> 16;
                    if (row >= clipTop && row < clipBottom) {
                        pixels[x1 + row * width] = color;
                    }
                    yFixed += slope;
                }
                return;
            }
            // y-major case: the same stepping with x and y swapped, clamping rows to the clip and
            // checking columns pixel by pixel.
            int xFixed = (x1 << 16) + 32768;
            int slope = (int) Math.floor((double) (dx << 16) / dy + 0.5);
            int endY = dy + y1;
            if (y1 < clipTop) {
                xFixed += slope * (clipTop - y1);
                y1 = clipTop;
            }
            if (endY >= clipBottom) {
                endY = clipBottom - 1;
            }
            int alpha = color >>> 24;
            if (mode != 0 && (mode != 1 || alpha != 255)) {
                if (mode == 1) {
                    int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00)
                            + (alpha << 24);
                    int inverseAlpha = 256 - alpha;
                    for (; y1 <= endY; y1++) {
                        int column = xFixed >> 16;
                        if (column >= clipLeft && column < clipRight) {
                            int index = column + y1 * width;
                            int pixel = pixels[index];
                            pixels[column + y1 * width] = premultiplied
                                    + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                        }
                        xFixed += slope;
                    }
                } else {
                    if (mode != 2) {
                        throw new IllegalArgumentException();
                    }
                    for (; y1 <= endY; y1++) {
                        int column = xFixed >> 16;
                        if (column >= clipLeft && column < clipRight) {
                            int index = column + y1 * width;
                            int pixel = pixels[index];
                            int sum = color + pixel;
                            int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                            pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                        }
                        xFixed += slope;
                    }
                }
            } else {
                for (; y1 <= endY; y1++) {
                    int column = xFixed >> 16;
                    if (column >= clipLeft && column < clipRight) {
                        pixels[column + y1 * width] = color;
                    }
                    xFixed += slope;
                }
            }
        }
    }

    @Override
    final void setSprites(int count, AnimationSequence[] sequences) {
    }

    @Override
    final GraphicsBase createModelFromNode(IndexedSprite sprite, boolean alpha) {
        int[] pal = sprite.palette;
        byte[] pxs = sprite.pixels;
        int w = sprite.width;
        int h = sprite.height;
        JavaSprite result;
        if (alpha && sprite.alpha == null) {
            int[] pal2 = new int[pal.length];
            byte[] pxs2 = new byte[w * h];
            for (int row = 0; row < h; row++) {
                int rowStart = row * w;
                for (int column = 0; column < w; column++) {
                    pxs2[rowStart + column] = pxs[rowStart + column];
                }
            }
            for (int i = 0; i < pal.length; i++) {
                pal2[i] = pal[i];
            }
            result = new PaletteSprite(this, pxs2, pal2, w, h);
        } else {
            int[] pxs2 = new int[w * h];
            byte[] als = sprite.alpha;
            if (als != null) {
                for (int row = 0; row < h; row++) {
                    int rowStart = row * w;
                    for (int column = 0; column < w; column++) {
                        // & 0xff reads the index byte as unsigned (0 to 255), and the alpha byte
                        // shifted by 24 lands in the top byte whatever its sign.
                        pxs2[rowStart + column] = pal[pxs[rowStart + column] & 0xff] | als[rowStart + column] << 24;
                    }
                }
                result = new AlphaSprite(this, pxs2, w, h);
            } else {
                for (int row = 0; row < h; row++) {
                    int rowStart = row * w;
                    for (int column = 0; column < w; column++) {
                        int pixel = pal[pxs[rowStart + column] & 0xff];
                        pxs2[rowStart + column] = pixel != 0 ? 0xff000000 | pixel : 0;
                    }
                }
                result = new OpaqueSprite(this, pxs2, w, h);
            }
        }
        result.setOffsets(sprite.offsetX, sprite.offsetY, sprite.paddingRight, sprite.paddingBottom);
        return result;
    }

    @Override
    final GraphicsBase createSimpleMesh(int w, int h, boolean alpha) {
        if (alpha) {
            return new AlphaSprite(this, w, h);
        }
        return new OpaqueSprite(this, w, h);
    }

    @Override
    final RenderTarget getBackBuffer() {
        return transform;
    }

    @Override
    final void setEnabled(boolean enabled) {
    }

    /**
     * Draws a scaled texture sprite, 2 * radiusX by 2 * radiusY, with its top-left at (x -
     * radiusX, y - radiusY). Texture id 65535 or a material with noTexture draws a disc of radiusX
     * instead. A zero radius draws nothing, and a texture that cannot be loaded is skipped.
     */
    final void drawTextured(int x, int y, int priority, int radiusX, int radiusY, int orientation, int textureId,
                            int color, int spriteFlags, int mod) {
        if (radiusX != 0 && radiusY != 0) {
            if (textureId != 65535 && !owner.getSlot(textureId, 26769).noTexture) {
                if (currentTextureId != textureId) {
                    GraphicsBase sprite = (GraphicsBase) spriteCache.take(textureId, true);
                    if (sprite == null) {
                        int[] texels = loadTextureRgb(textureId);
                        if (texels == null) {
                            return;
                        }
                        int spriteSize = isOpaqueTexture(textureId) ? 64 : textureSize;
                        sprite = drawModel(texels, spriteSize, spriteSize, spriteSize, 0, (byte) -23);
                        spriteCache.store((byte) -77, sprite, textureId);
                    }
                    currentTextureId = textureId;
                    cachedSprite = sprite;
                }
                ((JavaSprite) cachedSprite).drawScaledSprite(x - radiusX, y - radiusY, priority, radiusX << 1, radiusY << 1, spriteFlags, color, mod, 1);
            } else {
                drawCircle(x, y, priority, radiusX, color, mod);
            }
        }
    }

    @Override
    final int getOffheapSize() {
        return 0;
    }

    @Override
    final void attachCanvasSized(Canvas canvas, int width, int height) {
        BoundsMinY b = (BoundsMinY) bufferCache.get(canvas.hashCode(), 118);
        if (b != null) {
            b.unlink(false);
            BoundsMinY created = ProgramShaderState.createRenderer(height, canvas, width, 1);
            bufferCache.put(87, canvas.hashCode(), created);
            if (this.canvas == canvas && rasterSurface == null) {
                Dimension size = canvas.getSize();
                canvasWidth = size.width;
                canvasHeight = size.height;
                canvasBuffer = created;
                pixels = created.pixels;
                this.width = created.width;
                this.height = created.height;
                if (this.width != rasterWidthBackup || this.height != rasterHeightBackup) {
                    rasterWidthSaved = rasterWidthBackup = this.width;
                    rasterHeightSaved = rasterHeightBackup = this.height;
                    depthBackup = depthBuffer = new float[rasterWidthBackup * rasterHeightBackup];
                }
                resetRenderStates();
            }
        }
    }

    @Override
    final void setCamera(RegionListener accessor) {
        ModelDrawer area = (ModelDrawer) accessor;
        width = area.faceCount;
        height = area.vertexCount;
        pixels = area.intValues;
        rasterSurface = area;
        rasterWidthBackup = area.faceCount;
        rasterHeightBackup = area.vertexCount;
        depthBuffer = area.floatValues;
        resetRenderStates();
    }

    @Override
    final void flushQueue() {
    }

    @Override
    final boolean isInitialized() {
        return false;
    }

    @Override
    final void finish() {
        if (canvas != null) {
            pixels = canvasBuffer.pixels;
            width = canvasBuffer.width;
            height = canvasBuffer.height;
            depthBuffer = depthBackup;
            rasterWidthBackup = rasterWidthSaved;
            rasterHeightBackup = rasterHeightSaved;
        } else {
            width = 1;
            height = 1;
            pixels = null;
            rasterWidthBackup = 1;
            rasterHeightBackup = 1;
            depthBuffer = null;
        }
        rasterSurface = null;
        resetRenderStates();
    }

    @Override
    final void setTextureSize(int size) {
        textureSize = size;
        textureCache.clear((byte) 103);
    }

    @Override
    final void release() {
        textureCache.clear((byte) 123);
        spriteCache.clear((byte) 108);
    }

    @Override
    final void setLighting(int color, float ambientStrength, float specularStrength,
                           float dirX, float dirY, float dirZ) {
        ambientLevel = (int) (ambientStrength * 65535.0F);
        specularLevel = (int) (specularStrength * 65535.0F);
        float l = (float) Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
        lightX = (int) (dirX * 65535.0F / l);
        lightY = (int) (dirY * 65535.0F / l);
        lightZ = (int) (dirZ * 65535.0F / l);
    }

    @Override
    final void setDepthTest(boolean depthTest) {
        this.depthTest = depthTest;
        textureCache.clear((byte) 118);
    }

    @Override
    final void readRow(int worldX, int worldY, int worldZ, int[] out) {
        float depth = transform.offZ + (transform.m02 * worldX
                + transform.m12 * worldY + transform.m22 * worldZ);
        if (depth == 0.0F) {
            out[2] = -1;
            out[1] = -1;
            out[0] = -1;
        } else {
            int x = (int) (projScaleX * (transform.offX + (transform.m00 * worldX
                    + transform.m10 * worldY + transform.m20 * worldZ)) / depth);
            int y = (int) (projScaleY * (transform.offY + (transform.m01 * worldX
                    + transform.m11 * worldY + transform.m21 * worldZ)) / depth);
            out[0] = x - clipLeftRel;
            out[1] = y - clipTopRel;
            out[2] = (int) depth;
        }
    }

    /**
     * Same as drawTextured, but the sprite is drawn through drawRotatedSprite instead of
     * drawScaledSprite.
     */
    final void drawTexturedAlt(int x, int y, int priority, int radiusX, int radiusY, int orientation, int textureId,
                               int color, int spriteFlags, int mod) {
        if (radiusX != 0 && radiusY != 0) {
            if (textureId != 65535 && !owner.getSlot(textureId, 26769).noTexture) {
                if (currentTextureId != textureId) {
                    GraphicsBase sprite = (GraphicsBase) spriteCache.take(textureId, true);
                    if (sprite == null) {
                        int[] texels = loadTextureRgb(textureId);
                        if (texels == null) {
                            return;
                        }
                        int spriteSize = isOpaqueTexture(textureId) ? 64 : textureSize;
                        sprite = drawModel(texels, spriteSize, spriteSize, spriteSize, 0, (byte) -23);
                        spriteCache.store((byte) 84, sprite, textureId);
                    }
                    currentTextureId = textureId;
                    cachedSprite = sprite;
                }
                ((JavaSprite) cachedSprite).drawRotatedSprite(x - radiusX, y - radiusY, priority, radiusX << 1, radiusY << 1, spriteFlags, color, mod, 1);
            } else {
                drawCircle(x, y, priority, radiusX, color, mod);
            }
        }
    }

    /**
     * True when the material is alphaBlended or alphaMasked.
     */
    final boolean isTranslucent(int id) {
        if (!owner.getSlot(id, 26769).alphaBlended && !owner.getSlot(id, 26769).alphaMasked) {
            return false;
        }
        return true;
    }

    @Override
    final void prepare() {
    }

    @Override
    final RenderTarget getTarget() {
        return new Transform3D();
    }

    @Override
    final void setBlendMode(int x, int y) {
        int pixelShift = y * width + x;
        int depthShift = y * rasterWidthBackup + x;
        if (pixelShift != 0 || depthShift != 0) {
            int[] spixels = pixels;
            float[] sdepths = depthBuffer;
            if (pixelShift < 0) {
                ArrayCopy.copyInts(spixels, -pixelShift, spixels, 0, spixels.length + pixelShift);
            } else if (pixelShift > 0) {
                ArrayCopy.copyInts(spixels, 0, spixels, pixelShift, spixels.length - pixelShift);
            }
            if (depthShift < 0) {
                ArrayCopy.copyFloats(sdepths, -depthShift, sdepths, 0, sdepths.length + depthShift);
            } else if (depthShift > 0) {
                ArrayCopy.copyFloats(sdepths, 0, sdepths, depthShift, sdepths.length - depthShift);
            }
        }
    }

    @Override
    final RenderBase2 createTexture(int x, int y, int[] spanStart, int[] spanLength) {
        return new RenderBase2Impl(x, y, spanStart, spanLength);
    }

    @Override
    final void setDepthRange(int centerX, int centerY, int scaleX, int scaleY) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.projScaleX = scaleX;
        this.projScaleY = scaleY;
        updateClipPlanes();
    }

    @Override
    final int getPolygonCount() {
        int counter = this.counter;
        this.counter = 0;
        return counter;
    }

    @Override
    final boolean isSoftware() {
        return true;
    }

    /**
     * Derives everything that depends on the clip and centre: the centre-relative bounds for the
     * projection tests, each rasterizer's origin and extent inside the clip window, and the pixel
     * index of each clip row's left edge. Example: width 800, clipLeft 5 and clipTop 10 give
     * rowOffsets 8005, 8805 and so on.
     */
    private final void updateClipPlanes() {
        clipLeftRel = clipLeft - centerX;
        clipRightRel = clipRight - centerX;
        clipTopRel = clipTop - centerY;
        clipBottomLimit = clipBottom - centerY;
        for (int i = 0; i < threadCount; i++) {
            Rasterizer info = renderStates[i].rasterBuffer;
            info.originX = centerX - clipLeft;
            info.originY = centerY - clipTop;
            info.clipBound = clipRight - clipLeft;
            info.maxY = clipBottom - clipTop;
        }
        int offset = clipTop * width + clipLeft;
        for (int row = clipTop; row < clipBottom; row++) {
            for (int i = 0; i < threadCount; i++) {
                renderStates[i].rasterBuffer.rowOffsets[row - clipTop] = offset;
            }
            offset += width;
        }
    }

    @Override
    final void drawMaskedLine(int x1, int y1, int x2, int y2, int color, int mode, RenderBase2 mask, int maskX, int maskY) {
        RenderBase2Impl impl = (RenderBase2Impl) mask;
        int[] spanStart = impl.spanStart;
        int[] spanLength = impl.spanLength;
        int top = clipTop > maskY ? clipTop : maskY;
        int bottom = clipBottom < maskY + spanStart.length ? clipBottom : maskY + spanStart.length;
        int dx = x2 - x1;
        int dy = y2 - y1;
        if (dx + dy < 0) {
            x1 += dx;
            dx = -dx;
            y1 += dy;
            dy = -dy;
        }
        if (dx > dy) {
            int yFixed = (y1 << 16) + 32768;
            int slope = (int) Math.floor((double) (dy << 16) / dx + 0.5);
            int endX = dx + x1;
            if (x1 < clipLeft) {
                yFixed += slope * (clipLeft - x1);
                x1 = clipLeft;
            }
            if (endX >= clipRight) {
                endX = clipRight - 1;
            }
            int alpha = color >>> 24;
            if (mode != 0 && (mode != 1 || alpha != 255)) {
                if (mode == 1) {
                    int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00)
                            + (alpha << 24);
                    int inverseAlpha = 256 - alpha;
                    for (; x1 <= endX; x1++) {
                        int row = yFixed >> 16;
                        int maskRow = row - maskY;
                        // The row is checked against top and bottom before spanStart is indexed,
                        // which keeps maskRow inside the mask arrays.
                        if (row >= top && row < bottom) {
                            int spanLeft = maskX + spanStart[maskRow];
                            if (x1 >= spanLeft && x1 < spanLeft + spanLength[maskRow]) {
                                int index = x1 + row * width;
                                int pixel = pixels[index];
                                pixels[index] = premultiplied + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff)
                                        + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                            }
                        }
                        yFixed += slope;
                    }
                    return;
                }
                if (mode == 2) {
                    for (; x1 <= endX; x1++) {
                        int row = yFixed >> 16;
                        int maskRow = row - maskY;
                        if (row >= top && row < bottom) {
                            int spanLeft = maskX + spanStart[maskRow];
                            if (x1 >= spanLeft && x1 < spanLeft + spanLength[maskRow]) {
                                int index = x1 + row * width;
                                int pixel = pixels[index];
                                int sum = color + pixel;
                                int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                                int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                                pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                            }
                        }
                        yFixed += slope;
                    }
                    return;
                }
                throw new IllegalArgumentException();
            }
            for (; x1 <= endX; x1++) {
                int row = yFixed >> 16;
                int maskRow = row - maskY;
                if (row >= top && row < bottom) {
                    int spanLeft = maskX + spanStart[maskRow];
                    if (x1 >= spanLeft && x1 < spanLeft + spanLength[maskRow]) {
                        pixels[x1 + row * width] = color;
                    }
                }
                yFixed += slope;
            }
            return;
        }
        int xFixed = (x1 << 16) + 32768;
        int slope = (int) Math.floor((double) (dx << 16) / dy + 0.5);
        int endY = dy + y1;
        // The y-major case clamps its row range to top and bottom first, so maskRow is valid on
        // every step without a further row check.
        if (y1 < top) {
            xFixed += slope * (top - y1);
            y1 = top;
        }
        if (endY >= bottom) {
            endY = bottom - 1;
        }
        int alpha = color >>> 24;
        if (mode != 0 && (mode != 1 || alpha != 255)) {
            if (mode == 1) {
                int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00) + (alpha << 24);
                int inverseAlpha = 256 - alpha;
                for (; y1 <= endY; y1++) {
                    int column = xFixed >> 16;
                    int maskRow = y1 - maskY;
                    int spanLeft = maskX + spanStart[maskRow];
                    if (column >= clipLeft && column < clipRight && column >= spanLeft && column < spanLeft + spanLength[maskRow]) {
                        int index = column + y1 * width;
                        int pixel = pixels[index];
                        pixels[column + y1 * width] = premultiplied
                                + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                    }
                    xFixed += slope;
                }
            } else {
                if (mode != 2) {
                    throw new IllegalArgumentException();
                }
                for (; y1 <= endY; y1++) {
                    int column = xFixed >> 16;
                    int maskRow = y1 - maskY;
                    int spanLeft = maskX + spanStart[maskRow];
                    if (column >= clipLeft && column < clipRight && column >= spanLeft && column < spanLeft + spanLength[maskRow]) {
                        int index = column + y1 * width;
                        int pixel = pixels[index];
                        int sum = color + pixel;
                        int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                        int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                        pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                    }
                    xFixed += slope;
                }
            }
        } else {
            for (; y1 <= endY; y1++) {
                int column = xFixed >> 16;
                int maskRow = y1 - maskY;
                int spanLeft = maskX + spanStart[maskRow];
                if (column >= clipLeft && column < clipRight && column >= spanLeft && column < spanLeft + spanLength[maskRow]) {
                    pixels[column + y1 * width] = color;
                }
                xFixed += slope;
            }
        }
    }

    private final void drawPatternedRowAlt(int x, int y, int length, int color, int mod,
                                           int patternW, int patternH, int phase) {
        if (y >= clipTop && y < clipBottom) {
            int offset = x + y * width;
            int alpha = color >>> 24;
            int period = patternW + patternH;
            int position = phase % period;
            if (mod != 0 && (mod != 1 || alpha != 255)) {
                if (mod == 1) {
                    int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00) + (alpha << 24);
                    int inverseAlpha = 256 - alpha;
                    int step = 0;
                    while (step < length) {
                        if (x + step >= clipLeft && x + step < clipRight && position < patternW) {
                            int pixel = pixels[offset + step];
                            pixels[offset + step] = premultiplied
                                    + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                        }
                        step++;
                        position++;
                        position %= period;
                    }
                } else {
                    if (mod != 2) {
                        throw new IllegalArgumentException();
                    }
                    int step = 0;
                    while (step < length) {
                        if (x + step >= clipLeft && x + step < clipRight && position < patternW) {
                            int pixel = pixels[offset + step];
                            int sum = color + pixel;
                            int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                            pixels[offset + step] = sum - overflow | overflow - (overflow >>> 8);
                        }
                        step++;
                        position++;
                        position %= period;
                    }
                }
            } else {
                int step = 0;
                while (step < length) {
                    if (x + step >= clipLeft && x + step < clipRight && position < patternW) {
                        pixels[offset + step] = color;
                    }
                    step++;
                    position++;
                    position %= period;
                }
            }
        }
    }

    @Override
    final int getPosition() {
        return nearPlane;
    }

    /**
     * Like readRegion, but divides by the fixed distance instead of the point's depth, so x and y
     * do not shrink with depth. The depth is still used for the near/far test and returned in
     * out[2].
     */
    @Override
    final void fillRegion(int x, int y, int z, int distance, int[] out) {
        float depth = transform.offZ + (transform.m02 * x
                + transform.m12 * y + transform.m22 * z);
        if (!(depth < nearPlane) && !(depth > farPlane)) {
            int screenX = (int) (projScaleX * (transform.offX + (transform.m00 * x
                    + transform.m10 * y + transform.m20 * z)) / distance);
            int screenY = (int) (projScaleY * (transform.offY + (transform.m01 * x
                    + transform.m11 * y + transform.m21 * z)) / distance);
            // Bounds are compared centre-relative, and the written x and y are shifted to the clip
            // window.
            if (screenX >= clipLeftRel && screenX <= clipRightRel && screenY >= clipTopRel && screenY <= clipBottomLimit) {
                out[0] = screenX - clipLeftRel;
                out[1] = screenY - clipTopRel;
                out[2] = (int) depth;
            } else {
                out[2] = -1;
                out[1] = -1;
                out[0] = -1;
            }
        } else {
            out[2] = -1;
            out[1] = -1;
            out[0] = -1;
        }
    }

    @Override
    final boolean isClipped() {
        return true;
    }

    @Override
    final void clipRegions(Rectangle[] rectangles, int count, int x, int y) throws GameError {
        if (canvas != null && canvasBuffer != null) {
            try {
                Graphics g = canvas.getGraphics();
                for (int i = 0; i < count; i++) {
                    Rectangle rc = rectangles[i];
                    if (rc.x + x <= width && rc.y + y <= height
                            && rc.x + x + rc.width > 0 && rc.y + y + rc.height > 0) {
                        canvasBuffer.drawBuffer(g, rc.x + x, rc.width, rc.y + y, rc.height, rc.y, true, rc.x);
                    }
                }
            } catch (Exception e) {
                canvas.repaint();
            }
            return;
        }
        throw new IllegalStateException("off");
    }

    @Override
    final void drawGrid(int x1, int y1, int x2, int y2, int color, int mode,
                        int patternW, int patternH, int phase) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        if (dy == 0) {
            if (dx >= 0) {
                drawPatternedRowAlt(x1, y1, dx + 1, color, mode, patternW, patternH, phase);
            } else {
                int total = patternW + patternH;
                // When drawn from the far end, the phase is remapped so the dashes match those of
                // the same line drawn from x1. Example: patternW 3, patternH 2, phase 0 and dx -4
                // (5 pixels) give p 3, so from the left the positions run 3, 4, 0, 1, 2 and the
                // two leftmost pixels are gaps, just as drawing leftward from x1 leaves them.
                int p = (total + patternW - phase % total - (-dx + 1) % total) % total;
                if (p < 0) {
                    p += total;
                }
                drawPatternedRowAlt(x1 + dx, y1, -dx + 1, color, mode, patternW, patternH, p);
            }
        } else if (dx == 0) {
            if (dy >= 0) {
                drawPatternedHorizontal(x1, y1, dy + 1, color, mode, patternW, patternH, phase);
            } else {
                int total = patternW + patternH;
                int p = (total + patternW - phase % total - (-dy + 1) % total) % total;
                if (p < 0) {
                    p += total;
                }
                drawPatternedHorizontal(x1, y1 + dy, -dy + 1, color, mode, patternW, patternH, p);
            }
        } else {
            int phaseFixed = phase << 8;
            int dashFixed = patternW << 8;
            int periodFixed = dashFixed + (patternH << 8);
            int position = phaseFixed % periodFixed;
            if (dx + dy < 0) {
                // The same remapping for diagonals, subtracting the line's Euclidean length in 8.8
                // instead of a pixel count.
                position = (periodFixed + dashFixed - position - (int) (Math.sqrt(dx * dx + dy * dy) * 256.0) % periodFixed) % periodFixed;
                if (position < 0) {
                    position += periodFixed;
                }
                x1 += dx;
                dx = -dx;
                y1 += dy;
                dy = -dy;
            }
            if (dx > dy) {
                int yFixed = (y1 << 16) + 32768;
                int slope = (int) Math.floor((double) (dy << 16) / dx + 0.5);
                int endX = dx + x1;
                int alpha = color >>> 24;
                // stepLength is 256 times the length of one major-axis step, since slope >> 8 is
                // the minor step in 8.8. For a 45-degree line (slope 65536) it is sqrt(65536 +
                // 65536) = 362.
                int stepLength = (int) Math.sqrt(65536 + (slope >> 8) * (slope >> 8));
                if (mode != 0 && (mode != 1 || alpha != 255)) {
                    if (mode == 1) {
                        int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00)
                                + (alpha << 24);
                        int inverseAlpha = 256 - alpha;
                        while (x1 <= endX) {
                            int row = yFixed >> 16;
                            if (x1 >= clipLeft && x1 < clipRight && row >= clipTop && row < clipBottom && position < dashFixed) {
                                int index = x1 + row * width;
                                int pixel = pixels[index];
                                pixels[index] = premultiplied + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff)
                                        + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                            }
                            yFixed += slope;
                            x1++;
                            position = (position + stepLength) % periodFixed;
                        }
                        return;
                    }
                    if (mode == 2) {
                        while (x1 <= endX) {
                            int row = yFixed >> 16;
                            if (x1 >= clipLeft && x1 < clipRight && row >= clipTop && row < clipBottom && position < dashFixed) {
                                int index = x1 + row * width;
                                int pixel = pixels[index];
                                int sum = color + pixel;
                                int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                                int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                                pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                            }
                            yFixed += slope;
                            x1++;
                            position = (position + stepLength) % periodFixed;
                        }
                        return;
                    }
                    throw new IllegalArgumentException();
                }
                while (x1 <= endX) {
                    int row = yFixed >> 16;
                    if (x1 >= clipLeft && x1 < clipRight && row >= clipTop && row < clipBottom && position < dashFixed) {
                        pixels[x1 + row * width] = color;
                    }
                    yFixed += slope;
                    x1++;
                    position = (position + stepLength) % periodFixed;
                }
                return;
            }
            int xFixed = (x1 << 16) + 32768;
            int slope = (int) Math.floor((double) (dx << 16) / dy + 0.5);
            int endY = dy + y1;
            int alpha = color >>> 24;
            int stepLength = (int) Math.sqrt(65536 + (slope >> 8) * (slope >> 8));
            if (mode != 0 && (mode != 1 || alpha != 255)) {
                if (mode == 1) {
                    int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00)
                            + (alpha << 24);
                    int inverseAlpha = 256 - alpha;
                    while (y1 <= endY) {
                        int column = xFixed >> 16;
                        if (y1 >= clipTop && y1 < clipBottom && column >= clipLeft && column < clipRight && position < dashFixed) {
                            int index = column + y1 * width;
                            int pixel = pixels[index];
                            pixels[column + y1 * width] = premultiplied
                                    + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                        }
                        xFixed += slope;
                        y1++;
                        position = (position + stepLength) % periodFixed;
                    }
                } else {
                    if (mode != 2) {
                        throw new IllegalArgumentException();
                    }
                    while (y1 <= endY) {
                        int column = xFixed >> 16;
                        if (y1 >= clipTop && y1 < clipBottom && column >= clipLeft && column < clipRight && position < dashFixed) {
                            int index = column + y1 * width;
                            int pixel = pixels[index];
                            int sum = color + pixel;
                            int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                            pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                        }
                        xFixed += slope;
                        y1++;
                        position = (position + stepLength) % periodFixed;
                    }
                }
            } else {
                while (y1 <= endY) {
                    int column = xFixed >> 16;
                    if (y1 >= clipTop && y1 < clipBottom && column >= clipLeft && column < clipRight && position < dashFixed) {
                        pixels[column + y1 * width] = color;
                    }
                    xFixed += slope;
                    y1++;
                    position = (position + stepLength) % periodFixed;
                }
            }
        }
    }

    @Override
    final boolean isBusy() {
        return false;
    }

    @Override
    final RegionListener createCameraView(Marker2 sprite, Matrix depth) {
        return new ModelDrawer(this, (GraphicsBase) sprite, (SortUtil) depth);
    }

    final boolean hasTexture(int id) {
        return owner.isSupported(id, 88);
    }

    @Override
    final boolean isMultithreaded() {
        return false;
    }

    @Override
    final void uploadPixels(int x, int y, int w, int h, int background, int foreground,
                            byte[] newImagePixels, int newImageWidth, int mode) {
        if (w > 0 && h > 0) {
            int px = 0;
            int py = 0;
            int scaleX = (newImageWidth << 16) / w;
            int scaleY = (newImagePixels.length / newImageWidth << 16) / h;
            int pos = x + y * width;
            int rowSkip = width - w;
            if (y + h > clipBottom) {
                // Clipping trims the size and moves the start index and the source coordinates by
                // the trimmed amount, so the visible part samples the same source bytes as
                // unclipped drawing would.
                h -= y + h - clipBottom;
            }
            if (y < clipTop) {
                int shrink = clipTop - y;
                h -= shrink;
                pos += shrink * width;
                py += scaleY * shrink;
            }
            if (x + w > clipRight) {
                int shrink = x + w - clipRight;
                w -= shrink;
                rowSkip += shrink;
            }
            if (x < clipLeft) {
                int shrink = clipLeft - x;
                w -= shrink;
                pos += shrink;
                px += scaleX * shrink;
                rowSkip += shrink;
            }
            // The overwrite path is taken in mode 0, or in mode 1 when both colours are fully
            // opaque.
            if (mode != 0 && (mode != 1 || background >>> 24 != 255 || foreground >>> 24 != 255)) {
                if (mode == 1) {
                    int starting_px = px;
                    for (int i = -h; i < 0; i++) {
                        int falpha = (py >> 16) * newImageWidth;
                        for (int ii = -w; ii < 0; ii++) {
                            int color = background;
                            if (newImagePixels[(px >> 16) + falpha] != 0) {
                                color = foreground;
                            }
                            int alpha = color >>> 24;
                            int inverseAlpha = 255 - alpha;
                            int existingColor = pixels[pos];
                            // Weights here are alpha and 255 - alpha, and the sum is shifted down
                            // by 8 at the end, unlike the 256-based blend of the line routines.
                            pixels[pos++] = ((color & 0xff00ff) * alpha + (existingColor & 0xff00ff) * inverseAlpha & ~0xff00ff)
                                    + ((color & 0xff00) * alpha + (existingColor & 0xff00) * inverseAlpha & 0xff0000) >> 8;
                            px += scaleX;
                        }
                        py += scaleY;
                        px = starting_px;
                        pos += rowSkip;
                    }
                } else {
                    if (mode != 2) {
                        throw new IllegalArgumentException();
                    }
                    int starting_px = px;
                    for (int i = -h; i < 0; i++) {
                        int falpha = (py >> 16) * newImageWidth;
                        for (int ii = -w; ii < 0; ii++) {
                            int color = background;
                            if (newImagePixels[(px >> 16) + falpha] != 0) {
                                color = foreground;
                            }
                            // In additive mode a colour of 0 adds nothing, so the pixel is
                            // skipped.
                            if (color != 0) {
                                int existingColor = pixels[pos];
                                int sum = color + existingColor;
                                int redBlue = (color & 0xff00ff) + (existingColor & 0xff00ff);
                                int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                                pixels[pos++] = sum - overflow | overflow - (overflow >>> 8);
                            } else {
                                pos++;
                            }
                            px += scaleX;
                        }
                        py += scaleY;
                        px = starting_px;
                        pos += rowSkip;
                    }
                }
            } else {
                int starting_px = px;
                for (int i = -h; i < 0; i++) {
                    int falpha = (py >> 16) * newImageWidth;
                    for (int ii = -w; ii < 0; ii++) {
                        if (newImagePixels[(px >> 16) + falpha] != 0) {
                            pixels[pos++] = foreground;
                        } else {
                            pixels[pos++] = background;
                        }
                        px += scaleX;
                    }
                    py += scaleY;
                    px = starting_px;
                    pos += rowSkip;
                }
            }
        }
    }

    @Override
    final void setQuality(int level) {
        renderStates[level].setRunnable(Thread.currentThread(), 10);
    }

    @Override
    final int getModelCount() {
        int timerCounter = this.timerCounter;
        this.timerCounter = 0;
        return timerCounter;
    }

    @Override
    final void bindFrameBuffer(RenderTarget target) {
        transform = (Transform3D) target;
    }

    @Override
    final void reset() {
    }

    @Override
    final AnimationSequence createSprite(int x, int y, int z, int w, int h, float scale) {
        return null;
    }

    @Override
    final boolean loadedGameAssets() {
        return false;
    }

    @Override
    final void attachCanvas(Canvas canvas, int width, int height) {
        BoundsMinY b = (BoundsMinY) bufferCache.get(canvas.hashCode(), -123);
        if (b == null) {
            BoundsMinY created = ProgramShaderState.createRenderer(height, canvas, width, 1);
            bufferCache.put(34, canvas.hashCode(), created);
        } else if (b.width != width || b.height != height) {
            attachCanvasSized(canvas, width, height);
        }
    }

    @Override
    final TypeRegistry createTransform(int x, int y, int z, int w, int h, int d) {
        return null;
    }

    @Override
    final void setClip(int x, int y, int width, int height, double z) {
        int rowSkip = rasterWidthBackup - width;
        int index = y * rasterWidthBackup + x;
        float[] thisa = depthBuffer;
        int row = 0;
        while (row < height) {
            int column = 0;
            while (column < width) {
                float depth = thisa[index];
                if (depth != 2.1474836E09F) {
                    thisa[index] = (float) (depth + z);
                }
                column++;
                index++;
            }
            row++;
            index += rowSkip;
        }
    }

    @Override
    final void drawTexturedFaces(int x1, int y1, int x2, int y2, int color, int mode, RenderBase2 mask,
                                 int maskX, int maskY, int patternW, int patternH, int phase) {
        RenderBase2Impl impl = (RenderBase2Impl) mask;
        int[] spanStart = impl.spanStart;
        int[] spanLength = impl.spanLength;
        int top = clipTop > maskY ? clipTop : maskY;
        int bottom = clipBottom < maskY + spanStart.length ? clipBottom : maskY + spanStart.length;
        int phaseFixed = phase << 8;
        int dashFixed = patternW << 8;
        int periodFixed = dashFixed + (patternH << 8);
        int position = phaseFixed % periodFixed;
        int dx = x2 - x1;
        int dy = y2 - y1;
        if (dx + dy < 0) {
            position = (periodFixed + dashFixed - position - (int) (Math.sqrt(dx * dx + dy * dy) * 256.0) % periodFixed) % periodFixed;
            if (position < 0) {
                position += periodFixed;
            }
            x1 += dx;
            dx = -dx;
            y1 += dy;
            dy = -dy;
        }
        if (dx > dy) {
            int yFixed = (y1 << 16) + 32768;
            int slope = (int) Math.floor((double) (dy << 16) / dx + 0.5);
            int endX = dx + x1;
            int alpha = color >>> 24;
            int stepLength = (int) Math.sqrt(65536 + (slope >> 8) * (slope >> 8));
            if (mode != 0 && (mode != 1 || alpha != 255)) {
                if (mode == 1) {
                    int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00)
                            + (alpha << 24);
                    int inverseAlpha = 256 - alpha;
                    while (x1 <= endX) {
                        int row = yFixed >> 16;
                        int maskRow = row - maskY;
                        if (x1 >= clipLeft && x1 < clipRight && row >= top && row < bottom && position < dashFixed) {
                            int spanLeft = maskX + spanStart[maskRow];
                            if (x1 >= spanLeft && x1 < spanLeft + spanLength[maskRow]) {
                                int index = x1 + row * width;
                                int pixel = pixels[index];
                                pixels[index] = premultiplied + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff)
                                        + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                            }
                        }
                        yFixed += slope;
                        x1++;
                        position = (position + stepLength) % periodFixed;
                    }
                    return;
                }
                if (mode == 2) {
                    while (x1 <= endX) {
                        int row = yFixed >> 16;
                        int maskRow = row - maskY;
                        if (x1 >= clipLeft && x1 < clipRight && row >= top && row < bottom && position < dashFixed) {
                            int spanLeft = maskX + spanStart[maskRow];
                            if (x1 >= spanLeft && x1 < spanLeft + spanLength[maskRow]) {
                                int index = x1 + row * width;
                                int pixel = pixels[index];
                                int sum = color + pixel;
                                int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                                int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                                pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                            }
                        }
                        yFixed += slope;
                        x1++;
                        position = (position + stepLength) % periodFixed;
                    }
                    return;
                }
                throw new IllegalArgumentException();
            }
            while (x1 <= endX) {
                int row = yFixed >> 16;
                int maskRow = row - maskY;
                if (x1 >= clipLeft && x1 < clipRight && row >= top && row < bottom && position < dashFixed) {
                    int spanLeft = maskX + spanStart[maskRow];
                    if (x1 >= spanLeft && x1 < spanLeft + spanLength[maskRow]) {
                        pixels[x1 + row * width] = color;
                    }
                }
                yFixed += slope;
                x1++;
                position = (position + stepLength) % periodFixed;
            }
            return;
        }
        int xFixed = (x1 << 16) + 32768;
        int slope = (int) Math.floor((double) (dx << 16) / dy + 0.5);
        int stepLength = (int) Math.sqrt(65536 + (slope >> 8) * (slope >> 8));
        int endY = dy + y1;
        int alpha = color >>> 24;
        if (mode != 0 && (mode != 1 || alpha != 255)) {
            if (mode == 1) {
                int premultiplied = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00) + (alpha << 24);
                int inverseAlpha = 256 - alpha;
                while (y1 <= endY) {
                    int column = xFixed >> 16;
                    int maskRow = y1 - maskY;
                    // In the y-major case the span test is part of the same condition, after the
                    // row check, so spanStart is read only for rows inside the mask.
                    if (y1 >= top && y1 < bottom && column >= clipLeft && column < clipRight && position < dashFixed
                            && column >= maskX + spanStart[maskRow] && column < maskX + spanStart[maskRow] + spanLength[maskRow]) {
                        int index = column + y1 * width;
                        int pixel = pixels[index];
                        pixels[column + y1 * width] = premultiplied
                                + (((pixel & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((pixel & 0xff00) * inverseAlpha >> 8 & 0xff00));
                    }
                    xFixed += slope;
                    y1++;
                    position = (position + stepLength) % periodFixed;
                }
            } else {
                if (mode != 2) {
                    throw new IllegalArgumentException();
                }
                while (y1 <= endY) {
                    int column = xFixed >> 16;
                    int maskRow = y1 - maskY;
                    if (y1 >= top && y1 < bottom && column >= clipLeft && column < clipRight && position < dashFixed
                            && column >= maskX + spanStart[maskRow] && column < maskX + spanStart[maskRow] + spanLength[maskRow]) {
                        int index = column + y1 * width;
                        int pixel = pixels[index];
                        int sum = color + pixel;
                        int redBlue = (color & 0xff00ff) + (pixel & 0xff00ff);
                        int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
                        pixels[index] = sum - overflow | overflow - (overflow >>> 8);
                    }
                    xFixed += slope;
                    y1++;
                    position = (position + stepLength) % periodFixed;
                }
            }
        } else {
            while (y1 <= endY) {
                int column = xFixed >> 16;
                int maskRow = y1 - maskY;
                if (y1 >= top && y1 < bottom && column >= clipLeft && column < clipRight && position < dashFixed
                        && column >= maskX + spanStart[maskRow] && column < maskX + spanStart[maskRow] + spanLength[maskRow]) {
                    pixels[column + y1 * width] = color;
                }
                xFixed += slope;
                y1++;
                position = (position + stepLength) % periodFixed;
            }
        }
    }

    @Override
    final Matrix createMatrix(int width, int height) {
        return new SortUtil(width, height);
    }

    @Override
    final void setTexture(StateHolder texture) {
    }

    @Override
    final FontRenderer createLayer(FontData font, IndexedSprite[] sprites, boolean alpha) {
        int[] widths = new int[sprites.length];
        int[] heights = new int[sprites.length];
        boolean hasAlpha = false;
        for (int i = 0; i < sprites.length; i++) {
            widths[i] = sprites[i].width;
            heights[i] = sprites[i].height;
            if (sprites[i].alpha != null) {
                hasAlpha = true;
            }
        }
        if (alpha) {
            if (hasAlpha) {
                return new AlphaGlyphFont(this, font, sprites, widths, heights);
            }
            return new GlyphRenderer(this, font, sprites, widths, heights);
        }
        if (hasAlpha) {
            throw new IllegalArgumentException("");
        }
        return new MaskedFontRenderer(this, font, sprites, widths, heights);
    }

    @Override
    final void fillShape(int color, RenderBase2 mask, int x, int y) {
        RenderBase2Impl impl = (RenderBase2Impl) mask;
        int[] spanStart = impl.spanStart;
        int[] spanLength = impl.spanLength;
        int endRow;
        if (clipBottom < y + spanStart.length) {
            endRow = clipBottom - y;
        } else {
            endRow = spanStart.length;
        }
        int startRow;
        // When the mask starts above the clip, startRow skips the hidden rows and y moves to
        // clipTop so that rowOffset points at the first visible row.
        if (clipTop > y) {
            startRow = clipTop - y;
            y = clipTop;
        } else {
            startRow = 0;
        }
        if (endRow - startRow > 0) {
            int rowOffset = y * width;
            for (int row = startRow; row < endRow; row++) {
                int start = x + spanStart[row];
                int length = spanLength[row];
                if (clipLeft > start) {
                    length -= clipLeft - start;
                    start = clipLeft;
                }
                if (clipRight < start + length) {
                    length = clipRight - start;
                }
                int index = start + rowOffset;
                for (int i = -length; i < 0; i++) {
                    pixels[index++] = color;
                }
                rowOffset += width;
            }
        }
    }

    @Override
    final GeneralUtil getInfo() {
        return new GeneralUtil(0, "Pure Java", 1, "CPU", 0L);
    }
}
