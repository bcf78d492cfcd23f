// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no page, packet or
// frame ever comes out), so a video yields no frames.
package jagtheora.theora;

public class TheoraComment {

	public TheoraComment() {
	}

	/** Releases the comment. */
	public void a() {
	}
}
