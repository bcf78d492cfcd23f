// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no header, packet or
// sample ever comes out), so a video's sound stays silent.
package jagtheora.vorbis;

import jagtheora.ogg.OggPacket;

public class DSPState {

	/** Vorbis's "bad packet" result code. */
	private static final int BAD_PACKET = -136;

	private final int channels;

	public DSPState(VorbisInfo info) {
		channels = info.channels;
	}

	/** Would decode an audio packet into samples that pcmOut then gives; none can be decoded here. */
	public int synthesis(OggPacket packet) {
		return BAD_PACKET;
	}

	/** Takes the decoded samples not read yet, one array per channel: here always empty ones. */
	public float[][] pcmOut() {
		return new float[channels][0];
	}

	/** Releases the state. */
	public void a() {
	}
}
