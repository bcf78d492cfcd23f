// Stand-in for the Direct3D binding's native library: no device is created here, so this object
// never exists and its calls are never reached; the program keeps to its software renderer.
package jagdx;

import jaclib.memory.Buffer;
import jaclib.memory.Source;

public class IDirect3DVertexBuffer {

	/** Releases the vertex buffer. */
	public void a(boolean force) {
	}

	/** Locks size bytes from offset into buffer; answers the result code. */
	public int Lock(int offset, int size, int flags, Buffer buffer) {
		return 0;
	}

	public int Unlock() {
		return 0;
	}

	/** Copies size bytes from source, at sourceOffset, to offset in this buffer. */
	public boolean a(Source source, int sourceOffset, int offset, int size, int flags) {
		return false;
	}
}
