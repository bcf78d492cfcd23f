// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no page, packet or
// frame ever comes out), so a video yields no frames.
package jagtheora.theora;

import jagtheora.ogg.OggPacket;

public class SetupInfo {

	/** Theora's "not a Theora header" result code. */
	private static final int NOT_FORMAT = -21;

	public SetupInfo() {
	}

	/**
	 * Would read a header packet into info and comment: 0 when the headers are complete, above 0
	 * for more headers, below 0 for an error. No header can be read here.
	 */
	public int decodeHeader(TheoraInfo info, TheoraComment comment, OggPacket packet) {
		return NOT_FORMAT;
	}

	/** Releases the setup info. */
	public void a() {
	}
}
