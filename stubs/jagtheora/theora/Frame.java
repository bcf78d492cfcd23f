// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no page, packet or
// frame ever comes out), so a video yields no frames.
package jagtheora.theora;

public class Frame {

	/** The frame's pixels, row by row. */
	public int[] pixels;
	/** Width. */
	public int a;
	/** Height. */
	public int b;

	public Frame(int width, int height) {
		this.a = width;
		this.b = height;
		this.pixels = new int[width * height];
	}

	/** Releases the frame. */
	public void a() {
	}
}
