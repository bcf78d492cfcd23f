// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no page, packet or
// frame ever comes out), so a video yields no frames.
package jagtheora.ogg;

public class OggSyncState {

	public OggSyncState() {
	}

	/** Takes in length bytes of the stream; the stand-in accepts and drops them. */
	public boolean write(byte[] data, int length) {
		return true;
	}

	/** Would take the next whole page out; answers 0, "more data needed", as none is ever formed. */
	public int pageOut(OggPage page) {
		return 0;
	}

	/** Releases the state. */
	public void a() {
	}
}
