/*
 * A definition is looked up in the cache first, and the archive is read only on a miss, after
 * which the result is decoded and stored. The cache and the archive are each locked separately, so
 * lookups from several threads do not interleave inside either one.
 */
package unnamed;

/**
 * Loads and caches the tile colour definitions (group 1 of the config archive) that the tile grid and
 * the scene renderer look up by underlay id.
 */
final class TextureDefinitionLoader {
	private Archive archive;
	private ObjectCache2 cache = new ObjectCache2(64);
	int count;

	TextureDefinitionLoader(BitOps gameType, int revision, Archive archive) {
		this.archive = archive;
		// The file count of group 1 is read once, when the loader is made, and does not follow
		// later archive changes.
		this.count = this.archive.getFileCount((byte) -26, 1);
	}

	final TextureDefinition getTextureDefinition(int id, byte guard) {
		TextureDefinition definition;
		synchronized (cache) {
			definition = (TextureDefinition) cache.take(id, true);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (archive) {
			data = archive.getFile(id, 1, -23812);
		}
		definition = new TextureDefinition();
		// When the file has no data, an empty definition is still returned and cached, so that id
		// does not go back to the archive.
		if (data != null) {
			definition.decodeTexture(1615806242, new ByteBuffer(data));
		}
		synchronized (cache) {
			cache.store((byte) 71, definition, id);
		}
		return definition;
	}

	final void clear(int guard) {
		synchronized (cache) {
			cache.clear((byte) 82);
		}
	}

	/**
	 * This overload only ages out entries by maxAge, while the one above empties the cache.
	 */
	final void clear(int guard, int maxAge) {
		synchronized (cache) {
			cache.expireEntries(maxAge, (byte) 123);
		}
	}
}
