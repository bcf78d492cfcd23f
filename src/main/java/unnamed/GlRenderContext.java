/*
 * Implements RenderContext on fixed-function OpenGL through jaggl's static calls, and mirrors GL
 * state in fields so that redundant calls can be skipped. The constructor only records the canvas
 * size. initialize must then run with the context current, because it reads the extensions and the
 * unit count, sizes boundTargets and sets the depth, cull and alpha state that later calls assume.
 * Rectangles arrive in top-left screen coordinates and are flipped with surfaceHeight before they
 * reach glScissor, glViewport or pixel reads. Release methods only queue ids under the deque's
 * lock; endFrame and release drain the queue.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeap;
import jaclib.memory.heap.NativeHeapBuffer;
import jaggl.MapBuffer;
import jaggl.OpenGL;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.nio.ByteOrder;
import java.util.ArrayDeque;

/**
 * The OpenGL hardware toolkit: owns the GL context made on the canvas, tracks the texture units
 * and fixed-function state it has set, and queues GL objects released by other threads until the
 * end of the frame, when flushQueue deletes them on the GL thread.
 */
final class GlRenderContext extends RenderContext {
    /** Kinds of GL objects in the delete queue. */
    private static final int DELETE_TEXTURE = 0;
    private static final int DELETE_BUFFER = 1;
    private static final int DELETE_RENDERBUFFER = 2;
    private static final int DELETE_FRAMEBUFFER = 3;
    private static final int DELETE_OBJECT = 4;
    private static final int DELETE_LIST = 5;

    OpenGL gl;
    Canvas canvas;
    long handle;
    private final Archive archive;
    private final int samples;
    /**
     * Each entry is a pair {kind, id}. The id is held as a long so that the object handles passed
     * to releaseHandle fit whole. queue and flushQueue both synchronize on the deque itself.
     */
    private final ArrayDeque<long[]> deleteQueue = new ArrayDeque<long[]>();

    int width;
    /**
     * Surface size in pixels, taken from the canvas at construction and from attachCanvasSized.
     * surfaceHeight converts top-based y values to GL's bottom-up rows throughout.
     */
    int surfaceHeight;

    boolean multiTextureSupported;
    boolean bufferObjectsSupported;
    boolean supportsFramebuffers;
    boolean supportsPrograms;
    boolean mipmapGenerationSupported;
    private boolean floatTexturesSupported;
    /**
     * Set in initialize to the opposite of framebuffer-object support.
     */
    boolean usePixelReadback;
    /** Shorts go to the driver high byte first: the platform is big-endian. */
    boolean useVertexBuffers = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    /** Sprites are sorted far to near in reversed depth order. */
    boolean invertedDepth;
    float pointSize = 1.0F;
    boolean advancedMode;
    /** Textures of any size are allowed (GL_ARB_texture_non_power_of_two). */
    boolean limitedTextures;
    /** Rectangle textures take sizes that are not powers of two (GL_ARB_texture_rectangle). */
    boolean useBufferPath;
    MapBuffer mapBuffer = new MapBuffer();
    /** GL_UNSIGNED_INT_8_8_8_8_REV, so BGRA int pixels upload in their Java order. */
    int pixelType = 33639;
    /**
     * Starts at 128; setTextureSize replaces it and drops the loader's 2D texture cache.
     */
    int textureSize = 128;

    int textureMemory;
    /**
     * Running byte counts. deleteTexture and releaseBuffer subtract when the delete is queued, not
     * when it runs, and getInfo and getOffheapSize report the sum.
     */
    int bytesAllocated;

    /**
     * Unit last selected through setActiveTexture. It starts at 0, which matches GL's initial
     * GL_TEXTURE0, so selecting unit 0 first issues no call.
     */
    private int activeUnit;
    /**
     * Per unit, the texture target currently enabled there, or 0 for none. It is sized in
     * initialize, so texture calls must come after initialize.
     */
    int[] boundTargets;
    GlTexture2 defaultTexture;
    RasterHandle environmentMap;
    TextureLoader textures;
    RegionData caps;
    NativeHeapBuffer scratchBuffer;
    int[] tileIndices = new int[0];
    PathResultY byteBuffer = new PathResultY(0);
    int[] scratchX = new int[0];
    /**
     * Start empty; nothing in this class grows them.
     */
    int[] scratchY = new int[0];

    float depthRange;
    float depthOffset;
    int scaleShift;
    int cameraOffsetX;
    int cameraOffsetY;

    int scissorW;
    int viewportH;
    int scissorDepth;
    /**
     * Current scissor box in top-left coordinates. clearRect restores it after its temporary box,
     * and isClipped compares it with the surface.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    /**
     * Mirrors whether GL_SCISSOR_TEST is on, so clearRect knows whether to switch it back off.
     */
    private boolean scissorTest;

    private int fogColor;
    private int fogStart;
    private int fogEnd;
    private int polygonCount;
    /**
     * Counters read and cleared by getPolygonCount and getModelCount; nothing in this class adds
     * to them.
     */
    private int modelCount;
    float scale = 1.0F;
    private float translateX;
    private float translateY;
    private float translateZ;
    private int detail;
    private int quality;
    private int level;
    private int mask;
    private int flags;
    private int shading;
    private boolean smoothing;
    private boolean depthTest = true;
    private boolean lightingEnabled;
    private boolean fogEnabled;
    private boolean blending;
    private boolean enabled = true;
    private boolean initialized;
    /**
     * Advanced by one in each endFrame, along with clock.
     */
    private int frameCount;
    private RenderTarget target = new AffineMatrix();
    private RegionListener camera;
    /** The view depth of a scene point, from the transform set last; null while it is no matrix. */
    DepthPlane depthTransform;
    private StateHolder texture;
    private SpriteCacheClearer colorMap;
    private int[] palette;
    private int[] data;
    private AnimationSequence[] sprites;
    /**
     * Three fixed matrices shared with callers: index 0 is returned by acquireMatrix, getMatrix
     * and getModelMatrix alike, index 1 by getTransform and index 2 by getTextureMatrix.
     */
    private final AffineMatrix[] matrices = { new AffineMatrix(), new AffineMatrix(), new AffineMatrix() };
    /** Buffers bound per vertex stream (0 and 1 in use); the size 16 is not in the code. */
    private final TextureBuffer[] streams = new TextureBuffer[16];
    /**
     * Indexed by unit or operand index; an index of 8 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private final Object[] samplers = new Object[8];
    private EnvironmentTables combineRgb;
    private EnvironmentTables combineAlpha;

    /**
     * Makes no GL call, so this may run before the context is current; boundTargets stays null
     * until initialize.
     */
    GlRenderContext(OpenGL gl, Canvas canvas, long handle, RasterSource source, Archive archive, int samples) {
        super(source);
        this.gl = gl;
        this.canvas = canvas;
        this.handle = handle;
        this.archive = archive;
        this.samples = samples;
        Dimension size = canvas.getSize();
        this.width = size.width;
        this.surfaceHeight = size.height;
    }

    /** Reads the extensions and limits of the context and sets the initial fixed-function state. */
    final void initialize(int guard) {
        // 7939 is GL_EXTENSIONS. A null string becomes empty, so every contains check below
        // reports false instead of throwing.
        String extensions = OpenGL.glGetString(7939);
        if (extensions == null) {
            extensions = "";
        }

        int[] value = new int[1];
        // 34018 is GL_MAX_TEXTURE_UNITS. Multitexturing needs more than one unit as well as the
        // extension, and boundTargets keeps at least one slot even when the query reports 0.
        OpenGL.glGetIntegerv(34018, value, 0);
        multiTextureSupported = value[0] > 1 && extensions.contains("GL_ARB_multitexture");
        boundTargets = new int[Math.max(value[0], 1)];
        bufferObjectsSupported = extensions.contains("GL_ARB_vertex_buffer_object");
        supportsFramebuffers = extensions.contains("GL_EXT_framebuffer_object");
        supportsPrograms = extensions.contains("GL_ARB_vertex_program") && extensions.contains("GL_ARB_fragment_program");
        // Mipmap generation is tied to the framebuffer-object extension; no separate extension is
        // checked.
        mipmapGenerationSupported = supportsFramebuffers;
        floatTexturesSupported = extensions.contains("GL_ARB_texture_float");
        advancedMode = extensions.contains("GL_EXT_texture3D");
        limitedTextures = extensions.contains("GL_ARB_texture_non_power_of_two");
        useBufferPath = extensions.contains("GL_ARB_texture_rectangle");
        usePixelReadback = !supportsFramebuffers;
        // The native heap is 16 MiB (0x1000000 bytes), and a 1 MiB scratch buffer is carved from
        // it.
        nativeHeap = new NativeHeap(0x1000000);
        scratchBuffer = nativeHeap.a(0x100000, false);
        textures = new TextureLoader(this, owner);
        caps = new RegionData();
        caps.texture3DSupported = advancedMode;
        caps.framebufferSupported = supportsFramebuffers;

        // Depth test with GL_LEQUAL (515) and back-face culling (2884, 1029 GL_BACK); the alpha
        // test passes only alpha above 0, so fully transparent texels are discarded.
        OpenGL.glEnable(2929);
        OpenGL.glDepthFunc(515);
        OpenGL.glEnable(2884);
        OpenGL.glCullFace(1029);
        OpenGL.glEnable(3008);
        OpenGL.glAlphaFunc(516, 0.0F);
        // Source-alpha blending is configured here but stays off until setBlend enables GL_BLEND.
        OpenGL.glBlendFunc(770, 771);
        OpenGL.glViewport(0, 0, width, surfaceHeight);
        initialized = true;
    }

    /** True when the context takes float textures (GL_ARB_texture_float). */
    final boolean A() {
        return floatTexturesSupported;
    }

    final int getActiveUnit(byte guard) {
        return activeUnit;
    }

    /** The environment cube map models reflect on unit 1, or null for none. */
    final RasterHandle getBoundTexture(int guard) {
        return environmentMap;
    }

    /** Selects the texture unit; base is GL_TEXTURE0. */
    final void setActiveTexture(int unit, int base) {
        // Skips the GL call when the unit is already selected; this works only if every unit
        // change goes through this method.
        if (unit != activeUnit) {
            OpenGL.glActiveTexture(base + unit);
            activeUnit = unit;
        }
    }

    /** Binds the texture on the active unit, enabling its target there; null unbinds. */
    final void bindTexture(int guard, GlTexture2 texture) {
        // Example: binding a rectangle texture (34037) on a unit recorded as 3553 disables
        // GL_TEXTURE_2D, enables the rectangle target and records 34037. glBindTexture is issued
        // even when the target already matches.
        int target = texture == null ? 0 : texture.glTarget;
        int bound = boundTargets[activeUnit];
        if (bound != target) {
            if (bound != 0) {
                OpenGL.glDisable(bound);
            }
            if (target != 0) {
                OpenGL.glEnable(target);
            }
            boundTargets[activeUnit] = target;
        }
        if (texture != null) {
            OpenGL.glBindTexture(target, texture.glHandle);
        }
    }

    /** Binds a hardware texture on the active unit; null unbinds whatever is bound there. */
    final void bind(GroundObject texture, byte guard) {
        if (texture == null) {
            // Turns texturing off on the active unit and forgets its target; the GL texture name
            // stays bound.
            disableTexturing(guard);
        } else {
            texture.bind(-31050);
        }
    }

    /** Binds the material texture with the given id, loading it first if need be; -1 unbinds. */
    final void bindSprite(int id, byte guard) {
        // A negative id passes null, which disables texturing on the active unit.
        GlTexture2D texture = id < 0 ? null : textures.getTexture((byte) 0, id);
        bindTexture(guard, texture);
    }

    /** Unbinds the textures of every unit and leaves unit 0 selected. */
    final void unbindTextures(int guard) {
        // Runs from the highest unit down, so the last unit selected is unit 0 (33984 is
        // GL_TEXTURE0).
        for (int unit = boundTargets.length - 1; unit >= 0; unit--) {
            setActiveTexture(unit, 33984);
            disableTexturing(guard);
        }
    }

    final void setPointSize(float size) {
        pointSize = size;
        OpenGL.glPointSize(size);
    }

    final void setDepthMask(boolean enabled, int guard) {
        OpenGL.glDepthMask(enabled);
    }

    /** Draws count vertices from first of the bound arrays as the given primitive. */
    final void drawPrimitives(int count, int primitive, byte guard, int first) {
        // glDrawArrays takes mode, first, count, so the arguments are reordered here.
        OpenGL.glDrawArrays(primitive, first, count);
    }

    final void enableTexturing(int guard) {
        // Re-enables the target recorded for the unit; when nothing is recorded there, nothing is
        // done.
        if (boundTargets[activeUnit] != 0) {
            OpenGL.glEnable(boundTargets[activeUnit]);
        }
    }

    final void disableTexturing(int guard) {
        if (boundTargets[activeUnit] != 0) {
            OpenGL.glDisable(boundTargets[activeUnit]);
            // Clearing the record makes the next bindTexture enable the target again.
            boundTargets[activeUnit] = 0;
        }
    }

    /** Enables the given number of texture units beyond the first, the rest disabled. */
    final void enableTexture(int units) {
        // Writes GL_TEXTURE_2D enables directly, without touching boundTargets. Example: units 1
        // with four units enables unit 1, disables units 2 and 3, then reselects unit 0.
        for (int unit = 1; unit < boundTargets.length; unit++) {
            setActiveTexture(unit, 33984);
            if (unit <= units) {
                OpenGL.glEnable(3553);
            } else {
                OpenGL.glDisable(3553);
            }
        }
        setActiveTexture(0, 33984);
    }

    /** GL_TEXTURE_ENV_MODE of the active unit. */
    final void setTextureCombineMode(int guard, int mode) {
        // 8960 is GL_TEXTURE_ENV and 8704 is GL_TEXTURE_ENV_MODE.
        OpenGL.glTexEnvi(8960, 8704, toCombineMode(mode, (byte) 0));
    }

    /** Blend filter 1 adds, 2 adds signed, 3 replaces, anything else modulates. */
    final int toCombineMode(int filter, byte guard) {
        // The results are GL_ADD (260), GL_ADD_SIGNED (34164), GL_REPLACE (7681) and GL_MODULATE
        // (8448).
        if (filter == 1) {
            return 260;
        } else if (filter == 2) {
            return 34164;
        } else if (filter == 3) {
            return 7681;
        } else {
            return 8448;
        }
    }

    /** GL_COMBINE_RGB and GL_COMBINE_ALPHA of the active unit, with GL_COMBINE as env mode. */
    final void setTextureCombine(int rgbMode, byte guard, int alphaMode) {
        // The env mode must be GL_COMBINE (34160) for GL_COMBINE_RGB and GL_COMBINE_ALPHA (34161,
        // 34162) to take effect.
        OpenGL.glTexEnvi(8960, 8704, 34160);
        OpenGL.glTexEnvi(8960, 34161, rgbMode);
        OpenGL.glTexEnvi(8960, 34162, alphaMode);
    }

    /** Source and operand of colour argument index (0 to 2) of the combiner. */
    final void setTexEnvRgbSource(int index, byte guard, int source, int operand) {
        // 34176 is GL_SOURCE0_RGB and 34192 is GL_OPERAND0_RGB; adding index selects source or
        // operand 1 or 2.
        OpenGL.glTexEnvi(8960, 34176 + index, source);
        OpenGL.glTexEnvi(8960, 34192 + index, operand);
    }

    /** Source and operand of alpha argument index (0 to 2) of the combiner. */
    final void setTextureOperand(int operand, int index, int source, int guard) {
        // 34184 is GL_SOURCE0_ALPHA and 34200 is GL_OPERAND0_ALPHA. The operand comes first in the
        // parameters but is written second.
        OpenGL.glTexEnvi(8960, 34184 + index, source);
        OpenGL.glTexEnvi(8960, 34200 + index, operand);
    }

    final void setTexEnvColor(float red, float alpha, int guard, float green, float blue) {
        // The parameters come in the order red, alpha, green, blue and are reordered to RGBA for
        // GL_TEXTURE_ENV_COLOR (8705).
        OpenGL.glTexEnvfv(8960, 8705, new float[] { red, green, blue, alpha }, 0);
    }

    /** Back to one unit modulating its texture. */
    final void resetTextureEnvironment(byte guard) {
        setActiveTexture(0, 33984);
        // The arguments are guard 1 and mode 0, and toCombineMode(0) gives GL_MODULATE.
        setTextureCombineMode(1, 0);
    }

    final void resetDrawState(byte guard) {
        resetTextureEnvironment(guard);
        // Lighting (2896) and fog (2912) are disabled directly and their flags cleared too, so the
        // change check in setLighting stays in step with GL.
        setDepthTest(false);
        OpenGL.glDisable(2896);
        OpenGL.glDisable(2912);
        lightingEnabled = false;
        fogEnabled = false;
    }

    final void resetVertexState(int guard) {
        // Disables the vertex, normal, colour and texture-coordinate client arrays.
        OpenGL.glDisableClientState(32884);
        OpenGL.glDisableClientState(32885);
        OpenGL.glDisableClientState(32886);
        OpenGL.glDisableClientState(32888);
    }

    final void setBlend(boolean enabled, boolean additive) {
        if (enabled) {
            OpenGL.glEnable(3042);
            // The source factor is always GL_SRC_ALPHA; additive uses GL_ONE as the destination
            // factor, otherwise GL_ONE_MINUS_SRC_ALPHA.
            OpenGL.glBlendFunc(770, additive ? 1 : 771);
        } else {
            OpenGL.glDisable(3042);
        }
        blending = enabled;
    }

    final void setColourMask(byte guard, boolean alpha) {
        // Red, green and blue are always written; only the alpha channel follows the flag.
        OpenGL.glColorMask(true, true, true, alpha);
    }

    final void setCullFace(boolean enabled, int guard) {
        toggle(2884, enabled);
    }

    /** GL_GREATER alpha test against reference / 255; a negative reference turns it off. */
    final void setAlphaTest(int reference, byte guard) {
        if (reference < 0) {
            OpenGL.glDisable(3008);
        } else {
            OpenGL.glEnable(3008);
            // Example: a reference of 128 gives 0.502, so only fragments with alpha above that
            // pass; 0 passes any nonzero alpha.
            OpenGL.glAlphaFunc(516, reference / 255.0F);
        }
    }

    final void setLighting(boolean enabled, int guard) {
        // GL is called only on a change, which relies on lightingEnabled mirroring GL;
        // resetDrawState keeps the two in step.
        if (enabled != lightingEnabled) {
            toggle(2896, enabled);
            lightingEnabled = enabled;
        }
    }

    final void setFog(int color, boolean enabled) {
        fogMode = enabled ? 1 : 0;
        if (enabled) {
            OpenGL.glEnable(2912);
            // Uses the low 24 bits as RGB with fog alpha fixed at 1: 0x808080 gives 0.502 for each
            // channel. The colour's top byte is ignored.
            OpenGL.glFogfv(2918, new float[] { (color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, 1.0F }, 0);
        } else {
            OpenGL.glDisable(2912);
        }
        fogEnabled = enabled;
    }

    /** Linear fog between start and end, in depth units. */
    final void setFogParams(float start, float end, int guard) {
        // Sets GL_FOG_MODE (2917) to GL_LINEAR (9729) on every call, then GL_FOG_START and
        // GL_FOG_END.
        OpenGL.glFogf(2917, 9729.0F);
        OpenGL.glFogf(2915, start);
        OpenGL.glFogf(2916, end);
    }

    final void setScissor(int x, int y, int depth) {
        scissorW = x;
        viewportH = y;
        scissorDepth = depth;
        // Here x and y are already GL window coordinates, and the box runs to the surface's far
        // corner: x 100 on an 800-wide surface gives a width of 700. The scissor test itself is
        // not enabled.
        OpenGL.glScissor(x, y, width - x, surfaceHeight - y);
    }

    /** Points position, normal, colour and tangent (texture coordinate 1) arrays at the slots. */
    final void bindAttributes(ScriptSlot tangent, byte guard, ScriptSlot colour, ScriptSlot normal, ScriptSlot position) {
        bindArray(32884, position);
        bindArray(32885, normal);
        bindArray(32886, colour);
        bindArray(32888, tangent);
    }

    /**
     * Only the client-state enable comes from each slot: null disables the array, and any slot
     * enables it.
     */
    private final void bindArray(int array, ScriptSlot slot) {
        if (slot == null) {
            OpenGL.glDisableClientState(array);
        } else {
            OpenGL.glEnableClientState(array);
        }
    }

    final GpuBuffer createVertexBuffer(NativeHeapBuffer data, byte guard, boolean dynamic, int size, int stride) {
        return new GpuBuffer(this, stride, data, size, dynamic);
    }

    final GpuBuffer createVertexBuffer(int size, int guard, boolean dynamic, int stride, byte[] data) {
        return new GpuBuffer(this, stride, data, size, dynamic);
    }

    /** An index buffer holding the first size bytes of data, indices of the given GL type. */
    final IndexBuffer createIndexBuffer(int size, boolean unused, boolean dynamic, int type, byte[] data) {
        // The GL index type 5125 (GL_UNSIGNED_INT) selects flagC; any other type selects flagB.
        IndexBuffer buffer = new IndexBuffer(this, type == 5125 ? BitFlag.flagC : BitFlag.flagB, dynamic);
        buffer.setParam(size, 30736);
        buffer.bindBuffer(false);
        // Uploads to GL_ELEMENT_ARRAY_BUFFER (34963), which the bindBuffer call just above has
        // bound to this buffer.
        OpenGL.glBufferSubDataARBub(34963, 0, size, data, 0);
        return buffer;
    }

    /** Draws count 16-bit indices of the buffer from first as the given primitive. */
    final void drawIndexed(IndexBuffer indices, byte guard, int primitive, int first, int count) {
        indices.bindBuffer(false);
        // 5123 is GL_UNSIGNED_SHORT, so each index is 2 bytes: first 30 starts 60 bytes past the
        // buffer's address.
        OpenGL.glDrawElements(primitive, count, 5123, indices.getAddress((byte) 0) + first * 2L);
    }

    /** Bytes a pixel of the format takes. */
    final int getBytesPerPixel(int format, byte guard) {
        // Unlisted formats count as 4 bytes; the 34842 and 34836 float formats take 8 and 16
        // bytes.
        switch (format) {
            case 6406:
            case 6409:
            case 32841:
                return 1;
            case 6410:
            case 33189:
                return 2;
            case 6407:
            case 33190:
                return 3;
            case 34842:
                return 8;
            case 34836:
                return 16;
            default:
                return 4;
        }
    }

    /** Reads a block of the back buffer as ARGB pixels, top row first. */
    final int[] readScreenPixels(int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        int[] row = new int[width];
        for (int line = 0; line < height; line++) {
            OpenGL.glReadPixelsi(x, this.surfaceHeight - y - line - 1, width, 1, 32993, pixelType, row, 0);
            System.arraycopy(row, 0, pixels, line * width, width);
        }
        return pixels;
    }

    /** Frees a texture's memory count now and queues the texture for deletion. */
    final void deleteTexture(int size, int guard, int id) {
        // Memory is counted down at once, so the totals drop before flushQueue actually deletes
        // the texture.
        textureMemory -= size;
        queue(DELETE_TEXTURE, id);
    }

    final void releaseBuffer(int size, int id, int guard) {
        bytesAllocated -= size;
        queue(DELETE_BUFFER, id);
    }

    final void queueDelete(int guard, int size, int id) {
        queue(DELETE_RENDERBUFFER, id);
    }

    final void deleteFramebuffer(int guard, int id) {
        queue(DELETE_FRAMEBUFFER, id);
    }

    final void releaseHandle(long object, boolean flag) {
        queue(DELETE_OBJECT, object);
    }

    final void releaseResource(int list, int guard) {
        queue(DELETE_LIST, list);
    }

    private final void queue(int kind, long id) {
        synchronized (deleteQueue) {
            deleteQueue.add(new long[] { kind, id });
        }
    }

    @Override
    final void flushQueue() {
        synchronized (deleteQueue) {
            // The lock is held for the whole drain, so a release from another thread waits until
            // the queue is empty.
            for (long[] entry = deleteQueue.poll(); entry != null; entry = deleteQueue.poll()) {
                // Every kind except DELETE_OBJECT uses the id narrowed to int; DELETE_OBJECT
                // passes the full long handle.
                int id = (int) entry[1];
                switch ((int) entry[0]) {
                    case DELETE_TEXTURE:
                        OpenGL.glDeleteTextures(1, new int[] { id }, 0);
                        break;
                    case DELETE_BUFFER:
                        OpenGL.glDeleteBuffersARB(1, new int[] { id }, 0);
                        break;
                    case DELETE_RENDERBUFFER:
                        OpenGL.glDeleteRenderbuffersEXT(1, new int[] { id }, 0);
                        break;
                    case DELETE_FRAMEBUFFER:
                        OpenGL.glDeleteFramebuffersEXT(1, new int[] { id }, 0);
                        break;
                    case DELETE_OBJECT:
                        OpenGL.glDeleteObjectARB(entry[1]);
                        break;
                    // The default branch handles DELETE_LIST and any unknown kind, deleting one
                    // display list.
                    default:
                        OpenGL.glDeleteLists(id, 1);
                        break;
                }
            }
        }
    }

    @Override
    final GraphicsBase createModel(int[] pixels, int offset, int scanWidth, int width, int height, boolean alpha) {
        return new TintedTexture(this, offset, scanWidth, pixels, width, height);
    }

    @Override
    final GraphicsBase createMesh(int x, int y, int width, int height, boolean alpha) {
        return new TintedTexture(this, x, y, width, height);
    }

    @Override
    final GraphicsBase createSimpleMesh(int width, int height, boolean alpha) {
        return new TintedTexture(this, width, height, alpha);
    }

    @Override
    final GraphicsBase createModelFromNode(IndexedSprite sprite, boolean alpha) {
        int[] pixels = new int[sprite.width * sprite.height];
        for (int i = 0; i < pixels.length; i++) {
            // Palette index 0 leaves the pixel 0, fully transparent. Example: index 3 with palette
            // 0x112233 and no alpha bytes gives 0xFF112233.
            int index = sprite.pixels[i] & 255;
            if (index != 0) {
                int rgb = sprite.palette[index];
                // Per-pixel alpha is used only when the caller asks for it and the sprite has
                // alpha bytes; otherwise the pixel is opaque.
                int a = alpha && sprite.alpha != null ? sprite.alpha[i] & 255 : 255;
                pixels[i] = a << 24 | rgb;
            }
        }
        // The pixels are packed, so the scan width equals the sprite width, and alpha is always
        // requested from createModel.
        return createModel(pixels, 0, sprite.width, sprite.width, sprite.height, true);
    }

    @Override
    final Marker2 createSprite(int width, int height) {
        return createSimpleMesh(width, height, false);
    }

    @Override
    final AnimationSequence createSprite(int x, int y, int width, int height, int color, float alpha) {
        return null;
    }

    /** A cube map texture of six square faces of size by size texels. */
    final TextureResult createTextureResult(boolean mipmaps, byte guard, int[][] faces, int size) {
        return new CubeMapTexture(this, size, mipmaps, faces);
    }

    @Override
    final FontRenderer createLayer(FontData font, IndexedSprite[] glyphs, boolean antialias) {
        return new GlyphAtlasRenderer(this, font, glyphs, antialias);
    }

    @Override
    final Landscape createHeightMap(int sizeX, int sizeZ, int[][] heights, int[][] shades, int tileSize, int flags, int mask) {
        return new LandscapeSub2(this, flags, mask, sizeX, sizeZ, heights, shades, tileSize);
    }

    @Override
    final TypeRegistry createTransform(int x, int y, int z, int pitch, int yaw, int roll) {
        return new ModelBuilder(this, x, y, z, pitch, yaw, roll);
    }

    @Override
    final TypeRegistry interpolate(TypeRegistry from, TypeRegistry to, float amount, TypeRegistry result) {
        // Returns whichever endpoint is nearer, without blending: 0.49 gives from, and 0.5 gives
        // to.
        return amount < 0.5F ? from : to;
    }

    @Override
    final RenderBase2 createTexture(int x, int y, int[] spanStart, int[] spanLength) {
        return new RenderBase2Impl(x, y, spanStart, spanLength);
    }

    @Override
    final Matrix createMatrix(int width, int height) {
        return new SortUtil(width, height);
    }

    @Override
    final RegionListener createCameraView(Marker2 frame, Matrix matrix) {
        return null;
    }

    @Override
    final RenderBase buildModel(ModelData2 data, int flags, int featureMask, int ambient, int contrast) {
        return null;
    }

    @Override
    final GeneralUtil getInfo() {
        // The cast widens textureMemory before the addition, so the sum is taken in long.
        return new GeneralUtil(0, "OpenGL", 1, "GPU", (long) textureMemory + bytesAllocated);
    }

    @Override
    final StateHolder getTexture(int id) {
        return texture;
    }

    @Override
    final void setTexture(StateHolder texture) {
        this.texture = texture;
    }

    @Override
    final RenderTarget getFrameBuffer() {
        return target;
    }

    @Override
    final RenderTarget getBackBuffer() {
        return target;
    }

    @Override
    final RenderTarget getTarget() {
        return new AffineMatrix();
    }

    @Override
    final void setTransformMatrix(RenderTarget matrix) {
        target = matrix;
        // Each call builds a new DepthPlane from the matrix; targets that are not AffineMatrix
        // clear it to null.
        depthTransform = matrix instanceof AffineMatrix ? new DepthPlane((AffineMatrix) matrix) : null;
    }

    @Override
    final void bindFrameBuffer(RenderTarget target) {
        this.target = target;
    }

    @Override
    final void setCamera(RegionListener listener) {
        camera = listener;
    }

    @Override
    final void fillRect(int x, int y, int width, int height) {
        // 7 is GL_QUADS, so rect fills the rectangle.
        rect(7, x, y, width, height);
    }

    /** The four corners of the rectangle as one primitive of the given GL mode. */
    private static final void rect(int primitive, int x, int y, int width, int height) {
        OpenGL.glBegin(primitive);
        OpenGL.glVertex2i(x, y);
        OpenGL.glVertex2i(x + width, y);
        OpenGL.glVertex2i(x + width, y + height);
        OpenGL.glVertex2i(x, y + height);
        OpenGL.glEnd();
    }

    @Override
    final void clearRect(int x, int y, int width, int height) {
        // 16640 is GL_COLOR_BUFFER_BIT with GL_DEPTH_BUFFER_BIT. glClear obeys the scissor, so
        // only the rectangle clears. Afterwards the saved clip box is restored, and the test is
        // switched off again unless setScissor had turned it on.
        scissor(x, y, width, height);
        OpenGL.glEnable(3089);
        OpenGL.glClear(16640);
        scissor(clipX, clipY, clipWidth, clipHeight);
        if (!scissorTest) {
            OpenGL.glDisable(3089);
        }
    }

    @Override
    final void clear() {
        // Clears colour and depth; if the scissor test is on, only the clip box is cleared.
        OpenGL.glClear(16640);
    }

    @Override
    final void setClip(int x, int y, int width, int height, double depth) {
        // Records and applies the box without enabling the test; depth is not used.
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
        scissor(x, y, width, height);
    }

    /** The GL scissor box for a rectangle given from the top left of the surface. */
    private final void scissor(int x, int y, int width, int height) {
        // Example: on a 600-row surface, y 100 with height 50 becomes GL y 450.
        OpenGL.glScissor(x, surfaceHeight - y - height, width, height);
    }

    @Override
    final void setScissor(int x, int y, int width, int height) {
        setClip(x, y, width, height, 0.0);
        // Unlike setClip, this also turns the test on and records that in scissorTest.
        OpenGL.glEnable(3089);
        scissorTest = true;
    }

    @Override
    final void resetScissor() {
        // Only the cached clip changes. GL ignores its box while the test is off, and clearRect
        // applies the cached box again.
        clipX = 0;
        clipY = 0;
        clipWidth = width;
        clipHeight = surfaceHeight;
        OpenGL.glDisable(3089);
        scissorTest = false;
    }

    @Override
    final void setRegion(int x, int y, int width, int height) {
        setScissor(x, y, width, height);
    }

    @Override
    final void setOffset(int x, int y, int width, int height) {
        viewport(x, y, width, height);
    }

    @Override
    final void setDepthRange(int x, int y, int width, int height) {
        viewport(x, y, width, height);
    }

    /** The GL viewport for a rectangle given from the top left of the surface. */
    private final void viewport(int x, int y, int width, int height) {
        OpenGL.glViewport(x, surfaceHeight - y - height, width, height);
    }

    @Override
    final void clipRegions(Rectangle[] rectangles, int count, int x, int y) throws GameError {
        for (int i = 0; i < count; i++) {
            Rectangle r = rectangles[i];
            // Each rectangle is shifted by (x, y) and cleared through clearRect, so the clip state
            // survives each clear.
            clearRect(r.x + x, r.y + y, r.width, r.height);
        }
    }

    @Override
    final int computeOutcode(int x1, int y1, int z1, int x2, int y2, int z2, int radius) {
        // Bits 1 and 2 mark the second point beyond the first on x, 4 and 8 on y, and 16 and 32 on
        // z, each side widened by radius. Example: first (0, 0, 0), radius 10, second (15, -20, 5)
        // gives 2 | 4 = 6.
        int code = 0;
        if (x2 < x1 - radius) code |= 1;
        if (x2 > x1 + radius) code |= 2;
        if (y2 < y1 - radius) code |= 4;
        if (y2 > y1 + radius) code |= 8;
        if (z2 < z1 - radius) code |= 16;
        if (z2 > z1 + radius) code |= 32;
        return code;
    }

    @Override
    final int computeOutcodePerspective(int x1, int y1, int z1, int x2, int y2, int z2) {
        return computeOutcode(x1, y1, z1, x2, y2, z2, 0);
    }

    @Override
    final int readIndex(int x, int y) {
        return readScreenPixels(x, y, 1, 1)[0];
    }

    @Override
    final int getIndex(int x, int y) {
        return readIndex(x, y);
    }

    @Override
    final int[] readPixels(int x, int y, int width, int height) {
        return readScreenPixels(x, y, width, height);
    }

    @Override
    final void readRegion(int x, int y, int width, int[] pixels) {
        System.arraycopy(readScreenPixels(x, y, width, 1), 0, pixels, 0, width);
    }

    @Override
    final void readRow(int x, int y, int width, int[] pixels) {
        readRegion(x, y, width, pixels);
    }

    @Override
    final int[] getPixels() {
        return readScreenPixels(0, 0, width, surfaceHeight);
    }

    @Override
    final void fillRegion(int x, int y, int width, int height, int[] pixels) {
        // The raster position is given at surfaceHeight - y, and the -1 vertical zoom draws rows
        // downward from there, so the first array row comes first. The zoom persists, so it is set
        // back to 1.
        OpenGL.glRasterPos2i(x, this.surfaceHeight - y);
        OpenGL.glPixelZoom(1.0F, -1.0F);
        OpenGL.glDrawPixelsi(width, height, 32993, pixelType, pixels, 0);
        OpenGL.glPixelZoom(1.0F, 1.0F);
    }

    @Override
    final void uploadPixels(int x, int y, int width, int height, int offsetX, int offsetY, byte[] data, int offset, int stride) {
        // GL_UNPACK_ROW_LENGTH takes the stride for this draw of alpha bytes (6406, 5121) and is
        // reset to 0 so later uploads are not skewed.
        OpenGL.glPixelStorei(3314, stride);
        OpenGL.glRasterPos2i(x + offsetX, this.surfaceHeight - y - offsetY);
        OpenGL.glPixelZoom(1.0F, -1.0F);
        OpenGL.glDrawPixelsub(width, height, 6406, 5121, data, offset);
        OpenGL.glPixelZoom(1.0F, 1.0F);
        OpenGL.glPixelStorei(3314, 0);
    }

    private static final void color(int color) {
        // The ARGB int is split into bytes, with alpha from the top byte: 0x80FF0000 gives red 255
        // and alpha 128.
        OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >>> 24));
    }

    @Override
    final void drawHorizontalLine(int x, int y, int width, int color, int mode) {
        color(color);
        line(x, y, x + width, y);
    }

    private static final void line(int x1, int y1, int x2, int y2) {
        // 1 is GL_LINES, a single segment between the two points.
        OpenGL.glBegin(1);
        OpenGL.glVertex2i(x1, y1);
        OpenGL.glVertex2i(x2, y2);
        OpenGL.glEnd();
    }

    @Override
    final void drawPrimitive(int x, int y, int height, int color, int mode) {
        color(color);
        line(x, y, x, y + height);
    }

    @Override
    final void setTextureRange(int x, int y, int width, int color, int mode) {
        drawHorizontalLine(x, y, width, color, mode);
    }

    @Override
    final void setViewport(int x, int y, int width, int height, int color, int mode) {
        color(color);
        // 2 is GL_LINE_LOOP, which draws the outline; setBounds draws the filled quad with 7.
        rect(2, x, y, width, height);
    }

    @Override
    final void setBounds(int x, int y, int width, int height, int color, int mode) {
        color(color);
        rect(7, x, y, width, height);
    }

    @Override
    final void setTransform(int x, int y, int width, int height, int color, int mode) {
        setBounds(x, y, width, height, color, mode);
    }

    @Override
    final void drawGrid(int x1, int y1, int x2, int y2, int color, int mode, int dashLength, int gapLength, int phase) {
        // A dashed line from (x1, y1) to (x2, y2): dashLength pixels lit, gapLength skipped, starting
        // phase pixels into the pattern, as the software renderer draws it.
        int dx = x2 - x1;
        int dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        int period = dashLength + gapLength;
        // A period of zero or less, or a zero-length line, draws nothing; this also guards the
        // division by length below.
        if (period <= 0 || length == 0.0)
            return;
        color(color);
        OpenGL.glBegin(1);
        // Example: dash 4, gap 2, phase 1 and length 10 give period 6. The position starts at -1,
        // so the first dash is [0, 3] and the next is [5, 9]; the loop stops at position 11.
        double position = -(phase % period);
        while (position < length) {
            double start = Math.max(position, 0.0);
            double end = Math.min(position + dashLength, length);
            if (end > start) {
                OpenGL.glVertex2f((float) (x1 + dx * start / length), (float) (y1 + dy * start / length));
                OpenGL.glVertex2f((float) (x1 + dx * end / length), (float) (y1 + dy * end / length));
            }
            position += period;
        }
        OpenGL.glEnd();
    }

    @Override
    final void setTileRange(int x1, int y1, int z1, int x2, int y2, int z2, int color) {
        color(color);
        line(x1, y1, z1, x2, y2, z2);
    }

    private static final void line(int x1, int y1, int z1, int x2, int y2, int z2) {
        OpenGL.glBegin(1);
        OpenGL.glVertex3i(x1, y1, z1);
        OpenGL.glVertex3i(x2, y2, z2);
        OpenGL.glEnd();
    }

    @Override
    final void submitBatch(int x1, int y1, int z1, int x2, int y2, int z2, int x3, int y3, int z3, int color1, int color2, int color3, int mode) {
        // 4 is GL_TRIANGLES. A colour is set before each vertex, so the colours interpolate across
        // the face when smooth shading is on.
        OpenGL.glBegin(4);
        color(color1);
        OpenGL.glVertex3i(x1, y1, z1);
        color(color2);
        OpenGL.glVertex3i(x2, y2, z2);
        color(color3);
        OpenGL.glVertex3i(x3, y3, z3);
        OpenGL.glEnd();
    }

    @Override
    final void drawMaskedLine(int x1, int y1, int z1, int x2, int y2, int z2, RenderBase2 texture, int u, int v) {
        line(x1, y1, z1, x2, y2, z2);
    }

    @Override
    final void drawTexturedFaces(int x1, int y1, int z1, int x2, int y2, int z2, RenderBase2 texture, int u, int v, int color, int alpha, int mode) {
        // The alpha goes into the top byte, so the colour argument must fit in 24 bits.
        color(alpha << 24 | color);
        drawMaskedLine(x1, y1, z1, x2, y2, z2, texture, u, v);
    }

    @Override
    final void fillShape(int color, RenderBase2 mask, int x, int y) {
        // The cast requires a mask of the kind createTexture returns. Each row with a positive
        // length becomes a one-pixel-high quad: row 2 with start 5 and length 10 at (100, 50)
        // covers x 105 to 115 at y 52.
        RenderBase2Impl shape = (RenderBase2Impl) mask;
        color(color);
        for (int row = 0; row < shape.spanStart.length; row++) {
            if (shape.spanLength[row] > 0)
                rect(7, x + shape.spanStart[row], y + row, shape.spanLength[row], 1);
        }
    }

    @Override
    final void translate(float x, float y, float z) {
        translateX = x;
        translateY = y;
        translateZ = z;
        // glTranslatef multiplies the current matrix, so repeated calls accumulate in GL while the
        // fields keep only the last values.
        OpenGL.glTranslatef(x, y, z);
    }

    @Override
    final void setScale(float scale) {
        this.scale = scale;
        scaleX = scale;
        scaleY = scale;
    }

    @Override
    final void setLighting(int color, float intensity, float ambient, float x, float y, float z) {
        ambientTerm = intensity;
        diffuseFront = ambient;
        // The back term is minus half the front term: 0.8 gives -0.4.
        diffuseBack = -ambient / 2.0F;
        // The direction is normalized; a zero vector divides by zero and gives NaN components.
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        lightDir[0] = x / length;
        lightDir[1] = y / length;
        lightDir[2] = z / length;
        // 16384 is GL_LIGHT0 and 4611 is GL_POSITION. With w 0 the light is directional, and GL
        // reads the vector as pointing toward the light, so lightDir is negated.
        OpenGL.glLightfv(16384, 4611, new float[] { -lightDir[0], -lightDir[1], -lightDir[2], 0.0F }, 0);
    }

    @Override
    final void setFog(int color, int start, int end) {
        fogColor = color;
        fogStart = start;
        fogEnd = end;
        // The colour is applied through setFog, then the linear range through setFogParams.
        setFog(color, true);
        setFogParams(start, end, 0);
    }

    @Override
    final void setBlendMode(int source, int dest) {
        OpenGL.glBlendFunc(source, dest);
    }

    @Override
    final void tick(int time) {
        clock = time;
    }

    @Override
    final void setDepthTest(boolean enabled) {
        depthTest = enabled;
        toggle(2929, enabled);
    }

    @Override
    final void setDetail(int level) {
        detail = level;
    }

    @Override
    final void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    final void setTextureSize(int size) {
        textureSize = size;
        // Drops the loader's cached GL_TEXTURE_2D textures after the size changes.
        textures.releaseCache(3553);
    }

    @Override
    final void setLevel(int level) {
        this.level = level;
    }

    @Override
    final void setMask(int mask) {
        this.mask = mask;
    }

    @Override
    final void setFlag(int flag) {
        flags = flag;
    }

    @Override
    final void setShading(int mode) {
        shading = mode;
        // Mode 0 selects GL_FLAT (7424); any other mode selects GL_SMOOTH (7425).
        OpenGL.glShadeModel(mode == 0 ? 7424 : 7425);
    }

    @Override
    final void setSmoothing(boolean enabled) {
        smoothing = enabled;
    }

    @Override
    final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    final void setPosition(int x, int y) {
        cameraOffsetX = x;
        cameraOffsetY = y;
    }

    @Override
    final void setColorMap(SpriteCacheClearer clearer) {
        colorMap = clearer;
    }

    @Override
    final void setMaterial(SpriteCacheClearer clearer, int index) {
        colorMap = clearer;
    }

    @Override
    final void setPalette(int[] palette) {
        this.palette = palette;
    }

    @Override
    final void setData(int[] data) {
        this.data = data;
    }

    @Override
    final void setSprites(int count, AnimationSequence[] sprites) {
        this.sprites = sprites;
    }

    @Override
    final void loadTexture(int x, int y) throws GameError {
        // Presents the back buffer, then endFrame drains the delete queue and advances the
        // counters.
        gl.swapBuffers();
        endFrame();
    }

    @Override
    final void attachCanvas(Canvas canvas, int width, int height) {
        attachCanvasSized(canvas, width, height);
    }

    @Override
    final void attachCanvasSized(Canvas canvas, int width, int height) {
        this.canvas = canvas;
        this.width = width;
        this.surfaceHeight = height;
        // The viewport is reset to the whole new surface; the clip fields keep their old values
        // until resetScissor.
        OpenGL.glViewport(0, 0, width, height);
    }

    @Override
    final void attachCanvasTo(Canvas canvas) {
        Dimension size = canvas.getSize();
        attachCanvasSized(canvas, size.width, size.height);
    }

    @Override
    final void attachTo(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    final void swapBuffers() {
        // Called before the viewport bars and the scene are drawn: the clip goes back to the
        // whole surface, as in the software context. The frame is shown by loadTexture.
        resetScissor();
    }

    @Override
    final void flush() {
        OpenGL.glFlush();
    }

    @Override
    final void finish() {
        OpenGL.glFinish();
    }

    @Override
    final void prepare() {
        OpenGL.glClear(16640);
    }

    @Override
    final void endFrame() {
        // Queued deletes run before the counters advance.
        flushQueue();
        frameCount++;
        clock++;
    }

    @Override
    final void reset() {
        resetScissor();
        resetDrawState((byte) 0);
    }

    @Override
    final void release() {
        // The queue is drained first, while the GL context still exists; then the native heap and
        // the context are released, and the ready checks report false.
        flushQueue();
        if (nativeHeap != null) {
            nativeHeap.b();
        }
        gl.release();
        initialized = false;
    }

    @Override
    final int getPolygonCount() {
        // Returns the count and clears it, so each call reports only what was added since the
        // previous call.
        int count = polygonCount;
        polygonCount = 0;
        return count;
    }

    @Override
    final int getModelCount() {
        int count = modelCount;
        modelCount = 0;
        return count;
    }

    @Override
    final int getDepth() {
        return 24;
    }

    @Override
    final int getOffheapSize() {
        return textureMemory + bytesAllocated;
    }

    @Override
    final int getCount() {
        return frameCount;
    }

    @Override
    final int getPosition() {
        return clipX;
    }

    @Override
    final boolean isReady() {
        return initialized;
    }

    @Override
    final boolean isInitialized() {
        return initialized;
    }

    @Override
    final boolean isLoaded() {
        return initialized;
    }

    @Override
    final boolean isOpen() {
        return initialized;
    }

    @Override
    final boolean isActive() {
        return initialized && enabled;
    }

    @Override
    final boolean isEnabled() {
        return enabled;
    }

    @Override
    final boolean isSoftware() {
        return false;
    }

    @Override
    final boolean isClipped() {
        // True when the clip box is smaller than the surface on any side.
        return clipX > 0 || clipY > 0 || clipWidth < width || clipHeight < surfaceHeight;
    }

    @Override
    final boolean isVisible() {
        return canvas.isShowing();
    }

    @Override
    final boolean isDirty() {
        return !deleteQueue.isEmpty();
    }

    @Override
    final boolean isMultithreaded() {
        return false;
    }

    @Override
    final boolean isBusy() {
        return false;
    }

    @Override
    final boolean loadedGameAssets() {
        return initialized;
    }

    @Override
    final boolean isPaused() {
        return !enabled;
    }

    /** Far end of the fog. */
    @Override
    final int XA() {
        return fogEnd;
    }

    /** Near end of the fog. */
    @Override
    final int i() {
        return fogStart;
    }

    @Override
    final int getFogColor(int guard) {
        return fogColor;
    }

    @Override
    final int getFogRange(int guard) {
        // Example: start 100 and end 400 give 300.
        return fogEnd - fogStart;
    }

    @Override
    final int getFogAlpha(int guard) {
        // The top byte of the stored colour; setFog(int, int, int) stores the int unchanged.
        return fogColor >>> 24;
    }

    @Override
    final int getRenderMode(byte guard) {
        return shading;
    }

    @Override
    final AffineMatrix acquireMatrix(boolean guard) {
        return matrices[0];
    }

    @Override
    final AffineMatrix getMatrix(boolean guard) {
        return matrices[0];
    }

    @Override
    final AffineMatrix getModelMatrix(boolean guard) {
        return matrices[0];
    }

    @Override
    final AffineMatrix getTransform(boolean guard) {
        return matrices[1];
    }

    @Override
    final AffineMatrix getTextureMatrix(boolean guard) {
        return matrices[2];
    }

    @Override
    final float[] mapFloats(int guard) {
        float[] values = new float[16];
        // 2982 is GL_MODELVIEW_MATRIX: sixteen floats, column-major.
        OpenGL.glGetFloatv(2982, values, 0);
        return values;
    }

    @Override
    final int[] getViewport() {
        int[] viewport = new int[4];
        // 2978 is GL_VIEWPORT: x, y, width and height in GL window coordinates.
        OpenGL.glGetIntegerv(2978, viewport, 0);
        return viewport;
    }

    @Override
    final int[] readPixelsRegion(int x, int y, int width, int height) {
        return readScreenPixels(x, y, width, height);
    }

    @Override
    final boolean supportsFormat(int components, BitFlag channels, PathWalker format) {
        // Up to four components are accepted; float channels (flagH) also need the float-texture
        // extension.
        return components <= 4 && (channels != BitFlag.flagH || floatTexturesSupported);
    }

    @Override
    final NativeHeapBuffer allocateHeapBuffer(int size, int guard, boolean clear) {
        return nativeHeap.a(size, clear);
    }

    @Override
    final GlBufferAccess createIndexBuffer(int count, byte guard) {
        // More than 65535 entries need 32-bit indices: 70000 selects flagC, and 65535 still
        // selects flagB.
        return new IndexBuffer(this, count > 65535 ? BitFlag.flagC : BitFlag.flagB, false);
    }

    @Override
    final GlBufferAccess createBufferHandle(byte guard, boolean dynamic) {
        return new IndexBuffer(this, BitFlag.flagB, dynamic);
    }

    @Override
    final TextureBuffer createTextureBuffer(int guard, boolean dynamic) {
        return null;
    }

    @Override
    final SceneUtils createVertexLayout(boolean guard, ViewSettings[] streams) {
        return null;
    }

    @Override
    final Stream mapBuffer(int guard, Buffer buffer) {
        return new Stream(buffer);
    }

    @Override
    final ProgramInterface createProgram(int height, boolean mipmapped, int width, Object format, BitFlag channels) {
        return new Texture2D(this, (PathWalker) format, channels, width, height);
    }

    @Override
    final ProgramInterface createProgram(int components, int width, byte[] pixels, int height, PathWalker format, boolean mipmapped) {
        return new Texture2D(this, format, width, height, pixels, 0, width * components);
    }

    @Override
    final ProgramInterface createProgramFromPixels(int scanLength, int height, boolean mipmapped, int guard, int offset, int width, int[] pixels) {
        return new Texture2D(this, width, height, pixels, offset, scanLength);
    }

    @Override
    final ProgramInterface createTextureFromInts(int width, int height, byte guard, int[] pixels, boolean mipmapped) {
        return new Texture2D(this, width, height, pixels, 0, width);
    }

    @Override
    final void bindProgram(GroundObject texture, byte guard) {
        bind(texture, guard);
    }

    @Override
    final void setState(GroundObject texture, byte guard) {
        bind(texture, guard);
    }

    @Override
    final void bindTexture(int guard, int textureId) {
        // Binds the name on GL_TEXTURE_2D directly, leaving boundTargets unchanged.
        OpenGL.glBindTexture(3553, textureId);
    }

    @Override
    final void setTexture(int unit, int textureId) {
        setActiveTexture(unit, 33984);
        OpenGL.glBindTexture(3553, textureId);
    }

    @Override
    final void bindBuffer(TextureBuffer buffer, int stream, int guard) {
        streams[stream] = buffer;
    }

    @Override
    final void bindVertexLayout(SceneUtils layout, int guard) {
        vertexLayout = layout;
    }

    @Override
    final void setSampler(Object sampler, int unit, byte guard) {
        samplers[unit] = sampler;
    }

    @Override
    final void setColorOperand(boolean alpha, int unit, boolean invert, Object source, int index) {
        samplers[index] = source;
    }

    @Override
    final void setSamplerState(int guard, int unit, Object sampler) {
        samplers[unit] = sampler;
    }

    @Override
    final void bindShader(Object program, byte guard) {
        shaderProgram = program;
    }

    @Override
    final void setDepthStates(Object state, byte guard) {
        shaderProgram = state;
    }

    @Override
    final void drawIndexed(int vertexCount, int guard, GlBufferAccess indices, int primitive, int primitiveCount, int firstIndex, int baseVertex) {
        ((IndexBuffer) indices).bindBuffer(false);
        // Triangles (4) use three indices each, and other primitives use primitiveCount + 2: 10
        // triangles give 30 indices, and a 10-triangle strip gives 12. The offset is firstIndex *
        // 2 bytes into the bound buffer.
        int count = primitive == 4 ? primitiveCount * 3 : primitiveCount + 2;
        OpenGL.glDrawElements(primitive, count, 5123, firstIndex * 2L);
    }

    @Override
    final void advanceTexture(byte guard) {
        // Selects the next unit, with no check against the number of units.
        setActiveTexture(activeUnit + 1, 33984);
    }

    @Override
    final void applyTexture(int guard) {
        enableTexturing(guard);
    }

    @Override
    final void beginPass() {
        // beginPass and endPass push and pop the current matrix, so they must be called in pairs.
        OpenGL.glPushMatrix();
    }

    @Override
    final void endPass() {
        OpenGL.glPopMatrix();
    }

    @Override
    final void useBuffer(int buffer) {
        // 34962 is GL_ARRAY_BUFFER; 0 unbinds it.
        OpenGL.glBindBufferARB(34962, buffer);
    }

    @Override
    final void resetState(byte guard) {
        resetDrawState(guard);
    }

    @Override
    final void restoreState() {
        resetScissor();
    }

    @Override
    final void restoreState(byte guard) {
        resetDrawState(guard);
        resetVertexState(guard);
    }

    @Override
    final void setViewport(int x, int y, int width, int height) {
        viewport(x, y, width, height);
    }

    @Override
    final void setScissorRect(int left, int top, int right, int bottom) {
        // Edges become a size: left 10 and right 110 give a width of 100.
        setScissor(left, top, right - left, bottom - top);
    }

    @Override
    final void setClipRotation(int x, int y, int width, int height, double angle) {
        setClip(x, y, width, height, angle);
    }

    @Override
    final void translate(int x, int y) {
        OpenGL.glTranslatef(x, y, 0.0F);
    }

    @Override
    final void setAlphaBlend(boolean enabled) {
        setBlend(enabled, false);
    }

    @Override
    final void setAlphaRef(int reference, int guard) {
        setAlphaTest(reference, (byte) guard);
    }

    @Override
    final void setAlphaTest(int guard) {
        setAlphaTest(0, (byte) guard);
    }

    @Override
    final void setAlphaTest(int mode, int guard) {
        // Mode 0 switches the alpha test off; any other mode passes any nonzero alpha.
        setAlphaTest(mode == 0 ? -1 : 0, (byte) guard);
    }

    @Override
    final void setBlendFactors(int guard, int factor) {
        // Only the destination factor changes; the source factor stays GL_SRC_ALPHA.
        OpenGL.glBlendFunc(770, factor);
    }

    @Override
    final void setBlendMode(int mode) {
        // Mode 0 switches blending off, 2 blends additively, and any other mode blends by alpha.
        setBlend(mode != 0, mode == 2);
    }

    @Override
    final void setBlendMode(int mode, boolean enabled) {
        setBlend(enabled, mode == 2);
    }

    @Override
    final void setColourMask(int guard, boolean enabled) {
        OpenGL.glColorMask(enabled, enabled, enabled, enabled);
    }

    @Override
    final void setColourMask(int mask, int guard) {
        // Bit 1 is red, 2 green, 4 blue and 8 alpha: a mask of 7 writes colour but not alpha.
        OpenGL.glColorMask((mask & 1) != 0, (mask & 2) != 0, (mask & 4) != 0, (mask & 8) != 0);
    }

    @Override
    final void setColourWrite(byte guard, boolean enabled) {
        // Alpha stays writable whatever the flag.
        OpenGL.glColorMask(enabled, enabled, enabled, true);
    }

    @Override
    final void setCombineModes(int guard, EnvironmentTables rgb, EnvironmentTables alpha) {
        combineRgb = rgb;
        combineAlpha = alpha;
        setTextureCombine(VertexBuffer.getGlCombine(rgb, 127), (byte) 0, VertexBuffer.getGlCombine(alpha, 127));
    }

    @Override
    final void setCullMode(int mode) {
        setCullFace(mode != 0, 0);
        if (mode != 0) {
            // Mode 1 culls back faces (1029); any other nonzero mode culls front faces (1028).
            OpenGL.glCullFace(mode == 1 ? 1029 : 1028);
        }
    }

    @Override
    final void setCullMode(boolean lit, int material, boolean blended, int guard) {
        setLighting(lit, guard);
        setBlend(blended, false);
    }

    @Override
    final void setCulling(byte guard, boolean enabled) {
        setCullFace(enabled, guard);
    }

    @Override
    final void setDepthTest(int guard, boolean enabled) {
        setDepthTest(enabled);
    }

    @Override
    final void setEnable(int capability, int enabled) {
        toggle(capability, enabled != 0);
    }

    private static final void toggle(int capability, boolean enabled) {
        if (enabled) {
            OpenGL.glEnable(capability);
        } else {
            OpenGL.glDisable(capability);
        }
    }

    @Override
    final void setFilters(int guard, Object magnify, Object address) {
        samplers[activeUnit] = magnify;
    }

    @Override
    final void setIntensity(byte intensity, int guard) {
        // The byte is read as unsigned: (byte) -1 gives 255, which gives 1.0.
        ambientTerm = (intensity & 255) / 255.0F;
    }

    @Override
    final void setLighting(byte guard) {
        setLighting(true, guard);
    }

    @Override
    final void setShadeMode(int mode) {
        setShading(mode);
    }

    @Override
    final void setState(int guard, int state, int value) {
        setEnable(state, value);
    }

    @Override
    final void setStencil(int guard, boolean enabled) {
        // 2960 is GL_STENCIL_TEST.
        setEnable(2960, enabled ? 1 : 0);
    }

    @Override
    final void setTexEnv(int guard, int mode) {
        setTextureCombineMode(guard, mode);
    }

    @Override
    final void setTextureScale(int scale, int guard) {
        // 5890 is the GL_TEXTURE matrix. It is reset to identity and scaled in s and t, then 5888
        // (GL_MODELVIEW) is selected again so later transforms apply to the model view.
        OpenGL.glMatrixMode(5890);
        OpenGL.glLoadIdentity();
        if (scale != 1) {
            OpenGL.glScalef(scale, scale, 1.0F);
        }
        OpenGL.glMatrixMode(5888);
    }

    @Override
    final void setTextureUnit(int guard, int unit) {
        setActiveTexture(unit, 33984);
    }

    @Override
    final void setTextureEnvColor(int guard, int colour) {
        // The ARGB int is split into bytes and passed in setTexEnvColor's order of red, alpha,
        // green, blue.
        setTexEnvColor((colour >> 16 & 255) / 255.0F, (colour >>> 24) / 255.0F, guard, (colour >> 8 & 255) / 255.0F, (colour & 255) / 255.0F);
    }

    @Override
    final void setTexturing(boolean enabled) {
        if (enabled) {
            enableTexturing(0);
        } else {
            disableTexturing(0);
        }
    }

    /** The depth row of a transform: depth = weightX * x + weightY * y + weightZ * z + baseDepth. */
    static final class DepthPlane {
        final float weightX;
        final float weightY;
        final float weightZ;
        final float baseDepth;

        /**
         * The constructor copies the four values, so later changes to the matrix are not seen
         * until setTransformMatrix builds a new plane.
         */
        DepthPlane(AffineMatrix matrix) {
            this.weightX = matrix.m20;
            this.weightY = matrix.m21;
            this.weightZ = matrix.m22;
            this.baseDepth = matrix.m23;
        }
    }
}
