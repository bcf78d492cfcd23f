/*
 * Keeps vertex and face arrays that animation and placement calls edit in place, plus two caches
 * derived from them. One cache is the bounds and radii (computeBounds, guarded by boundsValid);
 * the other is the lit corner colours and vertex normals (light, guarded by lit). A call that
 * moves vertices clears boundsValid, and a call that alters normals or colours clears lit, so the
 * next query or draw rebuilds what it needs. A draw projects every vertex into static scratch
 * arrays and then fills each visible face through the calling thread's Rasterizer. When the
 * context runs several threads, beginFrame and endFrame give each model to one frame at a time.
 */
package unnamed;

/**
 * Model of the software renderer: vertices, faces with HSL colours and transparency, lit per
 * vertex from the ambient and contrast it was built with, transformed in place and drawn through
 * the thread's rasteriser.
 */
final class JavaModel extends RenderBase {
    /**
     * Current length of the static projection arrays; project only ever raises it.
     */
    static int capacity;
    /**
     * The vertex count the toolkit was set up for (SoftwareRenderContext.setFlag); also the length
     * of the frame id table of each thread's RenderState2.
     */
    static int initialCapacity;
    /**
     * Scratch arrays shared by every model: project fills them and the draw or hit test that
     * follows reads them, so they hold only the model projected last.
     */
    private static int[] projectedX = new int[0];
    private static int[] projectedY = new int[0];
    private static float[] projectedZ = new float[0];
    /**
     * point receives a position from drawBlended and cameraPoint its camera-space form; every
     * toCamera call overwrites both.
     */
    private static final int[] point = new int[3];
    private static final float[] cameraPoint = new float[3];

    private final SoftwareRenderContext context;
    /**
     * Set by the constructors and by s, and returned by ua; nothing else here reads it.
     */
    private int mode;
    /**
     * Returned by getFlags and carried over to derived models.
     */
    private int featureMask;
    /**
     * ambient and contrast are the inputs of shade; changing either one through C or LA clears
     * lit.
     */
    private int ambient;
    private int contrast;
    int vertexCount;
    int[] vertexX;
    int[] vertexY;
    int[] vertexZ;
    /**
     * Bit flags per vertex; selected and prepareModel keep only the vertices that share a bit with
     * their mask. A null array lets every vertex through.
     */
    private short[] vertexFlags;
    int faceCount;
    /**
     * Corner vertex indices of each face, shared with the source data and with derived models, so
     * v swaps the array references rather than their contents.
     */
    short[] faceA;
    short[] faceB;
    short[] faceC;
    /**
     * HSL colour per face: 6 bits of hue from bit 10, 3 bits of saturation from bit 7 and 7 bits
     * of lightness; 0xfffe marks a face that is not drawn.
     */
    short[] faceColor;
    /**
     * -1 means untextured; a textured face is lit with colour 127 instead of its own colour.
     */
    short[] faceTexture;
    /**
     * Transparency per face, handed to the rasteriser as tint; type 5 steps and loadData write it
     * in place.
     */
    byte[] faceAlpha;
    /**
     * Bit 0 set means the face is shaded as a whole from its face normal.
     */
    private byte[] faceType;
    /**
     * Label group number to vertex or face indices, built from the data's labels; null when there
     * are none, which makes group steps do nothing.
     */
    private int[][] vertexGroups;
    private int[][] faceGroups;
    /**
     * Lit colour of each face corner, with colourC set to -2 for a hidden face; only light and
     * relight write them.
     */
    private int[] colourA;
    private int[] colourB;
    private int[] colourC;
    /**
     * Sums of the face normals around each vertex, which shade reads and drawFrom merges across
     * models.
     */
    private int[] normalX;
    private int[] normalY;
    private int[] normalZ;
    private TexturedFace[] texturedFaces;
    private ModelLabel[] labels;
    /**
     * lit guards the colour and normal arrays, and boundsValid guards the bounds and radius
     * fields.
     */
    private boolean lit;
    private boolean boundsValid;
    /**
     * Set by render when any face overlaps the raster, and reported by isVisible.
     */
    private boolean onScreen;
    /**
     * Claim flag of beginFrame and endFrame, read and written only under the model's monitor.
     */
    private boolean busy;
    /**
     * Rounded-up square roots of the largest squared distance from the model origin, over x, y, z
     * for radius and over x, z for footprintRadius.
     */
    private int radius;
    private int footprintRadius;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int minZ;
    private int maxZ;
    /**
     * Pivot of the rotate and scale steps, set by a type 0 step, copied to derived models and
     * cleared by reset.
     */
    private int originX;
    private int originY;
    private int originZ;

    /** An empty model of the context, kept by each thread's RenderState2 for reuse. */
    JavaModel(SoftwareRenderContext context) {
        this.context = context;
    }

    /**
     * Copies what the steps edit (positions, colours, textures, transparency) and shares the face
     * index, flag, textured face and label arrays with data.
     */
    JavaModel(SoftwareRenderContext context, ModelData2 data, int flags, int ambient, int contrast, int mask) {
        this.context = context;
        this.mode = flags;
        this.featureMask = mask;
        this.ambient = ambient;
        this.contrast = contrast;
        this.vertexCount = data.vertexCount;
        // copy pads with zeros, so missing coordinate arrays give a flat model at the origin.
        this.vertexX = copy(data.vertexX, vertexCount);
        this.vertexY = copy(data.vertexY, vertexCount);
        this.vertexZ = copy(data.vertexZ, vertexCount);
        this.vertexFlags = data.vertexFlags;
        this.faceCount = data.faceCount;
        this.faceA = data.faceA;
        this.faceB = data.faceB;
        this.faceC = data.faceC;
        // Data without colours gives every face colour 0.
        this.faceColor = data.faceColor != null ? ChannelState.copyShorts(faceCount, data.faceColor, (byte) -37) : new short[faceCount];
        this.faceTexture = new short[faceCount];
        for (int f = 0; f < faceCount; f++)
            faceTexture[f] = data.faceTexture == null ? -1 : data.faceTexture[f];
        this.faceAlpha = new byte[faceCount];
        // Data without face bytes leaves every transparency at 0.
        if (data.faceData != null)
            System.arraycopy(data.faceData, 0, faceAlpha, 0, faceCount);
        this.faceType = data.faceFlags;
        if (data.vertexLabel != null)
            this.vertexGroups = data.buildVertexGroups(true, (byte) -100);
        if (data.faceLabel != null)
            this.faceGroups = data.buildVertexLabelGroups(0);
        this.texturedFaces = data.texturedFaces;
        this.labels = data.labels;
    }

    /**
     * Derived model for animation: it gets its own vertex, colour, texture and transparency
     * arrays, so steps on it leave src unchanged.
     */
    private JavaModel(JavaModel src, int flags) {
        this.context = src.context;
        this.mode = flags;
        this.featureMask = src.featureMask;
        this.ambient = src.ambient;
        this.contrast = src.contrast;
        this.vertexCount = src.vertexCount;
        this.vertexX = copy(src.vertexX, vertexCount);
        this.vertexY = copy(src.vertexY, vertexCount);
        this.vertexZ = copy(src.vertexZ, vertexCount);
        this.vertexFlags = src.vertexFlags;
        this.faceCount = src.faceCount;
        this.faceA = src.faceA;
        this.faceB = src.faceB;
        this.faceC = src.faceC;
        this.faceColor = ClanSettings.copyShortArray(src.faceColor, (byte) 57);
        this.faceTexture = ClanSettings.copyShortArray(src.faceTexture, (byte) 57);
        // Cloned because type 5 steps and loadData write the transparency in place.
        this.faceAlpha = src.faceAlpha.clone();
        this.faceType = src.faceType;
        this.vertexGroups = src.vertexGroups;
        this.faceGroups = src.faceGroups;
        this.texturedFaces = src.texturedFaces;
        this.labels = src.labels;
        this.originX = src.originX;
        this.originY = src.originY;
        this.originZ = src.originZ;
        this.lit = src.lit;
        // Lit colours and normals are shared rather than copied: light replaces them with new
        // arrays and drawFrom clones them before writing, so neither model writes through the
        // other.
        this.colourA = src.colourA;
        this.colourB = src.colourB;
        this.colourC = src.colourC;
        this.normalX = src.normalX;
        this.normalY = src.normalY;
        this.normalZ = src.normalZ;
    }

    /**
     * A null source gives zeros; otherwise values must hold at least count entries.
     */
    private static int[] copy(int[] values, int count) {
        int[] result = new int[count];
        if (values != null)
            System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    private final void changed() {
        boundsValid = false;
        lit = false;
    }

    private final void computeBounds() {
        // The cached bounds stay valid until a vertex edit clears boundsValid.
        if (boundsValid)
            return;
        minX = minY = minZ = Integer.MAX_VALUE;
        maxX = maxY = maxZ = Integer.MIN_VALUE;
        long footprint = 0L;
        long sphere = 0L;
        for (int v = 0; v < vertexCount; v++) {
            int x = vertexX[v];
            int y = vertexY[v];
            int z = vertexZ[v];
            if (x < minX) minX = x;
            if (x > maxX) maxX = x;
            if (y < minY) minY = y;
            if (y > maxY) maxY = y;
            if (z < minZ) minZ = z;
            if (z > maxZ) maxZ = z;
            // Squares are summed as longs so that large coordinates cannot overflow. A lone vertex
            // (3, 4, 0) gives flat 9 and sphere 25, so footprintRadius 3 and radius 5.
            long flat = (long) x * x + (long) z * z;
            if (flat > footprint) footprint = flat;
            if (flat + (long) y * y > sphere) sphere = flat + (long) y * y;
        }
        // Without vertices the extremes would stay at MAX_VALUE and MIN_VALUE, so all six are set
        // to 0.
        if (vertexCount == 0)
            minX = maxX = minY = maxY = minZ = maxZ = 0;
        footprintRadius = (int) Math.ceil(Math.sqrt(footprint));
        radius = (int) Math.ceil(Math.sqrt(sphere));
        boundsValid = true;
    }

    /** Vertex normals are the sums of the adjoining face normals; faces are lit from them. */
    private final void light() {
        // New arrays are allocated instead of cleared, so arrays still shared with a source model
        // are never written.
        normalX = new int[vertexCount];
        normalY = new int[vertexCount];
        normalZ = new int[vertexCount];
        colourA = new int[faceCount];
        colourB = new int[faceCount];
        colourC = new int[faceCount];
        int[] faceNX = new int[faceCount];
        int[] faceNY = new int[faceCount];
        int[] faceNZ = new int[faceCount];
        for (int f = 0; f < faceCount; f++) {
            int a = faceA[f];
            int b = faceB[f];
            int c = faceC[f];
            int ux = vertexX[b] - vertexX[a];
            int uy = vertexY[b] - vertexY[a];
            int uz = vertexZ[b] - vertexZ[a];
            int wx = vertexX[c] - vertexX[a];
            int wy = vertexY[c] - vertexY[a];
            int wz = vertexZ[c] - vertexZ[a];
            // Cross product of the edges from corner a, so the normal's direction follows the
            // winding a, b, c.
            int nx = uy * wz - wy * uz;
            int ny = uz * wx - wz * ux;
            int nz = ux * wy - wx * uy;
            // All three are halved until each lies within ±8192, which keeps the sum of squares
            // below (3 * 8192², about 2 * 10^8) inside int.
            while (nx > 8192 || ny > 8192 || nz > 8192 || nx < -8192 || ny < -8192 || nz < -8192) {
                nx >>= 1;
                ny >>= 1;
                nz >>= 1;
            }
            int length = (int) Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (length <= 0)
                length = 1;
            // Scaled to length 256: (0, 1000, 0) becomes (0, 256, 0).
            faceNX[f] = nx * 256 / length;
            faceNY[f] = ny * 256 / length;
            faceNZ[f] = nz * 256 / length;
            // Each corner adds the face normal, unnormalised, so a vertex's normal is the sum over
            // all its faces.
            normalX[a] += faceNX[f];
            normalY[a] += faceNY[f];
            normalZ[a] += faceNZ[f];
            normalX[b] += faceNX[f];
            normalY[b] += faceNY[f];
            normalZ[b] += faceNZ[f];
            normalX[c] += faceNX[f];
            normalY[c] += faceNY[f];
            normalZ[c] += faceNZ[f];
        }
        for (int f = 0; f < faceCount; f++) {
            int colour = faceColor[f] & 0xffff;
            // Only colourC is set for a hidden face, since faceVisible and relight look at colourC
            // alone.
            if (colour == 0xfffe) {
                colourC[f] = -2;
                continue;
            }
            // Textured faces are lit as colour 127, so their corners carry only the shading.
            if (faceTexture[f] != -1)
                colour = 127;
            // A flat face takes one shade from its face normal for all three corners; any other
            // face is shaded per corner from the vertex normals.
            if (faceType != null && (faceType[f] & 1) == 1) {
                int shade = shade(faceNX[f], faceNY[f], faceNZ[f]);
                colourA[f] = colourB[f] = colourC[f] = ArchiveHolder.modulateColour(shade, (byte) 0, colour);
            } else {
                shadeCorners(f, colour);
            }
        }
        lit = true;
    }

    /** Each corner of face f takes the colour shaded by its vertex normal. */
    private final void shadeCorners(int f, int colour) {
        colourA[f] = ArchiveHolder.modulateColour(vertexShade(faceA[f]), (byte) 0, colour);
        colourB[f] = ArchiveHolder.modulateColour(vertexShade(faceB[f]), (byte) 0, colour);
        colourC[f] = ArchiveHolder.modulateColour(vertexShade(faceC[f]), (byte) 0, colour);
    }

    private final int vertexShade(int v) {
        return shade(normalX[v], normalY[v], normalZ[v]);
    }

    /**
     * The lightness scale (128 = unchanged) for a normal: 64 plus the ambient plus the contrast /
     * 16 weighted cosine between the normal and the context's light direction (lightX, lightY,
     * lightZ, 65535 long, as setLighting stores it and ShadedLandscape reads it).
     */
    private final int shade(int nx, int ny, int nz) {
        double length = Math.sqrt((double) nx * nx + (double) ny * ny + (double) nz * nz);
        // A zero normal, such as that of a vertex in no face, gets the ambient level alone.
        if (length == 0.0)
            return 64 + ambient;
        double dot = ((double) context.lightX * nx + (double) context.lightY * ny + (double) context.lightZ * nz)
                / (65535.0 * length);
        // With ambient 0 and contrast 768, a normal pointing straight along the light gives 64 +
        // 768 / 16 = 112, and one pointing straight away gives 64 - 48 = 16.
        return 64 + ambient + (int) (dot * contrast / 16.0);
    }

    /**
     * Moves the vertices of the listed groups, or all vertices when groups is null, by one
     * animation step: 0 sets the origin, 1 translates, 2 and 9 rotate in 14-bit angles, 3 and 10
     * scale by 128ths, 5 adds to face transparency and 7 shifts face colours.
     */
    private final void transform(int type, int[] groups, int x, int y, int z, int mask) {
        if (type == 5 || type == 7) {
            // Types 5 and 7 act on face groups, so without groups on either side they do nothing.
            if (faceGroups == null || groups == null)
                return;
            for (int g = 0; g < groups.length; g++) {
                // Group numbers past the end of the face table are skipped.
                if (groups[g] >= faceGroups.length)
                    continue;
                int[] faces = faceGroups[groups[g]];
                for (int i = 0; i < faces.length; i++) {
                    int f = faces[i];
                    if (type == 5) {
                        // x counts eighths of the byte range: x = 4 adds 32, and the result is
                        // clamped to 0..255.
                        int alpha = (faceAlpha[f] & 0xff) + x * 8;
                        faceAlpha[f] = (byte) (alpha < 0 ? 0 : alpha > 255 ? 255 : alpha);
                    } else {
                        int colour = faceColor[f] & 0xffff;
                        // Hue wraps modulo 64 while saturation (plus y / 4) and lightness are
                        // clamped: hue 62 plus 3 becomes 1.
                        int hue = (colour >> 10 & 0x3f) + x & 0x3f;
                        int saturation = (colour >> 7 & 0x7) + y / 4;
                        int lightness = (colour & 0x7f) + z;
                        saturation = saturation < 0 ? 0 : saturation > 7 ? 7 : saturation;
                        lightness = lightness < 0 ? 0 : lightness > 127 ? 127 : lightness;
                        faceColor[f] = (short) (hue << 10 | saturation << 7 | lightness);
                    }
                }
            }
            // Both transparency and colour steps clear lit, so the next draw lights again.
            lit = false;
            return;
        }
        // The remaining types act on vertices chosen by group and flag mask.
        int[] chosen = selected(groups, mask);
        if (type == 0) {
            int count = chosen.length;
            // The origin is the integer mean of the chosen vertices plus the offset, or the offset
            // alone when none are chosen.
            originX = originY = originZ = 0;
            for (int v : chosen) {
                originX += vertexX[v];
                originY += vertexY[v];
                originZ += vertexZ[v];
            }
            if (count > 0) {
                originX = originX / count + x;
                originY = originY / count + y;
                originZ = originZ / count + z;
            } else {
                originX = x;
                originY = y;
                originZ = z;
            }
            return;
        }
        for (int v : chosen) {
            if (type == 1) {
                vertexX[v] += x;
                vertexY[v] += y;
                vertexZ[v] += z;
            } else if (type == 2 || type == 9) {
                // Rotation is about the origin: shift the vertex there, turn it, then shift it
                // back. Type 2 turns z, then x, then y; type 9 turns only about y, by x.
                vertexX[v] -= originX;
                vertexY[v] -= originY;
                vertexZ[v] -= originZ;
                if (type == 2) {
                    rotateZ(v, z);
                    rotateX(v, x);
                    rotateY(v, y);
                } else {
                    rotateY(v, x);
                }
                vertexX[v] += originX;
                vertexY[v] += originY;
                vertexZ[v] += originZ;
            } else if (type == 3 || type == 10) {
                // x, y and z count 128ths: 256 doubles the distance from the origin and 64 halves
                // it.
                vertexX[v] = (vertexX[v] - originX) * x / 128 + originX;
                vertexY[v] = (vertexY[v] - originY) * y / 128 + originY;
                vertexZ[v] = (vertexZ[v] - originZ) * z / 128 + originZ;
            }
        }
        boundsValid = false;
    }

    /**
     * The vertices of the listed label groups (all when groups is null), keeping only those whose
     * flags meet mask; a mask of 65535 keeps every one.
     */
    private final int[] selected(int[] groups, int mask) {
        int[] chosen;
        int count = 0;
        // Without groups, every vertex is chosen in index order.
        if (groups == null) {
            chosen = new int[vertexCount];
            for (int v = 0; v < vertexCount; v++)
                chosen[count++] = v;
        } else {
            // A model with no vertex labels chooses nothing for named groups.
            if (vertexGroups == null)
                return new int[0];
            int total = 0;
            // Group numbers outside the table are skipped, and a vertex in two listed groups
            // appears twice and is moved twice.
            for (int g = 0; g < groups.length; g++)
                if (groups[g] >= 0 && groups[g] < vertexGroups.length)
                    total += vertexGroups[groups[g]].length;
            chosen = new int[total];
            for (int g = 0; g < groups.length; g++)
                if (groups[g] >= 0 && groups[g] < vertexGroups.length)
                    for (int v : vertexGroups[groups[g]])
                        chosen[count++] = v;
        }
        // Filters in place and keeps the order; a model without vertex flags keeps every vertex.
        if (mask != 65535 && vertexFlags != null) {
            int kept = 0;
            for (int i = 0; i < count; i++)
                if ((vertexFlags[chosen[i]] & mask) != 0)
                    chosen[kept++] = chosen[i];
            count = kept;
        }
        // A new array is made only when the filter dropped something.
        if (count == chosen.length)
            return chosen;
        int[] result = new int[count];
        System.arraycopy(chosen, 0, result, 0, count);
        return result;
    }

    private final void rotateX(int v, int angle) {
        // rotateX turns y towards z, rotateY turns z towards x, and rotateZ turns x towards y.
        rotate(vertexY, vertexZ, v, angle);
    }

    private final void rotateY(int v, int angle) {
        rotate(vertexZ, vertexX, v, angle);
    }

    private final void rotateZ(int v, int angle) {
        rotate(vertexX, vertexY, v, angle);
    }

    /** Turns vertex v by a 14-bit angle in the plane of axes a and b, from a towards b. */
    private static void rotate(int[] a, int[] b, int v, int angle) {
        // The angle wraps to 0..16383, one full turn, so 4096 is a quarter turn; an angle of 0
        // returns early and leaves the coordinates untouched.
        angle &= 0x3fff;
        if (angle == 0)
            return;
        int sin = TextureLoader3.sinTable[angle];
        int cos = TextureLoader3.cosTable[angle];
        int u = a[v];
        int w = b[v];
        // The products are shifted right by 14 to undo the tables' fixed-point scale.
        a[v] = u * cos - w * sin >> 14;
        b[v] = u * sin + w * cos >> 14;
    }

    /**
     * Axis 0 is x, 1 is y and anything else is z; both caches are marked stale, since the normals
     * turn with the vertices.
     */
    private final void rotateAll(int axis, int angle) {
        for (int v = 0; v < vertexCount; v++) {
            if (axis == 0)
                rotateX(v, angle);
            else if (axis == 1)
                rotateY(v, angle);
            else
                rotateZ(v, angle);
        }
        changed();
    }

    /**
     * Projects every vertex through target, then the context's camera, into rasteriser space
     * (relative to the clip's top left). Vertices in front of the near plane get a depth of 0.
     */
    private final void project(RenderTarget target) {
        if (projectedX.length < vertexCount) {
            // With initialCapacity 4096, a first 100-vertex model sizes the arrays to 4096 and a
            // later 5000-vertex model grows them to 5000.
            capacity = Math.max(vertexCount, Math.max(capacity, initialCapacity));
            projectedX = new int[capacity];
            projectedY = new int[capacity];
            projectedZ = new float[capacity];
        }
        for (int v = 0; v < vertexCount; v++) {
            if (!toCamera(target, vertexX[v], vertexY[v], vertexZ[v])) {
                // A depth of 0 flags the vertex as rejected, and faceVisible then drops every face
                // that uses it.
                projectedZ[v] = 0.0F;
            } else {
                float z = cameraPoint[2];
                projectedZ[v] = z;
                // Perspective divide by depth, then a shift so that 0 is the clip's left or top
                // edge.
                projectedX[v] = (int) (context.projScaleX * cameraPoint[0] / z) - context.clipLeftRel;
                projectedY[v] = (int) (context.projScaleY * cameraPoint[1] / z) - context.clipTopRel;
            }
        }
    }

    /**
     * Puts a model point through target, then the context's camera, into cameraPoint; false when
     * it lies in front of the near plane.
     */
    private final boolean toCamera(RenderTarget target, int x, int y, int z) {
        target.drawBlended(x, y, z, point);
        Transform3D camera = context.transform;
        // The camera transform is applied as a 3 by 3 rotation plus an offset.
        cameraPoint[0] = camera.m00 * point[0] + camera.m10 * point[1] + camera.m20 * point[2] + camera.offX;
        cameraPoint[1] = camera.m01 * point[0] + camera.m11 * point[1] + camera.m21 * point[2] + camera.offY;
        cameraPoint[2] = camera.m02 * point[0] + camera.m12 * point[1] + camera.m22 * point[2] + camera.offZ;
        // Depths at or below zero are rejected even when nearPlane is lower, so the divides in
        // project and screenPoint never see 0 or a flipped sign.
        return !(cameraPoint[2] < context.nearPlane || cameraPoint[2] <= 0.0F);
    }

    private final boolean faceVisible(int f) {
        // Reads colourC, so the model must be lit before this is called.
        return colourC[f] != -2 && projectedZ[faceA[f]] != 0.0F && projectedZ[faceB[f]] != 0.0F && projectedZ[faceC[f]] != 0.0F;
    }

    private final void render(RenderTarget target, CapsuleHitArea hitArea) {
        // Lighting has to come before the face loop, because faceVisible reads the lit colours.
        if (!lit)
            light();
        project(target);
        // Each thread fills its own rasteriser, taken from the context's state for that thread.
        Rasterizer raster = context.getThreadState(Thread.currentThread()).rasterBuffer;
        onScreen = false;
        for (int f = 0; f < faceCount; f++) {
            if (!faceVisible(f))
                continue;
            int a = faceA[f];
            int b = faceB[f];
            int c = faceC[f];
            int x1 = projectedX[a];
            int x2 = projectedX[b];
            int x3 = projectedX[c];
            int y1 = projectedY[a];
            int y2 = projectedY[b];
            int y3 = projectedY[c];
            // A face that lies wholly beyond one edge of the raster is skipped; clipBound and maxY
            // are the right and bottom limits.
            if (x1 < 0 && x2 < 0 && x3 < 0 || x1 > raster.clipBound && x2 > raster.clipBound && x3 > raster.clipBound
                    || y1 < 0 && y2 < 0 && y3 < 0 || y1 > raster.maxY && y2 > raster.maxY && y3 > raster.maxY)
                continue;
            onScreen = true;
            // Only overflow in x sets clipped; y is not part of this flag.
            raster.clipped = x1 < 0 || x1 > raster.clipBound || x2 < 0 || x2 > raster.clipBound || x3 < 0 || x3 > raster.clipBound;
            // tint takes the face transparency, and additive is cleared again for every face.
            raster.tint = faceAlpha[f] & 0xff;
            raster.additive = false;
            raster.fillTriangleFlat(y1, y2, y3, x1, x2, x3, projectedZ[a], projectedZ[b], projectedZ[c], colourA[f], colourB[f], colourC[f]);
        }
        if (hitArea != null)
            fillHitArea(target, hitArea);
    }

    /** The hit area is the screen capsule from the model's top to its bottom, footprint wide. */
    private final void fillHitArea(RenderTarget target, CapsuleHitArea hitArea) {
        computeBounds();
        // Disabled first, so a model whose top or bottom is rejected by toCamera leaves no hit
        // area.
        hitArea.enabled = false;
        // The capsule runs along the model's own y axis (x = z = 0), from minY to maxY.
        int[] top = screenPoint(target, 0, minY, 0);
        if (top == null)
            return;
        int[] bottom = screenPoint(target, 0, maxY, 0);
        if (bottom == null)
            return;
        hitArea.startX = top[0];
        hitArea.startY = top[1];
        hitArea.endX = bottom[0];
        hitArea.endY = bottom[1];
        // The footprint is scaled by the top point's depth: projScaleX 512, footprint 64 and depth
        // 1024 give 32 pixels.
        hitArea.radius = (int) (context.projScaleX * footprintRadius / (float) top[2]);
        hitArea.enabled = true;
    }

    /** Screen x, y and depth of a model point, or null in front of the near plane. */
    private final int[] screenPoint(RenderTarget target, int x, int y, int z) {
        if (!toCamera(target, x, y, z))
            return null;
        float cz = cameraPoint[2];
        // Unlike project, the result is centred on the context's centerX and centerY instead of
        // being relative to the clip.
        return new int[] {context.centerX + (int) (context.projScaleX * cameraPoint[0] / cz), context.centerY + (int) (context.projScaleY * cameraPoint[1] / cz), (int) cz};
    }

    /**
     * Radius of the bounding sphere about the model origin.
     */
    @Override
    final int ma() {
        computeBounds();
        return radius;
    }

    /**
     * True when the screen point falls inside any visible projected face.
     */
    @Override
    final boolean drawFace(int x, int y, RenderTarget target, boolean flag, int face) {
        if (!lit)
            light();
        project(target);
        // The point is taken relative to clipLeft and clipTop before the edge tests.
        int px = x - context.clipLeft;
        int py = y - context.clipTop;
        for (int f = 0; f < faceCount; f++) {
            if (!faceVisible(f))
                continue;
            int x1 = projectedX[faceA[f]];
            int y1 = projectedY[faceA[f]];
            int x2 = projectedX[faceB[f]];
            int y2 = projectedY[faceB[f]];
            int x3 = projectedX[faceC[f]];
            int y3 = projectedY[faceC[f]];
            // Edge functions: the point is inside when all three cross products share a sign,
            // which accepts either winding and counts points on an edge as inside.
            long d1 = (long) (x2 - x1) * (py - y1) - (long) (y2 - y1) * (px - x1);
            long d2 = (long) (x3 - x2) * (py - y2) - (long) (y3 - y2) * (px - x2);
            long d3 = (long) (x1 - x3) * (py - y3) - (long) (y1 - y3) * (px - x3);
            if (d1 >= 0 && d2 >= 0 && d3 >= 0 || d1 <= 0 && d2 <= 0 && d3 <= 0)
                return true;
        }
        return false;
    }

    /**
     * True when any face has a texture.
     */
    @Override
    final boolean F() {
        for (int f = 0; f < faceCount; f++)
            if (faceTexture[f] != -1)
                return true;
        return false;
    }

    /**
     * Only stores the value that ua returns.
     */
    @Override
    final void s(int speed) {
        mode = speed;
    }

    /** With more than one thread, waits until no other frame holds the model, then claims it. */
    @Override
    final void beginFrame() {
        // With one thread, no lock is taken at all.
        if (context.threadCount > 1) {
            synchronized (this) {
                // The loop rechecks busy after every wake-up, and an interrupt is swallowed so the
                // wait goes on.
                while (busy) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
                busy = true;
            }
        }
    }

    @Override
    final void attachModel(RenderTarget model, CapsuleHitArea hitArea, int flags) {
        render(model, hitArea);
    }

    @Override
    final void endFrame() {
        if (context.threadCount > 1) {
            synchronized (this) {
                busy = false;
                // notifyAll wakes every waiter, and each one rechecks busy, so only one of them
                // claims the model.
                notifyAll();
            }
        }
    }

    @Override
    final int getBufferOffset() {
        computeBounds();
        return maxY;
    }

    /** Drops the lit colours and normals; they are rebuilt on the next draw. */
    @Override
    final void flush() {
        colourA = colourB = colourC = null;
        normalX = normalY = normalZ = null;
        lit = false;
    }

    /**
     * Turns every vertex about the x axis (y towards z).
     */
    @Override
    final void VA(int yaw) {
        rotateAll(0, yaw);
    }

    /**
     * Replaces every face colour equal to a with b; the comparison is on the raw short.
     */
    @Override
    final void ia(short a, short b) {
        for (int f = 0; f < faceCount; f++)
            if (faceColor[f] == a)
                faceColor[f] = b;
        lit = false;
    }

    @Override
    final void prepareModel(RenderTarget model, int index, boolean flag) {
        // Moves the vertices whose flags share a bit with index into target space in place;
        // without flags, every vertex moves.
        for (int v = 0; v < vertexCount; v++) {
            if (vertexFlags != null && (vertexFlags[v] & index) == 0)
                continue;
            model.drawBlended(vertexX[v], vertexY[v], vertexZ[v], point);
            vertexX[v] = point[0];
            vertexY[v] = point[1];
            vertexZ[v] = point[2];
        }
        changed();
    }

    /**
     * Forwards one animation step to transform, with the groups in data and mask as the vertex
     * filter.
     */
    @Override
    final void I(int face, int[] data, int x, int y, int z, boolean flag, int mask, int[] verts) {
        transform(face, data, x, y, z, mask);
    }

    @Override
    final ModelLabel[] getTextures() {
        return labels;
    }

    /** The software renderer keeps no ground-shadow rasters (see ShadedLandscape.createRaster). */
    @Override
    final RasterBase ba(RasterBase raster) {
        return null;
    }

    @Override
    final void C(int a) {
        ambient = a;
        lit = false;
    }

    /**
     * Returns the live transparency array, not a copy, so writes to it change this model.
     */
    @Override
    final byte[] getPixelData() {
        return faceAlpha;
    }

    @Override
    final int getDepth() {
        computeBounds();
        return minZ;
    }

    /**
     * Every call gives a new model with its own editable arrays (see the private constructor).
     */
    @Override
    final RenderBase derive(byte mode, int flags, boolean copy) {
        return new JavaModel(this, flags);
    }

    @Override
    final int getViewWidth() {
        computeBounds();
        return maxX - minX;
    }

    @Override
    final int getViewHeight() {
        computeBounds();
        return maxX;
    }

    /** A hit inside the projected bounds of the model, widened by range pixels. */
    @Override
    final boolean testHit(int x, int y, RenderTarget target, boolean flag, int mode, int range) {
        computeBounds();
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        // Projects the eight corners of the bounding box, taking min or max on each axis from the
        // bits of corner: corner 5 is (maxX, minY, maxZ).
        for (int corner = 0; corner < 8; corner++) {
            int[] p = screenPoint(target, (corner & 1) == 0 ? minX : maxX, (corner & 2) == 0 ? minY : maxY, (corner & 4) == 0 ? minZ : maxZ);
            // Rejected corners are skipped; if all eight are rejected, left stays at MAX_VALUE and
            // no ordinary point passes.
            if (p == null)
                continue;
            if (p[0] < left) left = p[0];
            if (p[0] > right) right = p[0];
            if (p[1] < top) top = p[1];
            if (p[1] > bottom) bottom = p[1];
        }
        return x >= left - range && x <= right + range && y >= top - range && y <= bottom + range;
    }

    /**
     * Turns every vertex about the y axis (z towards x).
     */
    @Override
    final void k(int scale) {
        rotateAll(1, scale);
    }

    @Override
    final int getIndex() {
        computeBounds();
        return footprintRadius;
    }

    @Override
    final int getCount() {
        computeBounds();
        return maxZ;
    }

    /**
     * Marks only the bounds stale; the lighting is kept.
     */
    @Override
    final void commit() {
        boundsValid = false;
    }

    @Override
    final int ua() {
        return mode;
    }

    @Override
    final int WA() {
        return ambient;
    }

    @Override
    final int da() {
        return contrast;
    }

    /** Mirrors the model in z; swapping two corners keeps the faces' winding. */
    @Override
    final void v() {
        for (int v = 0; v < vertexCount; v++)
            vertexZ[v] = -vertexZ[v];
        // Swapping the references leaves the face arrays shared with the data and other models
        // unchanged.
        short[] swapped = faceB;
        faceB = faceC;
        faceC = swapped;
        changed();
    }

    @Override
    final int getFlags() {
        return featureMask;
    }

    /** Writes the target-space positions of the textured faces' corners and of the labels. */
    @Override
    final void setCamera(RenderTarget target) {
        // Writes into TexturedFace and ModelLabel objects that are shared with the data, so models
        // sharing them see the values of the last call.
        if (texturedFaces != null) {
            for (int i = 0; i < texturedFaces.length; i++) {
                TexturedFace face = texturedFaces[i];
                target.drawBlended(vertexX[face.vertexA], vertexY[face.vertexA], vertexZ[face.vertexA], point);
                face.x1 = point[0];
                face.y1 = point[1];
                face.z1 = point[2];
                target.drawBlended(vertexX[face.vertexB], vertexY[face.vertexB], vertexZ[face.vertexB], point);
                face.x2 = point[0];
                face.y2 = point[1];
                face.z2 = point[2];
                target.drawBlended(vertexX[face.vertexC], vertexY[face.vertexC], vertexZ[face.vertexC], point);
                face.x3 = point[0];
                face.y3 = point[1];
                face.z3 = point[2];
            }
        }
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                ModelLabel label = labels[i];
                // A linked label receives the position in place of this label, but the target copy
                // stays on this label.
                ModelLabel output = label.linked != null ? label.linked : label;
                // An existing buffer is overwritten from target, so only the first call allocates
                // a copy.
                if (label.buffer != null)
                    label.buffer.copyFrom(target);
                else
                    label.buffer = target.copy();
                target.drawBlended(vertexX[label.vertex], vertexY[label.vertex], vertexZ[label.vertex], point);
                output.x = point[0];
                output.y = point[1];
                output.z = point[2];
            }
        }
    }

    @Override
    final boolean isVisible() {
        return onScreen;
    }

    /**
     * Sets the contrast of shade; the colours are rebuilt on the next draw.
     */
    @Override
    final void LA(int layer) {
        contrast = layer;
        lit = false;
    }

    @Override
    final int fa() {
        computeBounds();
        return minY;
    }

    @Override
    final TexturedFace[] getLights() {
        return texturedFaces;
    }

    @Override
    final boolean isLit() {
        return lit;
    }

    /**
     * Turns every vertex about the y axis (z towards x).
     */
    @Override
    final void a(int depth) {
        rotateAll(1, depth);
    }

    @Override
    final int getSize() {
        computeBounds();
        return minX;
    }

    /** Takes one transparency byte per face from data, as getPixelData hands them out. */
    @Override
    final void loadData(byte mode, byte[] data) {
        // Shorter data leaves the remaining faces' transparency as it was, and extra bytes are
        // ignored.
        System.arraycopy(data, 0, faceAlpha, 0, Math.min(data.length, faceCount));
    }

    /**
     * Draws exactly as attachModel does.
     */
    @Override
    final void setModelPosition(RenderTarget model, CapsuleHitArea hitArea, int x, int y) {
        render(model, hitArea);
    }

    /**
     * Moves every vertex by the same offset; lit is kept because no normal changes.
     */
    @Override
    final void H(int dx, int dy, int dz) {
        for (int v = 0; v < vertexCount; v++) {
            vertexX[v] += dx;
            vertexY[v] += dy;
            vertexZ[v] += dz;
        }
        boundsValid = false;
    }

    /** Blends every face colour towards the HSL colour (hue, saturation, lightness) by amount / 255. */
    @Override
    final void setBounds(int x, int y, int width, int height) {
        for (int f = 0; f < faceCount; f++) {
            int colour = faceColor[f] & 0xffff;
            int hue = colour >> 10 & 0x3f;
            int saturation = colour >> 7 & 0x7;
            int lightness = colour & 0x7f;
            // Each channel moves towards its target by height / 255 of the gap: lightness 20
            // towards 120 with height 128 moves by 100 * 128 / 255 = 50, to 70.
            hue += (x - hue) * height / 255;
            saturation += (y - saturation) * height / 255;
            lightness += (width - lightness) * height / 255;
            // The masks wrap a channel that leaves its range rather than clamping it.
            faceColor[f] = (short) ((hue & 0x3f) << 10 | (saturation & 0x7) << 7 | (lightness & 0x7f));
        }
        lit = false;
    }

    /**
     * Fits the model to the ground: with a nonzero x each vertex moves by the ground height under
     * it (at position + vertex x, segmentEnd + vertex z) minus segmentStart, the height the model
     * stands at.
     */
    @Override
    final void p(int x, int y, Landscape landscape, Landscape otherLandscape, int position, int segmentStart, int segmentEnd) {
        // A zero x or a missing landscape leaves the model unchanged.
        if (x == 0 || landscape == null)
            return;
        for (int v = 0; v < vertexCount; v++)
            vertexY[v] += landscape.interpolateHeight(position + vertexX[v], 0, segmentEnd + vertexZ[v]) - segmentStart;
        changed();
    }

    /**
     * A step on the whole model: null groups choose every vertex and 65535 keeps every flag, so
     * types 5 and 7 do nothing here.
     */
    @Override
    final void P(int type, int x, int y, int z) {
        transform(type, null, x, y, z, 65535);
    }

    /**
     * Shares normals with src where a vertex of src, moved by (x, y, z), meets one of this model,
     * so that two models placed side by side are lit without a seam.
     */
    @Override
    final void drawFrom(RenderBase src, int x, int y, int z, boolean flag) {
        JavaModel other = (JavaModel) src;
        // Both models are lit first, so that their normal arrays exist.
        if (!lit)
            light();
        if (!other.lit)
            other.light();
        // Each model gets its own copies before merging, so models that share arrays with either
        // one are left as they were.
        unshare();
        other.unshare();
        for (int v = 0; v < vertexCount; v++) {
            for (int w = 0; w < other.vertexCount; w++) {
                // Every pair of vertices is compared, so the cost is the product of the two vertex
                // counts.
                if (vertexX[v] == other.vertexX[w] + x && vertexY[v] == other.vertexY[w] + y && vertexZ[v] == other.vertexZ[w] + z) {
                    int nx = normalX[v] + other.normalX[w];
                    int ny = normalY[v] + other.normalY[w];
                    int nz = normalZ[v] + other.normalZ[w];
                    // Both vertices get the same sum, so a shared point is shaded alike on either
                    // side.
                    normalX[v] = other.normalX[w] = nx;
                    normalY[v] = other.normalY[w] = ny;
                    normalZ[v] = other.normalZ[w] = nz;
                }
            }
        }
        // relight recolours from the merged normals; calling light instead would rebuild the
        // normals and lose the merge.
        relight();
        other.relight();
    }

    /** Lit colours and normals may be shared with the model this one was derived from. */
    private final void unshare() {
        // Requires lit arrays, so it must run after light; a null array would throw here.
        normalX = normalX.clone();
        normalY = normalY.clone();
        normalZ = normalZ.clone();
        colourA = colourA.clone();
        colourB = colourB.clone();
        colourC = colourC.clone();
    }

    /** Recolours the faces from the current normals without rebuilding them. */
    private final void relight() {
        for (int f = 0; f < faceCount; f++) {
            // Hidden faces and flat faces keep their colours, since neither depends on vertex
            // normals.
            if (colourC[f] == -2 || faceType != null && (faceType[f] & 1) == 1)
                continue;
            int colour = faceTexture[f] != -1 ? 127 : faceColor[f] & 0xffff;
            shadeCorners(f, colour);
        }
    }

    /**
     * Replaces texture a with b on every face and clears lit, because textured and untextured
     * faces are lit with different colours.
     */
    @Override
    final void aa(short a, short b) {
        for (int f = 0; f < faceCount; f++)
            if (faceTexture[f] == a)
                faceTexture[f] = b;
        lit = false;
    }

    /** Clears the animation origin set by a type 0 step. */
    @Override
    final void reset() {
        originX = originY = originZ = 0;
    }

    @Override
    final void drawPlain(int face, int[] data, int x, int y, int z, int orient, boolean flag) {
        transform(face, data, x, y, z, 65535);
    }

    /**
     * Turns every vertex about the z axis (x towards y).
     */
    @Override
    final void FA(int pitch) {
        rotateAll(2, pitch);
    }

    /** Scales the model by x, y and z 128ths. */
    @Override
    final void O(int x, int y, int z) {
        // Scales about (0, 0, 0) and not about the animation origin that type 3 steps use: 64
        // halves the model on that axis.
        for (int v = 0; v < vertexCount; v++) {
            vertexX[v] = vertexX[v] * x / 128;
            vertexY[v] = vertexY[v] * y / 128;
            vertexZ[v] = vertexZ[v] * z / 128;
        }
        changed();
    }

    /**
     * True when the data had vertex or face labels, which are what group steps act on.
     */
    @Override
    final boolean isAnimating() {
        return vertexGroups != null || faceGroups != null;
    }
}
