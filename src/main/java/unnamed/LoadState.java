/*
 * Each instance draws one shadow-map tile: drawFull packs the index lists of the tile's landscape
 * cells into the device's byte buffer and hands them to drawBatch, which uploads the alpha texture
 * first when dirty. The texture mirrors a 128 by 128 window of the owner's alphaBuffer, so code
 * changing that buffer must set dirty for the tile to pick it up. The statics are separate: a font
 * metrics cache and hashed, cosine-smoothed value noise.
 */
package unnamed;

import jaggl.OpenGL;

/**
 * One 128 by 128 tile of a TerrainRenderer's shadow map: an alpha texture copied from the
 * renderer's alphaBuffer at (originX, originY), uploaded again when dirty, and drawn over the
 * landscape cells of the tile. The statics hold login and map loading state, a cache of font
 * metrics and the value noise the terrain heights are made from.
 */
final class LoadState {
    static int value;
    /** Login stage: 0 while selecting, then 1 and 2. */
    static int stage;
    private static ObjectCache2 fontCache = new ObjectCache2(20);
    boolean dirty = true;
    private GlRenderContext device;
    private TerrainRenderer owner;
    private LandscapeSub2 landscape;
    private int tileX;
    private int tileY;
    private int tileShift;
    private int originX;
    private int originY;
    private GameTypeInfo texture;

    LoadState(GlRenderContext device, TerrainRenderer owner, LandscapeSub2 landscape, int tileX, int tileY, int tileShift, int originX, int originY) {
        this.device = device;
        this.owner = owner;
        this.landscape = landscape;
        this.tileX = tileX;
        this.tileY = tileY;
        this.tileShift = tileShift;
        this.originX = originX;
        this.originY = originY;
        // A 2D alpha texture (GL_TEXTURE_2D 3553, GL_ALPHA 6406), 128 texels per side.
        this.texture = new GameTypeInfo(device, 3553, 6406, 6406, 128, 128, true);
    }

    /** Copies the tile's part of the alpha buffer into the texture when it changed. */
    private final void upload() {
        if (!dirty)
            return;
        device.bindTexture(-5872, texture);
        // GL_UNPACK_ROW_LENGTH (3314) set to the stride lets GL read the window out of the wider
        // buffer; e.g. origin (128, 256) with stride 1024 starts at 262272. It is put back to 0 so
        // later uploads read packed rows.
        OpenGL.glPixelStorei(3314, owner.stride);
        OpenGL.glTexSubImage2Dub(3553, 0, 0, 0, 128, 128, 6406, 5121, owner.alphaBuffer, originX + originY * owner.stride);
        OpenGL.glPixelStorei(3314, 0);
        dirty = false;
    }

    /** Draws count indices of the given type from indices as triangles, with the tile's shadows. */
    final void drawBatch(int guard, byte[] indices, int type, int count) {
        upload();
        device.bindTexture(-5872, texture);
        // Two bytes per index, matching the GL_UNSIGNED_SHORT (5123) type drawFull passes.
        IndexBuffer batch = device.createIndexBuffer(2 * count, false, false, type, indices);
        device.drawIndexed(batch, (byte) 88, 4, 0, count);
    }

    /** Draws every landscape cell of the tile. */
    final void drawFull(byte guard) {
        PathResultY buffer = device.byteBuffer;
        buffer.position = 0;
        int count = 0;
        // The tile spans 1 << tileShift cells each way; tileShift 3 and tileX 2 cover x 16 to 23.
        int startX = tileX << tileShift;
        int startZ = tileY << tileShift;
        for (int z = startZ; z < startZ + (1 << tileShift); z++) {
            for (int x = startX; x < startX + (1 << tileShift); x++) {
                short[] indices = landscape.tileIndices[x + z * landscape.sizeX];
                if (indices == null)
                    continue;
                for (int i = 0; i < indices.length; i++) {
                    // Masking with 0xffff keeps indices above 32767 unsigned.
                    if (device.useVertexBuffers)
                        buffer.addShort(indices[i] & 0xffff);
                    else
                        buffer.writeShort(indices[i] & 0xffff, -99);
                    count++;
                }
            }
        }
        if (count > 0)
            drawBatch(guard, buffer.payload, 5123, count);
    }

    /** The metrics of font fontId, loaded once and then kept. */
    static final FontData loadFontData(byte guard, int fontId, RenderContext3 renderer) {
        // A null result is not stored, so a failed font load is tried again on the next call.
        FontData font = (FontData) fontCache.take(fontId, true);
        if (font == null) {
            font = FontLoader.loadFont(0, (byte) 127, RenderTarget.fontArchive, fontId);
            if (font != null)
                fontCache.store((byte) 0, font, fontId);
        }
        return font;
    }

    /** Hash noise from 0 to 255 at the lattice point (x, z). */
    private static final int noise(int x, int z) {
        int n = x + z * 57;
        n = n << 13 ^ n;
        // The 31-bit value shifted right by 19 and masked with 0xff always lands in 0 to 255.
        return (n * (n * n * 15731 + 789221) + 1376312589 & 0x7fffffff) >> 19 & 0xff;
    }

    /** Lattice noise smoothed with its eight neighbours. */
    private static final int smoothNoise(int x, int z) {
        int corners = noise(x - 1, z - 1) + noise(x + 1, z - 1) + noise(x - 1, z + 1) + noise(x + 1, z + 1);
        int sides = noise(x - 1, z) + noise(x + 1, z) + noise(x, z - 1) + noise(x, z + 1);
        // At most 1020/16 + 1020/8 + 255/4 = 63 + 127 + 63 = 253, so the sum stays in 0 to 255.
        return corners / 16 + sides / 8 + noise(x, z) / 4;
    }

    private static final int interpolate(int a, int b, int step, int scale) {
        int weight = 16384 - TextureLoader3.cosTable[8192 * step / scale] >> 1;
        // Weight 0 returns a and 16384 returns b, blending in 14-bit fixed point.
        return (a * (16384 - weight) >> 14) + (b * weight >> 14);
    }

    /**
     * Smoothed value noise from 0 to 255 at (x, z), with lattice points scale apart and cosine
     * interpolation between them.
     */
    static final int sample(int x, int scale, byte guard, int z) {
        int cellX = x / scale;
        // The mask equals x % scale only for a power-of-two scale and non-negative x; x 70 with
        // scale 32 gives cell 2, step 6.
        int stepX = x & scale - 1;
        int cellZ = z / scale;
        int stepZ = z & scale - 1;
        int top = interpolate(smoothNoise(cellX, cellZ), smoothNoise(cellX + 1, cellZ), stepX, scale);
        int bottom = interpolate(smoothNoise(cellX, cellZ + 1), smoothNoise(cellX + 1, cellZ + 1), stepX, scale);
        return interpolate(top, bottom, stepZ, scale);
    }
}
