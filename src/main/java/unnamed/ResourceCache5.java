/*
 * Loads object definitions from an archive and keeps them in an ObjectCache2, alongside three more
 * caches that it clears, flushes or expires together, each under its own lock. Changing lowMemory,
 * highDetail or fileVersion clears caches so entries built under the old setting are not reused.
 * Static helpers run an item name search, switch the active tile and height arrays between two
 * sets, and register files by key.
 */
package unnamed;

import java.io.File;

final class ResourceCache5 {
	
	private ObjectCache2		objectCache;
	private Archive				archive;
	boolean						lowMemory					= false;
	boolean						highDetail;
	static int					pendingCount				= -1;
	static Buffer2				sharedBuffer				= new Buffer2();
	private int					gameIndex;
	private BitOps				gameType;
	static int					lastKnownZ;
	Archive						fallbackArchive;
	ObjectCache2				entryCache;
	ObjectCache2				indexCache;
	ObjectCache2				auxCache;
	/**
	 * Template action list cloned into each new definition. The constructor gives it six slots and
	 * fills the last one from the text table only when the game type matches.
	 */
	private String[]			names;
	int							fileVersion;
	
	/**
	 * Clears each cache under its own lock. The aux cache is cleared only when dummy is 500, which
	 * is the value setLowMemory and setDetailLevel pass.
	 */
	final void flushCaches(int dummy) {
		synchronized (this.objectCache) {
			this.objectCache.clear((byte) 81);
		}
		synchronized (this.entryCache) {
			this.entryCache.clear((byte) 66);
		}
		synchronized (this.indexCache) {
			this.indexCache.clear((byte) 64);
		}
		synchronized (this.auxCache) {
			if (dummy == 500) this.auxCache.clear((byte) 65);
		}
	}
	
	final void setLowMemory(boolean newLowMemory, int dummy) {
		// Acts only when the flag really changes and dummy is -1. Adding 501 to -1 gives the 500
		// that makes flushCaches also clear the aux cache.
		if ((!this.lowMemory ? 1: 0) != (!newLowMemory ? 1: 0) && dummy == -1) {
			this.lowMemory = newLowMemory;
			this.flushCaches(dummy + 501);
		}
	}
	
	/**
	 * Matches lowercase names by substring. Past 250 matches the counter becomes -1 and the
	 * indices null. The array grows by doubling from 16 and reaches at most 256. The item archive
	 * reads in mode 1 during the scan; results, its flush and mode 2 come only when dummy is -58.
	 */
	static final void searchItems(String searchTerm, boolean matchExact, int statId, String statValueString, int statValueInt, byte dummy, boolean isShaped) {
		try {
			Archive19Holder.archive19.mode = 1;
			searchTerm = searchTerm.toLowerCase();
			short[] matched = new short[16];
			int statVal = -1;
			String statVal2 = null;
			if (statId != -1) {
				ObjectDefinition2 stat = RenderState.resourceCache.loadCached(statId, 178 + dummy);
				// A missing stat, or one whose string/int kind differs from isShaped, returns
				// early and leaves the item archive in mode 1.
				if (stat == null || isShaped != stat.isShaped(-13875)) return;
				if (!stat.isShaped(-13875)) statVal = stat.intValue;
				else statVal2 = stat.stringValue;
			}
			int matchCount = 0;
			// An item qualifies only when both link ids are -1, flags is -1 and group is 0. It
			// must also be members when matchExact is set, and its lowercased name must contain
			// the term.
			for (int id = 0; id < ItemTable.definitions.count; ++id) {
				ComponentDefinition component = ItemTable.definitions.loadItemDefinition(0, id);
				if ((!matchExact || component.members) && -1 == component.linkedId && -1 == component.linkedAlt && component.flags == -1 && 0 == component.group && -1 != component.name.toLowerCase().indexOf(searchTerm)) {
					// With a stat filter, string stats compare statValueString with the item's
					// string value and int stats compare statValueInt. A mismatch skips the item.
					if (statId != -1 && (isShaped ? !statValueString.equals(component.matchString(statId, statVal2, 4)) : statValueInt != component.matchValue(statVal, (byte) 33, statId))) continue;
					if (matchCount >= 250) {
						LightEffect.counter = -1;
						Clan.shortsB = null;
						return;
					}
					if (matched.length <= matchCount) {
						short[] newMatched = new short[matched.length * 2];
						for (int k = 0; k < matchCount; ++k) newMatched[k] = matched[k];
						matched = newMatched;
					}
					matched[matchCount++] = (short) id;
				}
			}
			LightEffect.counter = matchCount;
			if (dummy == -58) {
				Clan.shortsB = matched;
				ViewportClip.frameCounter = 0;
				// Names are looked up again for each match to build the list shown alongside the
				// ids.
				String[] then = new String[LightEffect.counter];
				for (int i = 0; i < LightEffect.counter; ++i) {
					then[i] = ItemTable.definitions.loadItemDefinition(0, matched[i]).name;
				}
				ModelData3.showResults(then, dummy ^ 0x2adf, Clan.shortsB);
				Archive19Holder.archive19.flush((byte) -60);
				Archive19Holder.archive19.mode = 2;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "wg.J(" + (searchTerm != null ? "{...}" : "null") + ',' + matchExact + ',' + statId + ',' + (statValueString != null ? "{...}" : "null") + ',' + statValueInt + ',' + dummy + ',' + isShaped + ')');
		}
	}
	
	/**
	 * True selects the layer tiles and alt landscapes, and false the icon tiles and height maps.
	 * pendingCount then holds the plane count that drawTileOverlays checks.
	 */
	static final void setActiveLandscape(boolean highDetail) {
		if (highDetail) {
			TextureSet.tiles = TileLayers.layerTiles;
			ObjectDefinition6.landscapes = AltTileGrid.altLandscapes;
		} else {
			TextureSet.tiles = IndexBuffer.iconTiles;
			ObjectDefinition6.landscapes = RandomUtils.heightMaps;
		}
		ConnectionException.pendingCount = TextureSet.tiles.length;
	}
	
	/**
	 * Replaces the object cache with an empty one of the given size, discarding anything cached.
	 */
	final void initObjectCache(int cacheSize, int dummy) {
		this.objectCache = new ObjectCache2(cacheSize);
		if (dummy != 500) this.setLowMemory(true, -80);
	}
	
	/**
	 * Flushes matching entries in all four caches. The object and index caches get 124 + dummy,
	 * which is 0 when dummy is -124, and the other two always get 0.
	 */
	final void clearCaches(byte dummy) {
		synchronized (this.objectCache) {
			this.objectCache.flushMatching(124 + dummy);
		}
		synchronized (this.entryCache) {
			this.entryCache.flushMatching(0);
		}
		if (dummy != -124) ResourceCache5.lastKnownZ = 58;
		synchronized (this.indexCache) {
			this.indexCache.flushMatching(124 + dummy);
		}
		synchronized (this.auxCache) {
			this.auxCache.flushMatching(0);
		}
	}
	
	/**
	 * Records the version and empties the entry, index and aux caches, leaving the object cache as
	 * it is.
	 */
	final void setFileVersion(byte dummy, int newFileVersion) {
		this.fileVersion = newFileVersion;
		synchronized (this.entryCache) {
			this.entryCache.clear((byte) 93);
			if (dummy != 36) this.gameIndex = 93;
		}
		synchronized (this.indexCache) {
			this.indexCache.clear((byte) 68);
		}
		synchronized (this.auxCache) {
			this.auxCache.clear((byte) 106);
		}
	}
	
	/**
	 * Returns a cached definition if one is present. Otherwise it loads the raw bytes, builds and
	 * post-processes a definition, stores it and returns it.
	 */
	final ObjectDefinition getObjectDefinition(int id, int dummy) {
		ObjectDefinition definition;
		synchronized (this.objectCache) {
			definition = (ObjectDefinition) this.objectCache.take(id, true);
		}
		if (definition != null) return definition;
		byte[] data;
		synchronized (this.archive) {
			data = this.archive.load(ActionQueue.buildKey(dummy ^ 0x36822350, id), ClanSettings.extractHighByte(id, dummy + 1295796232), -23812);
		}
		definition = new ObjectDefinition();
		definition.id = id;
		definition.resources = this;
		// Each definition gets its own array copy of the template, so its actions can change
		// without touching the shared one.
		definition.actions = (String[]) this.names.clone();
		// Missing data still yields a definition with default fields and the template actions.
		if (data != null) {
			definition.decodeDefinition(new ByteBuffer(data), -1);
		}
		if (dummy != 0) this.setDetailLevel(-104, true);
		definition.postDecode(true);
		// In low detail, member-only definitions lose their params and actions.
		if (!this.highDetail && definition.memberOnly) {
			definition.params = null;
			definition.actions = null;
		}
		// noCollision overrides whatever decoding set for collidable and contourType.
		if (definition.noCollision) {
			definition.collidable = false;
			definition.contourType = 0;
		}
		synchronized (this.objectCache) {
			this.objectCache.store((byte) 103, definition, id);
		}
		return definition;
	}
	
	/**
	 * Does nothing when the flag is unchanged; otherwise it sets the flag and clears all four
	 * caches, aux included.
	 */
	final void setDetailLevel(int dummy, boolean newHighDetail) {
		if (this.highDetail == newHighDetail) return;
		if (dummy >= -114) ResourceCache5.lastKnownZ = -91;
		this.highDetail = newHighDetail;
		this.flushCaches(500);
	}
	
	static final void registerFile(File file, boolean dummy, String key) {
		try {
			if (!dummy) ResourceCache5.pendingCount = 38;
			FileRegistry.files.put(key, file);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "wg.A(" + (file != null ? "{...}" : "null") + ',' + dummy + ',' + (key != null ? "{...}" : "null") + ')');
		}
	}
	
	public static void clearSharedBuffer(int dummy) {
		sharedBuffer = null;
		if (dummy != 0) ResourceCache5.lastKnownZ = -3;
	}
	
	/**
	 * Expires entries of the given type in every cache, each under its own lock.
	 */
	final void removeCachedEntry(int entryType, int dummy) {
		synchronized (this.objectCache) {
			this.objectCache.expireEntries(entryType, (byte) 127);
		}
		synchronized (this.entryCache) {
			this.entryCache.expireEntries(entryType, (byte) 118);
		}
		synchronized (this.indexCache) {
			this.indexCache.expireEntries(entryType, (byte) 124);
		}
		synchronized (this.auxCache) {
			this.auxCache.expireEntries(entryType, (byte) 123);
		}
	}
	
	ResourceCache5(BitOps gameType, int fileIndex, boolean highDetail, Archive archive, Archive fallback) {
		// The caches hold 64 objects, 500 entries, 30 index items and 50 aux items.
		this.objectCache = new ObjectCache2(64);
		this.entryCache = new ObjectCache2(500);
		this.indexCache = new ObjectCache2(30);
		this.auxCache = new ObjectCache2(50);
		try {
			this.highDetail = highDetail;
			this.archive = archive;
			this.fallbackArchive = fallback;
			this.gameIndex = fileIndex;
			this.gameType = gameType;
			int fileCount;
			if (this.archive != null) {
				fileCount = this.archive.size(-2) - 1;
				this.archive.setSize((byte) -26, fileCount);
			}
			if (GameConstants.gameType != this.gameType) {
				this.names = new String[] { null, null, null, null, null, null};
			} else {
				this.names = new String[] { null, null, null, null, null, ItemStore.textTable.get(this.gameIndex, -106)};
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "wg.<init>(" + (gameType != null ? "{...}" : "null") + ',' + fileIndex + ',' + highDetail + ',' + (archive != null ? "{...}" : "null") + ',' + (fallback != null ? "{...}" : "null") + ')');
		}
	}
}
