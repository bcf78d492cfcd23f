// Stand-in for the Direct3D binding's native library: no device is created here, so this object
// never exists and its calls are never reached; the program keeps to its software renderer.
package jagdx;

public class IDirect3DBaseTexture {
}
