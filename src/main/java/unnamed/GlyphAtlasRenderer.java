/*
 * Draws text from 256 glyph sprites packed into one 16x16 texture atlas, with one display list per
 * glyph holding a textured quad. The constructor builds the atlas, either alpha-only or full
 * colour, and records each quad; fa binds the atlas, sets texture combining, translates to the pen
 * position and calls the glyph's list. drawGlyph does the same while also sampling a second
 * texture from a RenderBase2, projected in object space relative to an origin.
 */
package unnamed;

import jaggl.OpenGL;

final class GlyphAtlasRenderer extends FontRenderer {

    private GameTypeInfo atlas;
    private GlyphList glyphList;
    /**
     * True for an alpha-only atlas, which takes the same combine setup as a shadow draw.
     */
    private boolean alphaMode;
    private GlRenderContext renderer;

    /**
     * Samples base's texture on unit 1 so that object position (originX, originY) maps to texture
     * coordinate (0, 0).
     */
    @Override
    final void drawGlyph(char c, int x, int y, int color, boolean shadow, RenderBase2 base, int originX, int originY) {
        GameTypeInfo glyphAtlas = ((GlRenderBase2) base).texture;
        renderer.resetTextureEnvironment((byte) -11);
        renderer.bindTexture(-5872, atlas);

        if (!alphaMode && !shadow) {
            renderer.setTextureCombine(7681, (byte) 80, 7681);
        } else {
            renderer.setTextureCombine(7681, (byte) 127, 8448);
            renderer.setTexEnvRgbSource(0, (byte) -105, 34168, 768);
        }
        renderer.setActiveTexture(1, 33984);
        renderer.bindTexture(-5872, glyphAtlas);
        renderer.setTextureCombine(7681, (byte) 72, 8448);
        renderer.setTexEnvRgbSource(0, (byte) 122, 34168, 768);
        // generate texture coordinates for the second unit from object-space position
        OpenGL.glTexGeni(8192, 9472, 9216);
        OpenGL.glTexGeni(8193, 9472, 9216);
        float scaleX = glyphAtlas.uMax / glyphAtlas.width;
        float scaleY = glyphAtlas.vMax / glyphAtlas.height;
        // The plane gives s = (x - originX) * uMax / width in the glyph's object coordinates; with
        // originX 0 and a 256-wide base, x 10 samples s = 10 / 256 * uMax.
        OpenGL.glTexGenfv(8192, 9474, new float[]{scaleX, 0.0f, 0.0f, (-originX * scaleX)}, 0);
        OpenGL.glTexGenfv(8193, 9474, new float[]{0.0f, scaleY, 0.0f, (-originY * scaleY)}, 0);
        OpenGL.glEnable(3168);
        OpenGL.glEnable(3169);
        // The ARGB colour's top byte becomes alpha, so 0x80FF0000 draws red at half opacity.
        OpenGL.glColor4ub((byte)(color >> 16), (byte)(color >> 8), (byte)color, (byte)(color >> 24));
        OpenGL.glTranslatef(x, y, 0.0f);
        glyphList.callList(c, -16777216);
        // The matrix is reset to identity, not restored, so callers must not depend on a transform
        // set before the call.
        OpenGL.glLoadIdentity();
        OpenGL.glDisable(3168);
        OpenGL.glDisable(3169);
        // Teardown mirrors setup: unit 1's combine and binding are restored, unit 0 made active
        // again, and unit 0's RGB source reset only where it was changed.
        renderer.setTexEnvRgbSource(0, (byte) -75, 5890, 768);
        renderer.setTextureCombine(8448, (byte) 107, 8448);
        renderer.bindTexture(-5872, null);
        renderer.setActiveTexture(0, 33984);

        if (alphaMode || shadow) {
            renderer.setTexEnvRgbSource(0, (byte) 86, 5890, 768);
        }
    }

    /**
     * Each glyph gets a square cell as wide as the largest sprite width or height; sprites must
     * hold 256 non-null entries, indexed by character code.
     */
    GlyphAtlasRenderer(GlRenderContext renderer, FontData font, IndexedSprite[] sprites, boolean useAlpha) {
        super(renderer, font);
        this.renderer = renderer;
        int maxSize = 0;

        for (int index = 0; index < 256; index++) {
            IndexedSprite sprite = sprites[index];
            if (sprite.height > maxSize) {
                maxSize = sprite.height;
            }
            if (sprite.width > maxSize) {
                maxSize = sprite.width;
            }
        }

        // 16x16 grid of glyph cells
        int size = maxSize * 16;

        if (useAlpha) {
            byte[] bytes = new byte[size * size];

            for (int index = 0; index < 256; index++) {
                IndexedSprite sprite = sprites[index];
                int height = sprite.height;
                int width = sprite.width;
                int originX = (index % 16) * maxSize;
                // With maxSize 12 the atlas is 192 wide; glyph 65 sits in column 1, row 4, so it
                // starts at 12 + 4 * 12 * 192 = 9228.
                int dstIndex = originX + (index / 16) * maxSize * size;
                int srcIndex = 0;

                if (sprite.alpha == null) {
                    byte[] indices = sprite.pixels;
                    for (int row = 0; row < height; row++) {
                        for (int col = 0; col < width; col++) {
                            // Without alpha data, palette index 0 becomes transparent and every
                            // other index fully opaque.
                            bytes[dstIndex++] = (byte)(indices[srcIndex++] == 0 ? 0 : -1);
                        }
                        // Skipping size - width reaches the start of the glyph's next row in the
                        // atlas.
                        dstIndex += size - width;
                    }
                } else {
                    byte[] alpha = sprite.alpha;
                    for (int row = 0; row < height; row++) {
                        for (int col = 0; col < width; col++) {
                            bytes[dstIndex++] = alpha[srcIndex++];
                        }
                        dstIndex += size - width;
                    }
                }
            }

            atlas = AsyncArchiveLoader.createTextureObject(size, bytes, (byte) 113, size, false, renderer, 6406, 6406);
            alphaMode = true;
        } else {
            int[] ints = new int[size * size];

            for (int index = 0; index < 256; index++) {
                IndexedSprite sprite = sprites[index];
                int[] palette = sprite.palette;
                byte[] alpha = sprite.alpha;
                byte[] indices = sprite.pixels;
                int height = sprite.height;
                int width = sprite.width;
                int originX = (index % 16) * maxSize;
                int dstIndex = originX + (index / 16) * maxSize * size;
                int srcIndex = 0;

                if (alpha != null) {
                    for (int row = 0; row < height; row++) {
                        for (int col = 0; col < width; col++) {
                            // Shifting the signed alpha byte by 24 keeps just its own eight bits
                            // in the top byte.
                            ints[dstIndex++] = (alpha[srcIndex] << 24) | palette[indices[srcIndex] & 0xFF];
                            srcIndex++;
                        }
                        dstIndex += size - width;
                    }
                } else {
                    for (int row = 0; row < height; row++) {
                        for (int col = 0; col < width; col++) {
                            byte value;
                            if ((value = indices[srcIndex++]) != 0) {
                                ints[dstIndex++] = 0xFF000000 | palette[value & 0xFF];
                            } else {
                                // Index 0 leaves the zero-initialised pixel fully transparent.
                                dstIndex++;
                            }
                        }
                        dstIndex += size - width;
                    }
                }
            }

            atlas = TextureBuilder.buildTexture(false, ints, 1361417952, size, renderer, size, 0, 0);
            alphaMode = false;
        }

        atlas.setFiltering(false, 0);
        glyphList = new GlyphList(renderer, 256);
        float scaleX = atlas.uMax / atlas.width;
        float scaleY = atlas.vMax / atlas.height;

        for (int index = 0; index < 256; index++) {
            IndexedSprite sprite = sprites[index];
            int height = sprite.height;
            int width = sprite.width;
            int offsetY = sprite.offsetY;
            int offsetX = sprite.offsetX;
            float cellX = (index % 16) * maxSize;
            float cellY = (index / 16) * maxSize;
            float u0 = cellX * scaleX;
            float v0 = cellY * scaleY;
            float u1 = (cellX + width) * scaleX;
            float v1 = (cellY + height) * scaleY;

            // Quads sit at the sprite's offsets with its own size; v is vMax minus the cell
            // position, flipping rows vertically.
            glyphList.beginList(-16777216, index);
            OpenGL.glBegin(7);
            OpenGL.glTexCoord2f(u0, atlas.vMax - v0);
            OpenGL.glVertex2i(offsetX, offsetY);
            OpenGL.glTexCoord2f(u0, atlas.vMax - v1);
            OpenGL.glVertex2i(offsetX, offsetY + height);
            OpenGL.glTexCoord2f(u1, atlas.vMax - v1);
            OpenGL.glVertex2i(offsetX + width, offsetY + height);
            OpenGL.glTexCoord2f(u1, atlas.vMax - v0);
            OpenGL.glVertex2i(offsetX + width, offsetY);
            OpenGL.glEnd();
            glyphList.endList(-16777216);
        }
    }

    @Override
    final void fa(char c, int x, int y, int color, boolean shadow) {
        renderer.resetTextureEnvironment((byte) -11);
        renderer.bindTexture(-5872, atlas);

        if (!alphaMode && !shadow) {
            renderer.setTextureCombine(7681, (byte) 107, 7681);
        } else {
            renderer.setTextureCombine(7681, (byte) 116, 8448);
            renderer.setTexEnvRgbSource(0, (byte) -80, 34168, 768);
        }

        OpenGL.glColor4ub((byte)(color >> 16), (byte)(color >> 8), (byte)color, (byte)(color >> 24));
        OpenGL.glTranslatef(x, y, 0.0f);
        glyphList.callList(c, -16777216);
        OpenGL.glLoadIdentity();

        if (alphaMode || shadow) {
            renderer.setTexEnvRgbSource(0, (byte) -43, 5890, 768);
        }
    }
}
