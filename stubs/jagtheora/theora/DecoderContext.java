// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no page, packet or
// frame ever comes out), so a video yields no frames.
package jagtheora.theora;

import jagtheora.ogg.OggPacket;

public class DecoderContext {

	/** Theora's "bad packet" result code. */
	private static final int BAD_PACKET = -24;

	public DecoderContext(TheoraInfo info, SetupInfo setup) {
	}

	public int getMaxPostProcessingLevel() {
		return 0;
	}

	public int setPostProcessingLevel(int level) {
		return 0;
	}

	/** Would take a data packet in; no packet can be decoded here. */
	public int decodePacketIn(OggPacket packet, GranulePos position) {
		return BAD_PACKET;
	}

	/** The frame number of the granule position. */
	public long granuleFrame(GranulePos position) {
		return 0L;
	}

	/** The time of the granule position, in seconds. */
	public double granuleTime(GranulePos position) {
		return 0.0;
	}

	/** Would write the decoded frame into frame; answers a non-zero code, nothing was decoded. */
	public int decodeFrame(Frame frame) {
		return BAD_PACKET;
	}

	/** Releases the context. */
	public void a() {
	}
}
