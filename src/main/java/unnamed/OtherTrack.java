package unnamed;

/** Width of the occlusion buffer in pixels. */
final class OtherTrack {
	static int bufferWidth = 0;
}
