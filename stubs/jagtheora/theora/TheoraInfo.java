// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no page, packet or
// frame ever comes out), so a video yields no frames.
package jagtheora.theora;

public class TheoraInfo {

	public int frameWidth;
	public int frameHeight;
	public int fpsNumerator;
	public int fpsDenominator;

	public TheoraInfo() {
	}

	/** Whether the info is released. */
	public boolean b() {
		return released;
	}

	/** Releases the info. */
	public void a() {
		released = true;
	}

	private boolean released;
}
