package unnamed;

/**
 * A definition loader over the config archive with a second archive beside it, built once at
 * start-up and handed to the scene renderer.
 */
final class RenderCacheSet {
	private ObjectCache2 cache = new ObjectCache2(64);
	private Archive archive;
	Archive secondaryArchive;

	RenderCacheSet(BitOps gameType, int revision, Archive archive, Archive secondaryArchive) {
		this.archive = archive;
		this.secondaryArchive = secondaryArchive;
	}
}
