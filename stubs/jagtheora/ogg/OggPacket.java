// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no page, packet or
// frame ever comes out), so a video yields no frames.
package jagtheora.ogg;

public class OggPacket {

	public OggPacket() {
	}

	/** The packet's bytes: none, no packet is ever filled. */
	public byte[] getData() {
		return new byte[0];
	}

	/** 1 for a Theora key frame, 0 otherwise. */
	public int isKeyFrame() {
		return 0;
	}

	public boolean isTheora() {
		return false;
	}

	public boolean isVorbis() {
		return false;
	}

	/** Releases the packet. */
	public void a() {
	}
}
