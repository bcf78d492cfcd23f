package unnamed;

/** The cache of animations of scenery (its type is not known yet). */
final class SceneTile2 {
	static Object animCache;
}
