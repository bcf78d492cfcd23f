// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no header, packet or
// sample ever comes out), so a video's sound stays silent.
package jagtheora.vorbis;

import jagtheora.ogg.OggPacket;

public class VorbisInfo {

	/** Vorbis's "not a Vorbis header" result code. */
	private static final int NOT_VORBIS = -132;

	public int channels;
	public int rate;

	public VorbisInfo() {
	}

	/**
	 * Would read a header packet into this info and comment: 0 when the packet was a header, below
	 * 0 for an error. No header can be read here.
	 */
	public int headerIn(VorbisComment comment, OggPacket packet) {
		return NOT_VORBIS;
	}

	/** Releases the info. */
	public void a() {
	}
}
