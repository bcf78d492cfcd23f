package unnamed;

/** Models built for interface components, keyed by their hash. */
final class AnimFrameCache {
	static ObjectCache2 cache = new ObjectCache2(50);
}
