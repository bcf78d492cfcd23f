/*
 * Shares Direct3D state between the subclasses: the device and its caps, a jaclib buffer that
 * geometry data is locked into, three transform matrices and the current vertex shader. The
 * matrices are allocated once with the object and handed out by index, so callers edit them in
 * place instead of replacing them.
 */
package unnamed;

import jaclib.memory.Buffer;
import jagdx.IDirect3DDevice;
import jagdx.IDirect3DVertexShader;

/**
 * The Direct3D renderer's shared state: its device and capabilities, the buffer that vertex and
 * index buffers lock their data into, the current transform matrices and the bound vertex shader.
 */
abstract class Direct3DRenderer extends RenderContext {
    IDirect3DDevice device;
    jagdx.D3DCAPS caps;
    Buffer geometryBuffer;
    private final AffineMatrix[] matrices = { new AffineMatrix(), new AffineMatrix(), new AffineMatrix() };
    private IDirect3DVertexShader vertexShader;

    Direct3DRenderer(RasterSource owner) {
        super(owner);
    }

    /** Matrix 0 is the model-view, 1 the projection and 2 the texture matrix. */
    final AffineMatrix getMatrix(int index) {
        // Only indexes 0 to 2 exist; any other index throws ArrayIndexOutOfBoundsException.
        return this.matrices[index];
    }

    /** Remembers the shader to draw with; null returns to the fixed pipeline. */
    final void setVertexShader(byte guard, IDirect3DVertexShader shader) {
        this.vertexShader = shader;
    }
}
