/*
 * Turns a triangle in clip-window coordinates into pixels. Each fill method loads per-vertex
 * values (depth, colour, texture coordinates, fog, blend weights) into vertex1 to vertex3, picks a
 * mode and calls fill. fill fits a plane to each value, sorts the corners by y and walks each row
 * between the long edge and the two short edges, with a depth test against the renderer's buffer.
 * plot turns the running values at one pixel into a colour, then writes it over, blends it with or
 * adds it to the target. rowOffsets, maxY, clipBound and clipped must suit the clip window before
 * any fill runs.
 */
package unnamed;

/**
 * The software renderer's triangle rasteriser, one per render state: fills flat, shaded and
 * textured triangles into the renderer's pixel and depth buffers inside the clip window.
 * Coordinates are relative to the clip window's top-left corner.
 */
final class Rasterizer {
    /**
     * These are the slots of the per-vertex arrays, and their order matters: fill interpolates
     * only the first count slots (Z for flat, Z to B for shaded, Z to FOG for textured, all COUNT
     * for mapped), so a new value must go after the slots its mode needs.
     */
    private static final int Z = 0;
    private static final int R = 1;
    private static final int G = 2;
    private static final int B = 3;
    private static final int A = 4;
    private static final int U = 5;
    private static final int V = 6;
    private static final int FOG = 7;
    private static final int W1 = 8;
    private static final int W2 = 9;
    private static final int W3 = 10;
    private static final int COUNT = 11;

    /**
     * plot tests mode >= MODE_TEXTURED and mode < MODE_TEXTURED, so the two textured modes must
     * keep the highest values.
     */
    private static final int MODE_FLAT = 0;
    private static final int MODE_SHADED = 1;
    private static final int MODE_TEXTURED = 2;
    private static final int MODE_MAPPED = 3;

    private final SoftwareRenderContext renderer;
    /**
     * Its smoothingEnabled decides whether fillTriangleGouraud blends the colours or fills with
     * colour1.
     */
    private final RenderState2 state;
    /** Pixel index of the clip window's first column in each of its rows. */
    int[] rowOffsets;
    /** The projection centre inside the clip window. */
    int originX;
    int originY;
    /** Width and height of the clip window. */
    int clipBound;
    /**
     * fill draws only rows below maxY, so rowOffsets needs an entry for every row from 0 to maxY -
     * 1.
     */
    int maxY;
    /** Set when an x of the next triangle lies outside 0..clipBound, so its spans are cut there. */
    boolean clipped;
    /** Depth values are written only while this is set. */
    boolean batching = true;
    /** Pixels are drawn only where they are nearer than the depth buffer while this is set. */
    boolean clipEnabled = true;
    /** Transparency of flat and shaded fills, 0 opaque to 255 invisible. */
    int tint;
    /** Flat and shaded fills add their colour to the target instead of blending over it. */
    boolean additive;

    /**
     * These hold the corner values as passed; stepX and stepY hold each slot's change per pixel
     * across and down, and current holds the running value at the pixel being drawn.
     */
    private final float[] vertex1 = new float[COUNT];
    private final float[] vertex2 = new float[COUNT];
    private final float[] vertex3 = new float[COUNT];
    private final float[] stepX = new float[COUNT];
    private final float[] stepY = new float[COUNT];
    private final float[] current = new float[COUNT];
    private int solidColour;
    private int fogColour;
    /**
     * Texels of the current texture, texelSize by texelSize, or null, which samples as white.
     */
    private int[] texels;
    private int texelSize;
    private int[] texels2;
    private int texelSize2;
    private int[] texels3;
    private int texelSize3;
    private float scale1;
    private float scale2;
    private float scale3;

    Rasterizer(SoftwareRenderContext renderer, RenderState2 state) {
        this.renderer = renderer;
        this.state = state;
        int[] size = new int[2];
        renderer.setData(size);
        // rowOffsets gets size[1] entries, as setData leaves the array; fill indexes it by row.
        this.rowOffsets = new int[size[1]];
    }

    /** Left edge of the clip window on the target. */
    final int getOriginX() {
        return this.renderer.clipLeft;
    }

    /** Top edge of the clip window on the target. */
    final int getOriginY() {
        return this.renderer.clipTop;
    }

    /** One RGB colour over the whole triangle. */
    final void fillTriangleFogged(int y1, int y2, int y3, int x1, int x2, int x3, float z1, float z2, float z3, int colour) {
        // In flat mode only the Z slot is interpolated, and the colour stays fixed.
        this.setDepths(z1, z2, z3);
        this.solidColour = colour;
        this.fill(MODE_FLAT, y1, y2, y3, x1, x2, x3);
    }

    /** RGB vertex colours, blended across the triangle while the state's smoothing is on. */
    final void fillTriangleGouraud(int y1, int y2, int y3, int x1, int x2, int x3, float z1, float z2, float z3, int colour1, int colour2, int colour3) {
        this.setDepths(z1, z2, z3);
        if (this.state.smoothingEnabled) {
            this.setColour(this.vertex1, colour1);
            this.setColour(this.vertex2, colour2);
            this.setColour(this.vertex3, colour3);
            this.fill(MODE_SHADED, y1, y2, y3, x1, x2, x3);
        } else {
            // With smoothing off, the whole triangle takes colour1 and the other two colours are
            // ignored.
            this.solidColour = colour1;
            this.fill(MODE_FLAT, y1, y2, y3, x1, x2, x3);
        }
    }

    /** Like fillTriangleGouraud, with 16-bit HSL vertex colours looked up in the palette. */
    final void fillTriangleFlat(int y1, int y2, int y3, int x1, int x2, int x3, float z1, float z2, float z3, int hsl1, int hsl2, int hsl3) {
        // & 0xffff turns a sign-extended short such as -1 into index 65535, so a negative HSL
        // value never indexes below zero.
        this.fillTriangleGouraud(y1, y2, y3, x1, x2, x3, z1, z2, z3, ClanPanel.colorTable[hsl1 & 0xffff], ClanPanel.colorTable[hsl2 & 0xffff], ClanPanel.colorTable[hsl3 & 0xffff]);
    }

    /**
     * Texture coordinates run 0..1 across the texture and wrap. The texels are modulated by the
     * ARGB vertex colours, whose alpha is the opacity, then faded towards fogColour by the
     * vertex fog amounts (0..255). A texture that cannot be loaded leaves the vertex colours.
     */
    final void fillTriangleTextured(int y1, int y2, int y3, int x1, int x2, int x3, float z1, float z2, float z3, float u1, float u2, float u3, float v1, float v2, float v3, int colour1, int colour2, int colour3, int fogColour, int fog1, int fog2, int fog3, short textureId) {
        this.setVertices(z1, z2, z3, u1, u2, u3, v1, v2, v3, colour1, colour2, colour3, fog1, fog2, fog3);
        this.fogColour = fogColour;
        this.texels = this.renderer.loadTextureRgb(textureId);
        this.texelSize = this.textureSide(textureId);
        this.fill(MODE_TEXTURED, y1, y2, y3, x1, x2, x3);
    }

    /**
     * Like fillTriangleTextured, but each vertex has its own texture, sampled at its scale times
     * the coordinates, and the three are blended across the triangle. Texture -1 leaves the
     * vertex colour alone.
     */
    final void fillTriangleMapped(int y1, int y2, int y3, int x1, int x2, int x3, float z1, float z2, float z3, float u1, float u2, float u3, float v1, float v2, float v3, int colour1, int colour2, int colour3, int fogColour, int fog1, int fog2, int fog3, short texture1, float scale1, short texture2, float scale2, short texture3, float scale3) {
        this.setVertices(z1, z2, z3, u1, u2, u3, v1, v2, v3, colour1, colour2, colour3, fog1, fog2, fog3);
        // Each blend weight is 1 at its own corner and 0 at the others, so the interpolated W1 +
        // W2 + W3 is 1 everywhere and each texture fades out towards the far corners.
        this.vertex1[W1] = 1.0F;
        this.vertex2[W1] = 0.0F;
        this.vertex3[W1] = 0.0F;
        this.vertex1[W2] = 0.0F;
        this.vertex2[W2] = 1.0F;
        this.vertex3[W2] = 0.0F;
        this.vertex1[W3] = 0.0F;
        this.vertex2[W3] = 0.0F;
        this.vertex3[W3] = 1.0F;
        this.fogColour = fogColour;
        // A texture of -1 stays null with size 0, which sample turns into white.
        this.texels = texture1 == -1 ? null : this.renderer.loadTextureRgb(texture1);
        this.texelSize = texture1 == -1 ? 0 : this.textureSide(texture1);
        this.texels2 = texture2 == -1 ? null : this.renderer.loadTextureRgb(texture2);
        this.texelSize2 = texture2 == -1 ? 0 : this.textureSide(texture2);
        this.texels3 = texture3 == -1 ? null : this.renderer.loadTextureRgb(texture3);
        this.texelSize3 = texture3 == -1 ? 0 : this.textureSide(texture3);
        this.scale1 = scale1;
        this.scale2 = scale2;
        this.scale3 = scale3;
        this.fill(MODE_MAPPED, y1, y2, y3, x1, x2, x3);
    }

    /** The depths, ARGB colours, texture coordinates and fog amounts of the three vertices of a textured fill. */
    private final void setVertices(float z1, float z2, float z3, float u1, float u2, float u3, float v1, float v2, float v3, int colour1, int colour2, int colour3, int fog1, int fog2, int fog3) {
        this.setDepths(z1, z2, z3);
        this.setColour(this.vertex1, colour1);
        this.setColour(this.vertex2, colour2);
        this.setColour(this.vertex3, colour3);
        this.vertex1[U] = u1;
        this.vertex2[U] = u2;
        this.vertex3[U] = u3;
        this.vertex1[V] = v1;
        this.vertex2[V] = v2;
        this.vertex3[V] = v3;
        // Fog amounts are stored as floats so that they interpolate like the other slots.
        this.vertex1[FOG] = fog1;
        this.vertex2[FOG] = fog2;
        this.vertex3[FOG] = fog3;
    }

    /** Side of the square loadTextureRgb builds for the texture: 64 where isOpaqueTexture holds, else the renderer's texture size. */
    private final int textureSide(short textureId) {
        return this.renderer.isOpaqueTexture(textureId) ? 64 : this.renderer.textureSize;
    }

    private final void setDepths(float z1, float z2, float z3) {
        this.vertex1[Z] = z1;
        this.vertex2[Z] = z2;
        this.vertex3[Z] = z3;
    }

    private final void setColour(float[] vertex, int colour) {
        // >>> keeps alpha unsigned: 0x80FF0000 gives A 128, where >> would give -128.
        vertex[A] = colour >>> 24;
        vertex[R] = colour >> 16 & 0xff;
        vertex[G] = colour >> 8 & 0xff;
        vertex[B] = colour & 0xff;
    }

    /**
     * Walks the rows from the top vertex down, with every value a plane over the triangle, and
     * draws the columns from the left edge up to, but not including, the right edge.
     */
    private final void fill(int mode, int y1, int y2, int y3, int x1, int x2, int x3) {
        // det is twice the signed area; zero means the corners lie on one line, so nothing is
        // drawn and the gradients below never divide by zero.
        float det = (float) (x2 - x1) * (y3 - y1) - (float) (x3 - x1) * (y2 - y1);
        if (det == 0.0F) {
            return;
        }
        int count = mode == MODE_FLAT ? 1 : mode == MODE_SHADED ? A : mode == MODE_TEXTURED ? W1 : COUNT;
        for (int i = 0; i < count; i++) {
            float d2 = this.vertex2[i] - this.vertex1[i];
            float d3 = this.vertex3[i] - this.vertex1[i];
            // The plane through the three corner values follows from Cramer's rule. For corners
            // (0,0), (10,0) and (0,10) with Z 0, 10 and 20, det is 100, stepX is 1 and stepY is 2,
            // so Z at (x, y) is x + 2y.
            this.stepX[i] = (d2 * (y3 - y1) - d3 * (y2 - y1)) / det;
            this.stepY[i] = (d3 * (x2 - x1) - d2 * (x3 - x1)) / det;
        }
        // Only the positions are sorted: vertex1 to vertex3 keep their call order, and the plane
        // is still measured from x1, y1.
        int topX = x1;
        int topY = y1;
        int midX = x2;
        int midY = y2;
        int bottomX = x3;
        int bottomY = y3;
        // Three compare-swaps order the corners by y: y values 5, 1 and 3 become top 1, mid 3 and
        // bottom 5.
        if (midY < topY) {
            int t = midY;
            midY = topY;
            topY = t;
            t = midX;
            midX = topX;
            topX = t;
        }
        if (bottomY < midY) {
            int t = bottomY;
            bottomY = midY;
            midY = t;
            t = bottomX;
            bottomX = midX;
            midX = t;
            if (midY < topY) {
                t = midY;
                midY = topY;
                topY = t;
                t = midX;
                midX = topX;
                topX = t;
            }
        }
        // Rows are clamped to the window, so rows above 0, and rows from maxY down, are skipped
        // rather than drawn.
        int firstRow = topY < 0 ? 0 : topY;
        int endRow = bottomY > this.maxY ? this.maxY : bottomY;
        int[] pixels = this.renderer.pixels;
        float[] depths = this.renderer.depthBuffer;
        // The row range is half-open, so a triangle's bottom row is left to a triangle that starts
        // there, and a shared horizontal edge is drawn once.
        for (int y = firstRow; y < endRow; y++) {
            // No division here can hit zero: bottomY > topY whenever a row runs, y < midY means
            // midY > topY, and the else branch runs only with midY <= y < bottomY.
            float longX = topX + (float) (bottomX - topX) * (y - topY) / (bottomY - topY);
            float shortX;
            if (y < midY) {
                shortX = topX + (float) (midX - topX) * (y - topY) / (midY - topY);
            } else {
                shortX = midX + (float) (bottomX - midX) * (y - midY) / (bottomY - midY);
            }
            // The columns drawn run from ceil of the left edge up to, but not including, ceil of
            // the right edge: edges at 2.3 and 6.0 cover columns 3, 4 and 5.
            int left = (int) Math.ceil(longX < shortX ? longX : shortX);
            int right = (int) Math.ceil(longX < shortX ? shortX : longX);
            if (this.clipped) {
                if (left < 0) {
                    left = 0;
                }
                if (right > this.clipBound) {
                    right = this.clipBound;
                }
            }
            // A span cut to nothing, or narrower than one column, is skipped.
            if (left >= right) {
                continue;
            }
            for (int i = 0; i < count; i++) {
                // The running values restart each row from the plane at (left, y), so rounding
                // error does not carry from row to row.
                this.current[i] = this.vertex1[i] + (left - x1) * this.stepX[i] + (y - y1) * this.stepY[i];
            }
            int index = this.rowOffsets[y] + left;
            for (int x = left; x < right; x++, index++) {
                float z = this.current[Z];
                // A smaller z is nearer, and a tie with the stored depth is not drawn; with
                // clipEnabled off, every pixel is drawn.
                if (!this.clipEnabled || z < depths[index]) {
                    this.plot(pixels, index, mode);
                    // Depth is written only for pixels that are actually drawn.
                    if (this.batching) {
                        depths[index] = z;
                    }
                }
                // The values step by stepX after every column, drawn or not, so they stay in line
                // with x.
                for (int i = 0; i < count; i++) {
                    this.current[i] += this.stepX[i];
                }
            }
        }
    }

    /**
     * Values taken between the pixel centres of an edge can step just past the vertex values,
     * so they are held to 0..255.
     */
    private static final int channel(float value) {
        // The cast truncates toward zero, so 255.7 becomes 255 and -0.4 becomes 0.
        int v = (int) value;
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    /**
     * The texel at u, v of a size by size texture, with u and v wrapping at 1.0; no texture
     * gives white, which leaves the colour it modulates unchanged.
     */
    private static final int sample(int[] texels, int size, float u, float v) {
        if (texels == null) {
            return 0xffffff;
        }
        // Java's % keeps the sign, so negatives are shifted back: with size 64, u -0.25 gives
        // floor -16, -16 % 64 is -16, and adding 64 gives column 48; u 1.5 gives 96 % 64 = 32.
        int column = (int) Math.floor(u * size) % size;
        int row = (int) Math.floor(v * size) % size;
        if (column < 0) {
            column += size;
        }
        if (row < 0) {
            row += size;
        }
        // texels must hold size * size entries, laid out row by row.
        return texels[row * size + column];
    }

    /**
     * Works out one pixel's colour from the mode and the running values, then writes it into
     * pixels[index].
     */
    private final void plot(int[] pixels, int index, int mode) {
        int red;
        int green;
        int blue;
        // Flat and shaded fills take their opacity from tint; textured fills replace it with the
        // vertex alpha below.
        int opacity = 255 - this.tint;
        if (mode == MODE_FLAT) {
            red = this.solidColour >> 16 & 0xff;
            green = this.solidColour >> 8 & 0xff;
            blue = this.solidColour & 0xff;
        } else {
            red = channel(this.current[R]);
            green = channel(this.current[G]);
            blue = channel(this.current[B]);
            if (mode >= MODE_TEXTURED) {
                opacity = channel(this.current[A]);
                float u = this.current[U];
                float v = this.current[V];
                int texel;
                if (mode == MODE_TEXTURED) {
                    texel = sample(this.texels, this.texelSize, u, v);
                } else {
                    float w1 = this.current[W1];
                    float w2 = this.current[W2];
                    float w3 = this.current[W3];
                    int texel1 = sample(this.texels, this.texelSize, u * this.scale1, v * this.scale1);
                    int texel2 = sample(this.texels2, this.texelSize2, u * this.scale2, v * this.scale2);
                    int texel3 = sample(this.texels3, this.texelSize3, u * this.scale3, v * this.scale3);
                    // Each channel is the weighted sum of the three texels, so red 200 at weight
                    // 0.25 and red 100 at weight 0.75 give 125; a null texture counts as white.
                    texel = channel((texel1 >> 16 & 0xff) * w1 + (texel2 >> 16 & 0xff) * w2 + (texel3 >> 16 & 0xff) * w3) << 16
                            | channel((texel1 >> 8 & 0xff) * w1 + (texel2 >> 8 & 0xff) * w2 + (texel3 >> 8 & 0xff) * w3) << 8
                            | channel((texel1 & 0xff) * w1 + (texel2 & 0xff) * w2 + (texel3 & 0xff) * w3);
                }
                // The texel scales the vertex colour: texel red 200 on vertex red 128 gives 200 *
                // 128 / 255 = 100.
                red = (texel >> 16 & 0xff) * red / 255;
                green = (texel >> 8 & 0xff) * green / 255;
                blue = (texel & 0xff) * blue / 255;
                int fog = channel(this.current[FOG]);
                // Fog moves each channel fog/255 of the way to fogColour: red 100 with fog red 200
                // and fog 51 gives 100 + 100 * 51 / 255 = 120.
                if (fog > 0) {
                    red += ((this.fogColour >> 16 & 0xff) - red) * fog / 255;
                    green += ((this.fogColour >> 8 & 0xff) - green) * fog / 255;
                    blue += ((this.fogColour & 0xff) - blue) * fog / 255;
                }
            }
        }
        // Additive mode applies only to flat and shaded fills and caps each sum at 255, so target
        // red 200 plus 100 at full opacity gives 255.
        if (this.additive && mode < MODE_TEXTURED) {
            int target = pixels[index];
            red = (target >> 16 & 0xff) + red * opacity / 255;
            green = (target >> 8 & 0xff) + green * opacity / 255;
            blue = (target & 0xff) + blue * opacity / 255;
            pixels[index] = (red > 255 ? 255 : red) << 16 | (green > 255 ? 255 : green) << 8 | (blue > 255 ? 255 : blue);
        } else if (opacity >= 255) {
            // A fully opaque pixel overwrites the target, and the written pixel has no alpha byte.
            pixels[index] = red << 16 | green << 8 | blue;
        } else {
            int target = pixels[index];
            // Blends by opacity out of 255: colour 255 over target 0 at opacity 128 gives 255 *
            // 128 / 255 = 128.
            int inverse = 255 - opacity;
            red = (red * opacity + (target >> 16 & 0xff) * inverse) / 255;
            green = (green * opacity + (target >> 8 & 0xff) * inverse) / 255;
            blue = (blue * opacity + (target & 0xff) * inverse) / 255;
            pixels[index] = red << 16 | green << 8 | blue;
        }
    }
}
