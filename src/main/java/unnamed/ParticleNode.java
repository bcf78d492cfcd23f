package unnamed;

/** Width of the gap beside the canvas when the window is wider than the client. */
final class ParticleNode {
	static int gapSize = 0;
}
