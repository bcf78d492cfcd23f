// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no page, packet or
// frame ever comes out), so a video yields no frames.
package jagtheora.theora;

public class GranulePos {

	public GranulePos() {
	}

	/** Releases the position. */
	public void a() {
	}
}
