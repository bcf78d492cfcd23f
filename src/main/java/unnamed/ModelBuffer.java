/*
 * Builds one batch of landscape triangles in stages. allocateBuffer reserves native memory,
 * writeTintedColor and resetStream fill four colour bytes per vertex, setBit marks triangles per
 * tile, and createVertexArray turns the colours into a vertex buffer. uploadFaces then gathers the
 * indices of the marked triangles for the tiles it is given and draws them with the owner's
 * position, normal and tangent attributes. Colour writes must come between allocateBuffer and
 * createVertexArray, the only time the stream exists.
 */
package unnamed;

import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

/**
 * The triangles of a LandscapeSub2 that share one texture, shade, origin and height offset: a
 * colour per vertex in a native buffer and one triangle bitmask per tile.
 */
final class ModelBuffer extends BaseData {
    /** Number of entries of MipmapSet.mipmaps and MipmapSet.quads in use. */
    static int sharedCounter;
    static FriendCache cache;
    static ModelCache2 modelCache;
    /** Ids of the objects drawn as map markers, parallel to the marker x and y tables. */
    static int[] objectIds = new int[1000];
    private LandscapeSub2 owner;
    private GlRenderContext renderer;
    int textureId;
    int shade;
    int originX;
    int originY;
    int heightOffset;
    /** Draw order: height offset first, then texture, then shade. */
    long sortKey;
    private int[] faceMasks;
    /** Triangles marked in faceMasks; uploadFaces writes three indices for each. */
    int faceCount;
    private NativeHeapBuffer heapBuffer;
    private Stream stream;
    private GpuBuffer colourBuffer;
    private ScriptSlot colourAttribute;

    ModelBuffer(LandscapeSub2 owner, int textureId, int shade, int originX, int originY, int heightOffset) {
        this.owner = owner;
        this.renderer = owner.renderer;
        this.textureId = textureId;
        this.shade = shade;
        this.originX = originX;
        this.originY = originY;
        this.heightOffset = heightOffset;
        // One mask per tile of the owner's grid, indexed x + z * sizeX.
        this.faceMasks = new int[owner.sizeX * owner.sizeY];
        // Height offset goes in the top 16 bits, texture id plus 1 in bits 16 to 31, and shade in
        // the low 16. The plus 1 turns -1 (no texture) into 0. Height 2, texture 5 and shade 3
        // give 0x0002000000060003.
        this.sortKey = (long) heightOffset << 48 | (long) (textureId + 1 & 0xffff) << 16 | (long) (shade & 0xffff);
    }

    /** Makes room for the colours of count vertices, four bytes each. */
    final void allocateBuffer(int count, int tag) {
        // Four bytes per vertex: red, green, blue, then the byte that resetStream writes.
        heapBuffer = renderer.nativeHeap.a(4 * count, false);
        stream = new Stream(heapBuffer, 0, 4 * count);
    }

    /**
     * Writes the colour of vertex slot: blended toward the grey of light and tinted as the
     * texture's material asks, then scaled by brightness. The fourth byte is left to resetStream.
     */
    final void writeTintedColor(int slot, int guard, float brightness, int colour, int light) {
        // With no texture the material step is skipped, and only brightness applies.
        if (textureId != -1) {
            MaterialSettings material = renderer.owner.getSlot(textureId, 26769);
            int blend = material.blendAlpha & 0xff;
            // Blending toward grey is skipped when the material has no blend amount or its type is
            // 4.
            if (blend != 0 && material.type != 4) {
                int grey;
                // light is clamped to 0..127, and each step adds 2 to every channel, so light 64
                // gives 0x808080.
                if (light < 0)
                    grey = 0;
                else if (light > 127)
                    grey = 0xffffff;
                else
                    grey = light * 0x020202;
                if (blend == 256)
                    colour = grey;
                else {
                    // Red and blue are blended together in the 0xff00ff lanes and green on its
                    // own, so the lanes do not overflow into each other. With blend 128, 0xff0000
                    // against black gives 0x7f0000.
                    int keep = 256 - blend;
                    colour = ((colour & 0xff00ff) * keep + (grey & 0xff00ff) * blend & 0xff00ff00)
                            + ((colour & 0xff00) * keep + (grey & 0xff00) * blend & 0xff0000) >> 8;
                }
            }
            int tint = material.tintAmount & 0xff;
            if (tint != 0) {
                // Tint 1 to 255 becomes a factor of 257 to 511 in 256ths, which can nearly double
                // a channel. Each product is capped at 65535, so it stays 255 or less after the
                // shift. For example, channel 200 with tint 128 gives 76800, capped to 65535,
                // which is 255.
                tint += 256;
                int red = (colour >> 16 & 0xff) * tint;
                if (red > 65535)
                    red = 65535;
                int green = (colour >> 8 & 0xff) * tint;
                if (green > 65535)
                    green = 65535;
                int blue = (colour & 0xff) * tint;
                if (blue > 65535)
                    blue = 65535;
                // Takes the high byte of each 16-bit product and puts it back in its channel
                // position.
                colour = (red & 0xff00) << 8 | green & 0xff00 | blue >> 8;
            }
        }
        // Each channel is scaled and clamped to 0..255, so a negative brightness gives black and a
        // large one saturates.
        if (brightness != 1.0F) {
            int red = (int) ((colour >> 16 & 0xff) * brightness);
            int green = (int) ((colour >> 8 & 0xff) * brightness);
            int blue = (int) ((colour & 0xff) * brightness);
            red = red < 0 ? 0 : red > 255 ? 255 : red;
            green = green < 0 ? 0 : green > 255 ? 255 : green;
            blue = blue < 0 ? 0 : blue > 255 ? 255 : blue;
            colour = red << 16 | green << 8 | blue;
        }
        // Moves to the slot's first byte; only red, green and blue are written here.
        stream.a(4 * slot);
        stream.b((byte) (colour >> 16));
        stream.b((byte) (colour >> 8));
        stream.b((byte) colour);
    }

    /** Makes vertex slot opaque in this buffer: its fourth colour byte becomes 255. */
    final void resetStream(boolean guard, int slot) {
        // Offset 3 is the fourth byte of the slot, and -1 as a byte is 0xff.
        stream.a(4 * slot + 3);
        stream.b(-1);
    }

    /** Marks triangle column of tile (x, z) as drawn by this buffer. */
    final void setBit(int column, int z, int guard, int x) {
        // The tile index is row-major, and column picks a bit 0 to 31 in that tile's mask.
        // faceCount goes up on every call.
        int index = x + z * owner.sizeX;
        faceMasks[index] = BitOps.setBit(faceMasks[index], 1 << column);
        faceCount++;
    }

    /** Hands the colours of the first count vertices to a vertex buffer and drops the stream. */
    final void createVertexArray(int count, int guard) {
        stream.c();
        // The whole colour block becomes a vertex buffer with a 4-byte stride per vertex.
        colourBuffer = renderer.createVertexBuffer(heapBuffer, (byte) 47, false, 4 * count, 4);
        // Reads four components per vertex from offset 0 of the colour buffer.
        colourAttribute = new ScriptSlot(colourBuffer, 5121, 4, 0);
        // Dropping the stream ends colour writing; after this, writeTintedColor or resetStream
        // would throw NullPointerException.
        stream = null;
        heapBuffer = null;
    }

    /**
     * Draws the marked triangles of the count tiles listed in tiles (each x + z * sizeX), with this
     * buffer's colours and texture.
     */
    final void uploadFaces(byte guard, int count, int[] tiles) {
        // Nothing is drawn before createVertexArray or when no triangle has been marked.
        if (faceCount == 0 || colourAttribute == null)
            return;
        PathResultY buffer = renderer.byteBuffer;
        // Three 16-bit indices take 6 bytes per triangle, so 100 faces need 600 bytes. The
        // renderer's buffer only grows and is reused across calls.
        if (buffer.payload.length < 6 * faceCount)
            buffer = renderer.byteBuffer = new PathResultY(6 * faceCount);
        buffer.position = 0;
        int written = 0;
        for (int i = 0; i < count; i++) {
            int tile = tiles[i];
            int mask = faceMasks[tile];
            short[] slots = owner.tileIndices[tile];
            // Tiles with no marked triangle or no index list add nothing.
            if (mask == 0 || slots == null)
                continue;
            int bit = 0;
            // Indices come in triples; bit counts the triangles, so triangle k/3 of the tile is
            // tested against its own bit of the mask.
            for (int k = 0; k + 2 < slots.length; k += 3) {
                if ((mask & 1 << bit++) == 0)
                    continue;
                for (int v = 0; v < 3; v++) {
                    // The index is written with addShort or putShort, depending on
                    // renderer.useVertexBuffers.
                    if (renderer.useVertexBuffers)
                        buffer.addShort(slots[k + v] & 0xffff);
                    else
                        buffer.putShort(slots[k + v] & 0xffff, -97);
                    written++;
                }
            }
        }
        // When none of the listed tiles has a marked triangle, no state is bound and nothing is
        // drawn.
        if (written > 0) {
            if (textureId != -1) {
                // The texture is bound only for textured batches; untextured ones draw with their
                // vertex colours alone.
                renderer.bindSprite(textureId, (byte) 0);
                renderer.enableTexturing(91);
            }
            renderer.bindAttributes(owner.tangentAttribute, (byte) -113, colourAttribute, owner.normalAttribute, owner.positionAttribute);
            // The index buffer covers only the bytes written in this call, up to buffer.position.
            IndexBuffer batch = renderer.createIndexBuffer(buffer.position, false, false, 5123, buffer.payload);
            // Draws written indices, which is three per triangle gathered above.
            renderer.drawIndexed(batch, (byte) 88, 4, 0, written);
        }
    }
}
