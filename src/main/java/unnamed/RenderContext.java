/*
 * Defines what every hardware device must provide to the toolkit: matrices, buffers, textures,
 * programs, render states and indexed draws, each left abstract. The shared fields hold lighting,
 * colour order, scale, fog and texture state that the device implementations read and change. Only
 * copyMatrix and getCurrentBuffer have bodies, and both are built on that state or on mapFloats.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeap;
import jaclib.memory.heap.NativeHeapBuffer;

/**
 * The hardware toolkits' common base (the OpenGL and Direct3D devices): a toolkit that draws through
 * a graphics device, with the device's lighting, colour order and scale state. Each device supplies
 * the state changes, buffers, textures and draw calls. The statics hold the device the scene is
 * drawn through (context) and the toolkit cached for reuse; the toolkit in use is BaseDefinition.renderer.
 */
abstract class RenderContext extends RenderContext3 {
    static RenderContext3 cachedRenderer;
    static RenderContext context;

    /** Direction of the sun light, x, y and z. */
    float[] lightDir = { 0.0F, -1.0F, 0.0F };
    /** Light on faces turned to the sun, on faces turned away, and on all faces. */
    float diffuseFront = 1.0F;
    /**
     * Starts at 0, so faces turned away from the sun get no diffuse light until a device sets it.
     */
    float diffuseBack;
    /**
     * Starts at 1, which gives full ambient light on every face.
     */
    float ambientTerm = 1.0F;
    /** 0 when the device takes vertex colour bytes as B, G, R, A; else R, G, B, A. */
    int colourOrder;
    NativeHeap nativeHeap;
    boolean offsetEnabled;
    /** World units are shifted right by this to reach the device's sample grid. */
    int sampleShift;
    int scaleNumX;
    int scaleNumY;
    /**
     * Scale starts at 1 on both axes and sizeScale at 1, so drawing is unscaled until a device
     * changes them.
     */
    float scaleX = 1.0F;
    float scaleY = 1.0F;
    int sizeScale = 1;
    int savedState1;
    int savedState2;
    int savedState3;
    /** 0 while fog is off; above 0 while the device draws fog. */
    int fogMode;
    /** Time of the last tick, which the animated water cycles by. */
    int clock;
    Object shaderProgram;
    /**
     * Same type that createVertexLayout returns and bindVertexLayout takes.
     */
    SceneUtils vertexLayout;
    /** The environment texture the shader states bind on unit 1; null while the scene has none. */
    TextureResult environment;
    /** The texture a shader state binds when it has none of its own; null binds no texture. */
    GroundObject defaultTexture;

    /**
     * Hands owner to RenderContext3; the constructor sets none of the fields here, so they keep
     * their declared defaults.
     */
    RenderContext(RasterSource owner) {
        super(owner);
    }

    abstract int XA();

    abstract int i();

    abstract AffineMatrix acquireMatrix(boolean guard);

    abstract AffineMatrix getMatrix(boolean guard);

    abstract AffineMatrix getModelMatrix(boolean guard);

    abstract AffineMatrix getTextureMatrix(boolean guard);

    abstract AffineMatrix getTransform(boolean guard);

    /**
     * Must yield at least 16 floats, because copyMatrix copies that many from it.
     */
    abstract float[] mapFloats(int guard);

    /** The projection matrix (as mapFloats gives it) copied into out's 16 slots; returns out. */
    final float[] copyMatrix(float[] out, boolean guard) {
        // out must hold 16 floats, else System.arraycopy throws IndexOutOfBoundsException; copying
        // into out gives the caller a snapshot that later device changes do not touch.
        System.arraycopy(mapFloats(0), 0, out, 0, 16);
        return out;
    }

    abstract int[] getViewport();

    abstract int[] readPixelsRegion(int x, int y, int width, int height);

    abstract int getRenderMode(byte guard);

    final TextureResult getCurrentBuffer(int guard) {
        // Returns the environment field itself, so callers see exactly what the shader states
        // bind.
        return environment;
    }

    abstract int getFogColor(int guard);

    abstract int getFogRange(int guard);

    abstract int getFogAlpha(int guard);

    /**
     * Takes the same kinds of component count, channel set and format as the createProgram
     * overloads, so a caller can test a combination before creating it.
     */
    abstract boolean supportsFormat(int components, BitFlag channels, PathWalker format);

    abstract NativeHeapBuffer allocateHeapBuffer(int size, int guard, boolean clear);

    abstract GlBufferAccess createIndexBuffer(int count, byte guard);

    abstract GlBufferAccess createBufferHandle(byte guard, boolean dynamic);

    abstract TextureBuffer createTextureBuffer(int guard, boolean dynamic);

    abstract SceneUtils createVertexLayout(boolean guard, ViewSettings[] streams);

    abstract Stream mapBuffer(int guard, Buffer buffer);

    /**
     * The overloads differ by input: this one takes a channel set and a wrap mode with no pixel
     * data, and the next takes byte pixels with a component count and format.
     */
    abstract ProgramInterface createProgram(int height, boolean mipmapped, int width, Object wrapMode, BitFlag channels);

    abstract ProgramInterface createProgram(int components, int width, byte[] pixels, int height, PathWalker format, boolean mipmapped);

    /**
     * Unlike createTextureFromInts, this takes an offset and a scan length besides the width.
     */
    abstract ProgramInterface createProgramFromPixels(int scanLength, int height, boolean mipmapped, int guard, int offset, int width, int[] pixels);

    abstract ProgramInterface createTextureFromInts(int width, int height, byte guard, int[] pixels, boolean mipmapped);

    abstract void bindProgram(GroundObject texture, byte guard);

    abstract void bindTexture(int guard, int textureId);

    abstract void bindBuffer(TextureBuffer buffer, int stream, int guard);

    abstract void bindVertexLayout(SceneUtils layout, int guard);

    /**
     * The two sampler setters put the unit and sampler in different argument positions, so check
     * the order when calling.
     */
    abstract void setSampler(Object sampler, int unit, byte guard);

    abstract void setSamplerState(int guard, int unit, Object sampler);

    /** Which part of the source at index is combined: alpha or colour, and inverted or not. */
    abstract void setColorOperand(boolean alpha, int unit, boolean invert, Object source, int index);

    abstract void bindShader(Object program, byte guard);

    abstract void setDepthStates(Object state, byte guard);

    /**
     * Takes its indices from a GlBufferAccess, the type createIndexBuffer returns.
     */
    abstract void drawIndexed(int vertexCount, int guard, GlBufferAccess indices, int primitive, int primitiveCount, int firstIndex, int baseVertex);

    abstract void advanceTexture(byte guard);

    abstract void applyTexture(int guard);

    abstract void beginPass();

    abstract void endPass();

    abstract void useBuffer(int buffer);

    abstract void resetState(byte guard);

    abstract void restoreState();

    abstract void restoreState(byte guard);

    abstract void setViewport(int x, int y, int width, int height);

    /**
     * Takes four edges rather than the corner and size that setViewport takes.
     */
    abstract void setScissorRect(int left, int top, int right, int bottom);

    abstract void setClipRotation(int x, int y, int width, int height, double angle);

    abstract void translate(int x, int y);

    abstract void setAlphaBlend(boolean enabled);

    abstract void setAlphaRef(int reference, int guard);

    abstract void setAlphaTest(int guard);

    abstract void setAlphaTest(int mode, int guard);

    abstract void setBlendFactors(int guard, int factor);

    abstract void setBlendMode(int mode);

    abstract void setBlendMode(int mode, boolean enabled);

    abstract void setColourMask(int guard, boolean enabled);

    abstract void setColourMask(int mask, int guard);

    abstract void setColourWrite(byte guard, boolean enabled);

    abstract void setCombineModes(int guard, EnvironmentTables rgb, EnvironmentTables alpha);

    abstract void setCullMode(int mode);

    /**
     * This overload leaves the mode choice to the device, based on the lit, material and blended
     * arguments.
     */
    abstract void setCullMode(boolean lit, int material, boolean blended, int guard);

    abstract void setCulling(byte guard, boolean enabled);

    abstract void setDepthTest(int guard, boolean enabled);

    abstract void setEnable(int capability, int enabled);

    abstract void setFilters(int guard, Object magnify, Object address);

    abstract void setIntensity(byte intensity, int guard);

    abstract void setLighting(byte guard);

    abstract void setShadeMode(int mode);

    abstract void setState(int guard, int state, int value);

    abstract void setState(GroundObject texture, byte guard);

    abstract void setStencil(int guard, boolean enabled);

    abstract void setTexEnv(int guard, int mode);

    /**
     * Takes the unit explicitly, while bindTexture takes only a texture id.
     */
    abstract void setTexture(int unit, int textureId);

    abstract void setTextureScale(int scale, int guard);

    abstract void setTextureUnit(int guard, int unit);

    abstract void setTexturing(boolean enabled);

    abstract void setTextureEnvColor(int guard, int colour);
}
