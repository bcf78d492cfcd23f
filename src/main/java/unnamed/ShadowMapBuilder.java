/*
 * Builds a lit triangle mesh over the terrain tiles around a point light and draws it on demand.
 * The AnimationSequence supplies the light's centre (getWidth, getHeight, getDepth), falloff range
 * (getTotalFrames), packed colour (getDelay) and draw intensity (getSpeed). The constructor
 * derives a tile rectangle from centre and range, computes corner normals, counts indices, then
 * fills a vertex stream through emitLitVertex and an index buffer through writeIndex, retrying
 * until the index buffer is accepted. Only the GPU buffers, bounds and counts survive
 * construction; applyTileDecal draws them when a visible tile falls in the rectangle.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

final class ShadowMapBuilder extends BaseData {
    /**
     * Per-corner normal components, indexed [x - minX][z - minZ] and one larger than the tile
     * rectangle in each direction so every tile's far corners exist; filled in the constructor and
     * nulled once the mesh is built.
     */
    private float[][] normalY;
    private float[][] normalX;
    private GpuLandscape terrain;
    /**
     * Number of distinct vertices written so far, the id handed to the next one, and the vertex
     * count passed to drawIndexed. Shared edge vertices reuse ids, so it never exceeds
     * vertexCount.
     */
    private int nextVertexId;
    private int maxZ;
    private Stream vertexStream;
    private Stream bufferStream;
    private AnimationSequence sequence;
    private TextureBuffer textureBuffer;
    private GlBufferAccess glBuffer;
    /**
     * Maps packed tile-edge positions to vertex ids during construction so neighbouring tiles
     * share their edge vertices.
     */
    private BufferCache bufferCache;
    private float[][] normalZ;
    /**
     * Tile rectangle bounds, inclusive at both ends: minX..maxX and minZ..maxZ.
     */
    private int minX;
    /**
     * Number of indices counted in the first pass, three per triangle; it sizes the index buffer
     * and the 16-byte-per-vertex heap, and divided by 3 gives the triangle count drawn.
     */
    private int vertexCount;
    private RenderContext renderer;
    private int maxX;
    private int minZ;
    static int[][] entries;
    static int spareCount;
    static int spareCountB = 0;
    static boolean sharedFlag = false;

    /**
     * `entries` is always dropped. The redraw call only resets the shared matrix, because its
     * rotation argument truncates to a zero translation.
     */
    public static void clearSharedState(boolean redraw) {
        entries = (int[][]) null;
        if (redraw) {
            drawOverlay((byte) 18, -0.4869722453083953);
        }
    }

    /**
     * Emits one vertex at tile (tileX, tileZ) offset by (subX, subZ) world units and always writes
     * its index; x and z are the tile's offsets into the normal arrays. An edge vertex already in
     * bufferCache only has its existing id written. Otherwise the normal is taken or blended, lit
     * against the light centre, and written as three floats plus four colour bytes.
     */
    private final void emitLitVertex(int z, int tileZ, int x, int subZ, boolean static_arg, int tileX, int subX) {
        long cacheKey = -1L;
        int worldX = subX + (tileX << terrain.shift);
        int worldZ = subZ + (tileZ << terrain.shift);
        int worldY = this.terrain.interpolateHeight(worldZ, 0, worldX);
        if ((0x7f & subX) == 0 || (0x7f & subZ) == 0) {
            // vertices on tile edges are shared through a cache keyed by their packed position
            cacheKey = 0xffffL & worldX | (worldZ & 0xffffL) << 16;
            BaseData cached = this.bufferCache.get(cacheKey, 46);
            if (cached != null) {
                this.writeIndex(((InterfaceState) cached).index, (byte) -25);
                return;
            }
        }
        short vertexId = (short) this.nextVertexId++;
        // cacheKey stays -1 for points off the tile edges, so only edge vertices are registered in
        // the cache.
        if (~cacheKey != 0L) {
            this.bufferCache.put(55, cacheKey, new InterfaceState(vertexId));
        }
        float nrmX;
        float nrmY;
        float nrmZ;
        // At the four tile corners the stored corner normal is used as is; -1 == ~subZ is the same
        // test as subZ == 0.
        if (subX == 0 && -1 == ~subZ) {
            nrmY = this.normalY[x][z];
            nrmZ = this.normalZ[x][z];
            nrmX = this.normalX[x][z];
        } else if (this.terrain.tileSize == subX && subZ == 0) {
            nrmX = this.normalX[1 + x][z];
            nrmY = this.normalY[x - -1][z];
            nrmZ = this.normalZ[x + 1][z];
        } else if (this.terrain.tileSize == subX && this.terrain.tileSize == subZ) {
            nrmZ = this.normalZ[x - -1][1 + z];
            nrmX = this.normalX[1 + x][1 + z];
            nrmY = this.normalY[1 + x][1 + z];
        } else if (subX == 0 && this.terrain.tileSize == subZ) {
            nrmX = this.normalX[x][z - -1];
            nrmY = this.normalY[x][z + 1];
            nrmZ = this.normalZ[x][z - -1];
        } else {
            // Other points blend the four surrounding corner normals bilinearly, weighting by the
            // offset as a fraction of tileSize; e.g. subX 32 in a 128-wide tile gives 0.25.
            float fracX = (float) subX / (float) this.terrain.tileSize;
            float fracY = (float) subZ / (float) this.terrain.tileSize;
            float yl = this.normalX[x][z];
            float v2 = this.normalY[x][z];
            float v1 = this.normalZ[x][z];
            float v4 = this.normalY[x - -1][z];
            float v3 = this.normalX[1 + x][z];
            float v5 = v1 + (this.normalZ[x][1 + z] - v1) * fracX;
            float v6 = v2 + fracX * (this.normalY[x][z - -1] - v2);
            float v7 = yl + (this.normalX[x][1 + z] - yl) * fracX;
            float v8 = v4 + fracX * (this.normalY[1 + x][1 + z] - v4);
            float v9 = this.normalZ[x + 1][z];
            nrmX = (v3 + (this.normalX[1 + x][z - -1] - v3) * fracX - v7) * fracY + v7;
            nrmY = (v8 - v6) * fracY + v6;
            nrmZ = (v9 + fracX * (this.normalZ[x + 1][1 + z] - v9) - v5) * fracY + v5;
        }
        // Vector from the vertex to the light centre, normalised below so it can be dotted with
        // the unit normal.
        float dx = -worldX + this.sequence.getWidth(-16060);
        float dy = -worldY + this.sequence.getHeight((byte) -64);
        float dz = -worldZ + this.sequence.getDepth((byte) 27);
        float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        float invDist = 1.0F / dist;
        dx *= invDist;
        dy *= invDist;
        dz *= invDist;
        float t = dist / this.sequence.getTotalFrames(static_arg);
        if (!static_arg) {
            drawOverlay((byte) -25, 2.801130414468908D);
        }
        // Falloff is 1 - t² with t = dist / range, clamped to 0 beyond the range; the diffuse term
        // is clamped at 0 for surfaces facing away, and twice their product is capped at 1.
        // Example: dist at half the range gives 0.75, so a dot of 0.4 gives a factor of 0.6, while
        // a dot of 0.8 gives 1.2, capped to 1.
        float atten = 1.0F - t * t;
        if (atten < 0.0F) {
            atten = 0.0F;
        }
        float dot = dx * nrmX + dy * nrmY + nrmZ * dz;
        if (dot < 0.0F) {
            dot = 0.0F;
        }
        float factor = 2.0F * (atten * dot);
        if (factor > 1.0F) {
            factor = 1.0F;
        }
        // Each channel of the packed light colour is scaled by factor and capped at 255.
        int colorPacked = this.sequence.getDelay((byte) -75);
        int r = (int) ((float) ((colorPacked & 0xff79a9) >> 16) * factor);
        if (r > 255) {
            r = 255;
        }
        int g = (int) ((float) ((0xffe9 & colorPacked) >> 8) * factor);
        if (g > 255) {
            g = 255;
        }
        int b = (int) ((float) (colorPacked & 255) * factor);
        // Stream.b() picks which of the two float writers is used; writeIndex makes the same test
        // to choose between c and d.
        if (Stream.b()) {
            this.vertexStream.b((float) worldX);
            this.vertexStream.b((float) worldY);
            this.vertexStream.b((float) worldZ);
        } else {
            this.vertexStream.a((float) worldX);
            this.vertexStream.a((float) worldY);
            this.vertexStream.a((float) worldZ);
        }
        if (b > 255) {
            b = 255;
        }
        // `colourOrder` decides whether the colour bytes go out as r,g,b or b,g,r. Alpha is always
        // 255.
        if (this.renderer.colourOrder != 0) {
            this.vertexStream.b(r);
            this.vertexStream.b(g);
            this.vertexStream.b(b);
        } else {
            this.vertexStream.b(b);
            this.vertexStream.b(g);
            this.vertexStream.b(r);
        }
        // The alpha byte completes the 16-byte vertex of three 4-byte floats plus four colour
        // bytes, matching the stride given to loadFromSource.
        this.vertexStream.b(255);
        this.writeIndex(vertexId, (byte) -25);
    }

    /**
     * Copies the base matrix into the shared secondary target, applies fillSpan with the rotation
     * truncated toward zero (2.80 becomes 2, -0.49 becomes 0), and installs the result as the
     * renderer's transform.
     */
    static final void drawOverlay(byte static_arg, double rot) {
        ProgramShaderState.secondaryTarget.copyFrom(FastFill.baseMatrix);
        ProgramShaderState.secondaryTarget.fillSpan(0, 0, (int) rot);
        BaseDefinition.renderer.setTransformMatrix(ProgramShaderState.secondaryTarget);
    }

    /**
     * Forwards to InterfaceCache.openInterface with the arguments reordered as (pid, x, id,
     * archive, delayDocument) and 0 for the last two.
     */
    static final void dispatchRequest(Archive static_arg, int x, int y, boolean id, int pid, int delayDocument) {
        try {
            if (y != 16) {
                dispatchRequest(null, -126, -126, true, -93, -28);
            }
            InterfaceCache.openInterface(pid, x, id, static_arg, delayDocument, 0L, 0);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kma.C(" + (static_arg != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + id + ',' + pid + ',' + delayDocument + ')');
        }
    }

    /**
     * Writes one 16-bit index to the index buffer, but only when static_arg is -25; any other
     * value writes nothing.
     */
    private final void writeIndex(short value, byte static_arg) {
        if (static_arg == -25) {
            if (!Stream.b()) {
                this.bufferStream.d(value);
            } else {
                this.bufferStream.c(value);
            }
        }
    }

    /**
     * Draws the whole mesh once if any of its tiles is visible in a mask centred on (tileX,
     * tileZ). The first test rejects a missing buffer or a square of half-width half that misses
     * the rectangle. Tiles are then scanned until one whose offset lies strictly between -half and
     * half on both axes has a true mask entry at [diffX + half][diffZ + half]; e.g. with half 3,
     * offset (-2, 1) reads [1][4], so the mask must span at least 2 * half each way.
     */
    final void applyTileDecal(int tileX, boolean[][] visibilityMask, int half, byte static_arg, int tileZ) {
        try {
            if (this.glBuffer != null && tileX + half >= this.minX && maxX >= tileX + -half && this.minZ <= tileZ + half && tileZ - half <= maxZ) {
                for (int z = this.minZ; z <= maxZ; z++) {
                    for (int x = this.minX; x <= maxX; x++) {
                        int diffX = -tileX + x;
                        int diffZ = -tileZ + z;
                        // The ~ comparisons read as diffZ > -half and diffZ < half.
                        if (diffX > -half && diffX < half && ~diffZ < ~(-half) && ~half < ~diffZ && visibilityMask[diffX + half][diffZ - -half]) {
                            // The intensity is the sequence speed times 255, narrowed to a byte;
                            // the texture buffer holds the uploaded vertex data, and the draw
                            // covers vertexCount / 3 triangles over nextVertexId vertices.
                            this.renderer.setIntensity((byte) (int) (this.sequence.getSpeed(false) * 255.0F), 526460040);
                            this.renderer.bindBuffer(this.textureBuffer, 0, 11);
                            this.renderer.bindVertexLayout(this.renderer.vertexLayout, 0);
                            this.renderer.drawIndexed(this.nextVertexId, static_arg ^ 0xffffae11, this.glBuffer, ShaderParams.triangles, this.vertexCount / 3, 0, 0);
                            return;
                        }
                    }
                }
                if (static_arg == 56) {
                    return;
                }
                this.writeIndex((short) 96, (byte) -77);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kma.B(" + tileX + ',' + (visibilityMask != null ? "{...}" : "null") + ',' + half + ',' + static_arg + ',' + tileZ + ')');
        }
    }

    /**
     * Returns true for any flags other than -2; with -2, only kinds 1 and 7 give false.
     */
    static final boolean isPassableKind(int kind, int flags) {
        if (flags != -2) {
            return true;
        }
        return kind != 1 && kind != 7;
    }

    ShadowMapBuilder(RenderContext renderContext, GpuLandscape landscape, AnimationSequence sequence, int[] ids) {
        try {
            this.terrain = landscape;
            this.renderer = renderContext;
            this.sequence = sequence;
            // margin is the falloff range minus half a tile, and the bounds are the light centre
            // plus or minus margin, shifted down to tiles. Example with tileSize 128, shift 7,
            // centre x 1000 and range 300: margin 236, minX 764 >> 7 = 5, maxX 1236 >> 7 = 9, so
            // width is 5 and the normal arrays are 6 wide.
            int margin = -(landscape.tileSize >> 1) + this.sequence.getTotalFrames(true);
            this.minX = this.sequence.getWidth(-16060) - margin >> landscape.shift;
            this.maxX = this.sequence.getWidth(-16060) - -margin >> landscape.shift;
            this.minZ = this.sequence.getDepth((byte) 27) - margin >> landscape.shift;
            this.maxZ = this.sequence.getDepth((byte) 27) + margin >> landscape.shift;
            int width = -this.minX + (this.maxX + 1);
            int height = -this.minZ + (this.maxZ - -1);
            this.normalX = new float[1 + width][height + 1];
            this.normalZ = new float[1 + width][height - -1];
            this.normalY = new float[1 + width][height - -1];
            // Corner normals come from central height differences, hx across x and hz across z,
            // with a fixed up component of -256 before normalising, so flat ground yields (0, -1,
            // 0); corners on or past the map border keep the zero vector.
            for (int z = 0; z <= height; z++) {
                int tz = z - -this.minZ;
                if (tz > 0 && tz < this.terrain.sizeY - 1) {
                    for (int x = 0; x <= width; x++) {
                        int tx = this.minX + x;
                        if (tx > 0 && this.terrain.sizeX - 1 > tx) {
                            int hx = landscape.getHeightAt(1, tx + 1, tz) + -landscape.getHeightAt(1, tx - 1, tz);
                            int hz = landscape.getHeightAt(1, tx, tz + 1) - landscape.getHeightAt(1, tx, tz - 1);
                            float invLen = (float) (1.0D / Math.sqrt(256 /* normal up component */
                                    * 256 + hx * hx + hz * hz));
                            this.normalX[x][z] = invLen * (float) hx;
                            this.normalY[x][z] = -256.0F * invLen;
                            this.normalZ[x][z] = (float) hz * invLen;
                        }
                    }
                }
            }
            // The first pass only counts indices so the buffers can be sized. ids is read in the
            // same row-major order as the tile loops: kind 0 or missing face colours add nothing,
            // kind 1 adds three per face whose three entries are all not -1, and any other kind
            // adds one triangle.
            int index = 0;
            for (int z = this.minZ; this.maxZ >= z; z++) {
                // ~z > -1 means z < 0 and ~sizeY >= ~z means z >= sizeY; such rows read no ids.
                if (~z > -1 || ~landscape.sizeY >= ~z) {
                    index += -this.minX + this.maxX;
                } else {
                    for (int x = this.minX; x <= this.maxX; x++) {
                        if (x >= 0 && landscape.sizeX > x) {
                            int kind = ids[index];
                            int[] faces = landscape.tileFaceColors[x][z];
                            if (faces != null && ~kind != -1) {
                                if (kind != 1) {
                                    this.vertexCount += 3;
                                } else {
                                    for (int i = 0; ~faces.length < ~i; i += 3) {
                                        if (~faces[i] != 0 && faces[i + 1] != -1 && ~faces[i + 2] != 0) {
                                            this.vertexCount += 3;
                                        }
                                    }
                                }
                            }
                        }
                        index++;
                    }
                }
            }
            if (this.vertexCount > 0) {
                this.bufferCache = new BufferCache(MathUtil2.hashCapacity(this.vertexCount, 56));
                this.glBuffer = this.renderer.createBufferHandle((byte) 100, false);
                this.glBuffer.setParam(this.vertexCount, 30736);
                // Sizing the heap at 16 bytes per index is enough because sharing keeps
                // nextVertexId at most vertexCount.
                NativeHeapBuffer heapBuffer = this.renderer.allocateHeapBuffer(16 * this.vertexCount, 0, false);
                this.vertexStream = new Stream(heapBuffer);
                // Loops until createBuffer returns a buffer, then fills it. If isEnabled rejects
                // the filled buffer, the vertex stream is rewound, the cache cleared and ids
                // restarted at zero before regenerating, so no stale cached id points at a
                // discarded vertex.
                while (true) {
                    Buffer buffer = this.glBuffer.createBuffer(true, true);
                    if (buffer != null) {
                        this.bufferStream = new Stream(buffer);
                        int indexKind = 0;
                        int zCounter = 0;
                        for (int z = this.minZ; this.maxZ >= z; z++) {
                            if (~z > -1 || ~landscape.sizeY >= ~z) {
                                indexKind += -this.minX + this.maxX;
                            } else {
                                int xCounter = 0;
                                for (int x = this.minX; this.maxX >= x; x++) {
                                    if (x >= 0 && landscape.sizeX > x) {
                                        int kind = ids[indexKind];
                                        int[] faces = landscape.tileFaceColors[x][z];
                                        if (faces != null && kind != 0) {
                                            // Kind 1 walks its faces three entries at a time,
                                            // emitting per-face vertex offsets for valid faces and
                                            // skipping any face with a -1 entry, the same test as
                                            // the counting pass.
                                            if (kind == 1) {
                                                int[] vxOffsets = this.terrain.tileVertexX[x][z];
                                                int[] vzOffsets = this.terrain.tileVertexY[x][z];
                                                int vi = 0;
                                                while (faces.length > vi) {
                                                    if (~faces[vi] != 0 && ~faces[vi + 1] != 0 && ~faces[vi + 2] != 0) {
                                                        this.emitLitVertex(zCounter, z, xCounter, vzOffsets[vi], true, x, vxOffsets[vi]);
                                                        vi++;
                                                        this.emitLitVertex(zCounter, z, xCounter, vzOffsets[vi], true, x, vxOffsets[vi]);
                                                        vi++;
                                                        this.emitLitVertex(zCounter, z, xCounter, vzOffsets[vi], true, x, vxOffsets[vi]);
                                                        vi++;
                                                    } else {
                                                        vi += 3;
                                                    }
                                                }
                                            } else if (kind != 3) {
                                                if (kind == 2) {
                                                    this.emitLitVertex(zCounter, z, xCounter, 0, true, x, this.terrain.tileSize);
                                                    this.emitLitVertex(zCounter, z, xCounter, this.terrain.tileSize, true, x, this.terrain.tileSize);
                                                    this.emitLitVertex(zCounter, z, xCounter, 0, true, x, 0);
                                                } else if (kind == 5) {
                                                    this.emitLitVertex(zCounter, z, xCounter, this.terrain.tileSize, true, x, this.terrain.tileSize);
                                                    this.emitLitVertex(zCounter, z, xCounter, this.terrain.tileSize, true, x, 0);
                                                    this.emitLitVertex(zCounter, z, xCounter, 0, true, x, this.terrain.tileSize);
                                                } else if (kind == 4) {
                                                    this.emitLitVertex(zCounter, z, xCounter, this.terrain.tileSize, true, x, 0);
                                                    this.emitLitVertex(zCounter, z, xCounter, 0, true, x, 0);
                                                    this.emitLitVertex(zCounter, z, xCounter, this.terrain.tileSize, true, x, this.terrain.tileSize);
                                                }
                                            } else {
                                                this.emitLitVertex(zCounter, z, xCounter, 0, true, x, 0);
                                                this.emitLitVertex(zCounter, z, xCounter, 0, true, x, this.terrain.tileSize);
                                                this.emitLitVertex(zCounter, z, xCounter, this.terrain.tileSize, true, x, 0);
                                            }
                                        }
                                    }
                                    // xCounter and zCounter keep the normal-array offsets in step
                                    // with x - minX and z - minZ, advancing for every tile or row
                                    // visited.
                                    xCounter++;
                                    indexKind++;
                                }
                            }
                            zCounter++;
                        }
                        this.bufferStream.c();
                        // Once the index buffer is accepted, the vertex stream is finished and 16
                        // * nextVertexId bytes are uploaded into a new texture buffer with a
                        // 16-byte stride.
                        if (this.glBuffer.isEnabled(21106)) {
                            this.vertexStream.c();
                            this.textureBuffer = this.renderer.createTextureBuffer(15159, false);
                            this.textureBuffer.loadFromSource(-28776, 16 * this.nextVertexId, heapBuffer, 16);
                            break;
                        }
                        this.vertexStream.a(0);
                        this.bufferCache.clear(0);
                        this.nextVertexId = 0;
                    }
                }
            } else {
                // With no indices both GPU buffers stay null, and applyTileDecal then draws
                // nothing.
                this.textureBuffer = null;
                this.glBuffer = null;
            }
            // Construction-time data is released; only the bounds, counts, glBuffer and
            // textureBuffer are kept for applyTileDecal.
            float[][] nullFloat = null;
            this.normalZ = nullFloat;
            this.normalY = nullFloat;
            this.normalX = nullFloat;
            this.bufferCache = null;
            this.vertexStream = null;
            this.bufferStream = null;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kma.<init>(" + (renderContext != null ? "{...}" : "null") + ',' + (landscape != null ? "{...}" : "null") + ',' + (sequence != null ? "{...}" : "null") + ',' + (ids != null ? "{...}" : "null") + ')');
        }
    }
}
