/*
 * Builds and draws one batch of faces that share a material. allocBuffer makes a native heap
 * buffer with 4 bytes per vertex, addVertexColor and addEndMarker write into it, and uploadBuffer
 * copies it into a texture buffer and drops the stream. setFaceBit marks chosen triangles per grid
 * cell in faceMasks, and render turns the marked triangles of the listed cells into an index
 * buffer and draws it. Colour writes after uploadBuffer find the stream null, so allocBuffer must
 * run again first.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

final class ModelBatch extends BaseData {
    float scale;
    private TextureBuffer texture;
    int baseX;
    /**
     * Holds one int per grid cell, indexed x + y * region.sizeX. Bit k selects the k-th triangle,
     * that is the three indices starting at 3k, in that cell's region.tileFaceIds list.
     */
    private int[] faceMasks;
    private GpuLandscape region;
    int baseY;
    private Stream stream;
    private RenderContext renderer;
    static ConstantValue constants  = new ConstantValue(14);
    /**
     * Counts setFaceBit calls, and render sizes the index buffer at 3 * updateCount. Setting a bit
     * that is already set still counts, so this is an upper bound on the triangles drawn.
     */
    int updateCount = 0;
    private NativeHeapBuffer heapBuffer;
    int modelId;
    int priority;
    static int instanceCount = 0;
    static int totalCount;

    public static void releasePool(byte b) {
        constants = null;
        if (b != 11) constants = null;
    }

    /**
     * With a material (modelId != -1), a nonzero blendAlpha first mixes the colour toward a grey
     * from shade, then tintAmount raises each channel. Last, any brightness other than 1 scales
     * the channels, each clamped to 0..255.
     */
    final void addVertexColor(int alpha, int color, int shade, int index, float brightness) {
        if (modelId != -1) {
            MaterialSettings material = renderer.owner.getSlot(modelId, 26769);
            int blend = material.blendAlpha & 0xFF;
            if (blend != 0 && material.type != 4) {
                int tintColor;
                if (shade >= 0) {
                    // 131586 is 0x020202, so shade 0..127 gives a grey with every channel at 2 *
                    // shade: shade 100 gives 200,200,200. Shade above 127 gives white, and
                    // negative shade gives black.
                    if (shade > 127) tintColor = 16777215;
                    else tintColor = 131586 * shade;
                } else {
                    tintColor = 0;
                }
                if (blend != 256) {
                    int inv = blend;
                    int keep = 256 - blend;
                    // Green is mixed apart from red and blue, which share one multiply, with
                    // weights keep and inv out of 256 and a shift of 8 at the end. Blend 64, for
                    // example, keeps 3/4 of the colour and adds 1/4 of the grey.
                    color = ((keep * (0xFF00 & color) + inv * (0xFF00 & tintColor)) & 0xFF0000) + (((color & 0xff00ff) * keep + (tintColor & 0xff00ff) * inv) & ~0xff00ff) >> 8;
                } else {
                    color = tintColor;
                }
            }
            int tint = 0xFF & material.tintAmount;
            if (tint != 0) {
                // The factor becomes (tint + 256) / 256 after the later shift by 8. With tint 128,
                // a channel of 200 gives 200 * 384 = 76800, capped at 65535, which ends as 255.
                tint += 256;
                int red = (0xFF & color >> 16) * tint;
                // ~red < -65536 is the same test as red > 65535.
                if (~red < -65536) red = 65535;
                int green = (0xFF & color >> 8) * tint;
                if (green > 65535) green = 65535;
                int blue = (color & 0xFF) * tint;
                if (blue > 65535) blue = 65535;
                color = (blue >> 8) + ((0x6300ff00 & red) << 8) - -(0xFF00 & green);
            }
        }
        if (brightness != 1.0F) {
            int red = 0xFF & color >> 16;
            int green = (color & 0xFF57) >> 8;
            int blue = 0xFF & color;
            int r = (int) (red * brightness);
            int g = (int) (green * brightness);
            if (r >= 0) {
                if (r > 255) r = 255;
            } else r = 0;
            if (g < 0) g = 0;
            else if (g > 255) g = 255;
            int b = (int) (blue * brightness);
            if (b >= 0) {
                if (b > 255) b = 255;
            } else b = 0;
            color = b | (g << 8 | r << 16);
        }
        // The three colour bytes of vertex index start at byte 4 * index. The fourth byte of each
        // entry is left for addEndMarker.
        stream.a(4 * index);
        // A colourOrder of 0 writes the low (blue) byte first, and any other value writes red
        // first.
        if (renderer.colourOrder == 0) {
            stream.b((byte) color);
            stream.b((byte) (color >> 8));
            stream.b((byte) (color >> 16));
        } else {
            stream.b((byte) (color >> 16));
            stream.b((byte) (color >> 8));
            stream.b((byte) color);
        }
        if (alpha != 255) {
            addVertexColor(90, -18, -61, 105, -0.11427838F);
        }
    }

    /**
     * Emits the vertex indices of every marked triangle in cells faces[0..count) and tracks the
     * smallest and largest index. It draws only if at least one triangle was written, passing
     * maxIdx - minIdx + 1 as the vertex count, so indices 10..25 give 16.
     */
    final void render(int flags, int[] faces, int count) {
        try {
            GlBufferAccess buffers = renderer.createIndexBuffer(3 * updateCount, (byte) -16);
            if (flags != 4) texture = null;
            Buffer buffer = buffers.createBuffer(true, true);
            if (buffer != null) {
                Stream bufferStream = renderer.mapBuffer(flags ^ 0xFFFFFF8F, buffer);
                int faceCount = 0;
                int minIdx = 32767;
                int maxIdx = -32768;
                // Both branches select the same triangles and differ only in writing each index
                // with Stream.c or Stream.d, as Stream.b() decides.
                if (Stream.b()) {
                    for (int f = 0; f < count; f++) {
                        int faceIdx = faces[f];
                        int mask = faceMasks[faceIdx];
                        short[] indices = region.tileFaceIds[faceIdx];
                        if (mask != 0 && indices != null) {
                            int bit = 0;
                            int j = 0;
                            while (j < indices.length) {
                                // A clear bit skips that triangle's three indices, so j stays
                                // aligned on triangle starts.
                                if ((mask & 1 << bit++) == 0) { j += 3; continue; }
                                for (int v = 0; v < 3; v++) {
                                    int idx = 0xFFFF & indices[j++];
                                    bufferStream.c(idx);
                                    if (idx > maxIdx) maxIdx = idx;
                                    if (idx < minIdx) minIdx = idx;
                                }
                                faceCount++;
                            }
                        }
                    }
                } else {
                    for (int f = 0; count > f; f++) {
                        int faceIdx = faces[f];
                        short[] indices = region.tileFaceIds[faceIdx];
                        int mask = faceMasks[faceIdx];
                        if (mask != 0 && indices != null) {
                            int bit = 0;
                            int j = 0;
                            while (j < indices.length) {
                                if ((1 << bit++ & mask) != 0) {
                                    for (int v = 0; v < 3; v++) {
                                        int idx = indices[j++] & 0xFFFF;
                                        if (maxIdx < idx) maxIdx = idx;
                                        if (idx < minIdx) minIdx = idx;
                                        bufferStream.d(idx);
                                    }
                                    faceCount++;
                                    continue;
                                }
                                j += 3;
                            }
                        }
                    }
                }
                // The index stream is finished before the buffer is checked and drawn.
                bufferStream.c();
                if (buffers.isEnabled(21106) && faceCount > 0) {
                    renderer.setCullMode((7 & region.renderFlags) != 0, modelId, (region.renderFlags & 8) != 0, flags ^ 0xFFFFFFA3);
                    if (renderer.offsetEnabled) renderer.setOffset(Integer.MAX_VALUE, baseX, baseY, priority);
                    // Texture coordinates are scaled by 1 / scale on both axes.
                    renderer.getTextureMatrix(false).initTransform(1.0F, false, 1.0F / scale, 1.0F / scale);
                    renderer.setDepthStates(RenderStates.state, (byte) -15);
                    renderer.bindBuffer(texture, 1, 11);
                    renderer.bindVertexLayout(region.vertexLayout, 0);
                    renderer.drawIndexed(1 + maxIdx - minIdx, -20951, buffers, ShaderParams.triangles, faceCount, 0, minIdx);
                    renderer.flush();
                }
            }
        } catch (RuntimeException e) {
            // Rethrows with the arguments recorded; the face array is shown only as null or
            // "{...}".
            throw ExceptionWrapper.wrap(e, "co.F(" + flags + ',' + (faces != null ? "{...}" : "null") + ',' + count + ')');
        }
    }

    /**
     * Finishes the colour stream and copies 4 * count bytes from the heap buffer into a new
     * texture buffer. It then clears both the stream and the heap buffer, so no colour writes are
     * possible until allocBuffer runs again.
     */
    final void uploadBuffer(int mode, int count) {
        if (mode <= 77) constants = null;
        stream.c();
        texture = renderer.createTextureBuffer(15159, false);
        texture.loadFromSource(-28776, 4 * count, heapBuffer, 4);
        stream = null;
        heapBuffer = null;
    }

    final void setFaceBit(boolean resetBase, int bit, int x, int y) {
        // ORs the triangle's bit into the mask of cell (x, y), using the same x + y * sizeX layout
        // that render reads.
        faceMasks[x + y * region.sizeX] = BitOps.setBit(faceMasks[x + y * region.sizeX], 1 << bit);
        updateCount++;
        if (resetBase) baseY = -14;
    }

    final void addEndMarker(int size, int count) {
        // With size 4, offset 4 * count + 3 is the fourth byte of entry count, the byte
        // addVertexColor leaves untouched.
        stream.a(size * count + 3);
        stream.b(-1);
    }

    final void allocBuffer(int tag, int count) {
        // tag ^ tag is always 0. The buffer holds 4 bytes per vertex, which matches the 4 * index
        // offsets in addVertexColor.
        heapBuffer = renderer.allocateHeapBuffer(4 * count, tag ^ tag, true);
        stream = new Stream(heapBuffer, 0, count * 4);
    }

    ModelBatch(GpuLandscape region, int modelId, int scale, int baseX, int baseY, int priority) {
        try {
            this.region = region;
            this.baseY = baseY;
            this.scale = scale;
            this.priority = priority;
            // The array has one mask per cell of the region's sizeX by sizeY grid, all zero, so no
            // triangle is drawn until setFaceBit marks it.
            faceMasks = new int[this.region.sizeX * this.region.sizeY];
            renderer = this.region.renderContext;
            this.baseX = baseX;
            this.modelId = modelId;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "co.<init>(" + (region != null ? "{...}" : "null") + ',' + modelId + ',' + scale + ',' + baseX + ',' + baseY + ',' + priority + ')');
        }
    }
}
