// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no page, packet or
// frame ever comes out), so a video yields no frames.
package jagtheora.ogg;

public class OggStreamState {

	public OggStreamState(int serialNumber) {
	}

	/** Takes in a page of this stream; the stand-in accepts it. */
	public boolean pageIn(OggPage page) {
		return true;
	}

	/** Would take the next packet out; answers 0, "no packet ready". */
	public int packetOut(OggPacket packet) {
		return 0;
	}

	/** Would drop the next packet; answers 0, "no packet ready". */
	public int packetOut() {
		return 0;
	}

	/** Would copy the next packet without taking it; answers 0, "no packet ready". */
	public int packetPeek(OggPacket packet) {
		return 0;
	}

	/** Releases the state. */
	public void a() {
	}
}
