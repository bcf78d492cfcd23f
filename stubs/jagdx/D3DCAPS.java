// Stand-in for the Direct3D binding's device capabilities: no device here, so every capability
// reads as absent (zero).
package jagdx;

public class D3DCAPS {

	/** The vertex shader version the device supports, major in the high byte; 0 for none. */
	public int VertexShaderVersion;
}
