// Stand-in for the Direct3D binding's native library: no device is created here, so this object
// never exists and its calls are never reached; the program keeps to its software renderer.
package jagdx;

public class IDirect3DSwapChain {

	/** Releases the swap chain. */
	public void a(boolean force) {
	}

	/** The back buffer of the given index and type. */
	public IDirect3DSurface a(int index, int type) {
		return null;
	}

	/** Presents the back buffer; answers the result code. */
	public int Present(int flags) {
		return 0;
	}
}
