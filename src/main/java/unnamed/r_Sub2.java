package unnamed;

/**
 * Holds one of the numbered caches that the game state handler ages.
 */
final class r_Sub2 {
	static ObjectCache2 cache18 = new ObjectCache2(64);
}
