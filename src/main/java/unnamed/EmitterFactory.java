/*
 * Follows the same load path as the other config loaders: check the 64-entry cache and, on a miss,
 * read the group file from ConfigArchiveHolder.archive2, decode it into a fresh EmitterConfig and
 * store it. A missing file still gives, and caches, a default config whose lowDetailId is -1.
 */
package unnamed;

/** Loads and caches the particle emitter definitions of the config archive by emitter id. */
final class EmitterFactory {
	/** The config archive group of the particle emitters. */
	static final int GROUP = 39; // not in the code: chosen
	private static ObjectCache2 cache = new ObjectCache2(64);

	/** A cached emitter definition, else one decoded from the config archive (defaults when it has no data). */
	static final EmitterConfig createConfig(int guard, int id) {
		EmitterConfig config;
		synchronized (cache) {
			config = (EmitterConfig) cache.take(id, true);
		}
		if (config != null)
			return config;
		byte[] data;
		synchronized (ConfigArchiveHolder.archive2) {
			data = ConfigArchiveHolder.archive2.getFile(id, GROUP, -23812);
		}
		config = new EmitterConfig();
		if (data != null)
			config.decode(new ByteBuffer(data));
		synchronized (cache) {
			cache.store((byte) 72, config, id);
		}
		return config;
	}
}
