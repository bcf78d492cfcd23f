// Stand-in for the Ogg/Theora binding's native library: it decodes nothing (no header, packet or
// sample ever comes out), so a video's sound stays silent.
package jagtheora.vorbis;

public class VorbisComment {

	public VorbisComment() {
	}

	/** Releases the comment. */
	public void a() {
	}
}
