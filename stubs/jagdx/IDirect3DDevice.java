// Stand-in for the Direct3D binding's native library: no device is created here, so this object
// never exists and its calls are never reached; the program keeps to its software renderer.
package jagdx;

public class IDirect3DDevice {

	/** Creates a vertex buffer (length, usage, FVF, pool), releasing reuse. */
	public IDirect3DVertexBuffer a(int length, int usage, int fvf, int pool, IDirect3DVertexBuffer reuse) {
		return null;
	}

	/** Creates an index buffer (length, usage, format, pool), releasing reuse. */
	public IDirect3DIndexBuffer a(int length, int usage, int format, int pool, IDirect3DIndexBuffer reuse) {
		return null;
	}

	/** Creates a vertex shader from its compiled code. */
	public IDirect3DVertexShader b(byte[] code) {
		return null;
	}

	/** Sets one vertex shader constant register; answers the result code. */
	public int a(int register, float x, float y, float z, float w) {
		return 0;
	}

	/** Sets vertex shader constants from register on, four floats a register; answers the result code. */
	public int a(int register, float[] matrix) {
		return 0;
	}

	public int SetVertexShaderConstantF(int register, float[] values, int count) {
		return 0;
	}
}
