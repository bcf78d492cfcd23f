// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no page, packet or
// frame ever comes out), so a video yields no frames.
package jagtheora.ogg;

public class OggPage {

	public OggPage() {
	}

	public int getSerialNumber() {
		return 0;
	}

	/** Whether the page begins a logical stream. */
	public boolean isBOS() {
		return false;
	}

	/** Releases the page. */
	public void a() {
	}
}
