/*
 * Keeps a size-bounded cache of PayloadBase entries keyed by long. Each entry is indexed by key in
 * a hashed BufferCache and also linked into a Buffer2 list, which supplies eviction candidates.
 * freeSpace starts at capacity, drops by each stored entry's size and rises whenever an entry is
 * unlinked, so putSized pops entries from the list until the new size fits. Reads through take,
 * first and next discard entries whose payload has become null and reclaim their size.
 * expireEntries ages entries and swaps stale ones for codec-transformed copies.
 */
package unnamed;

final class ObjectCache2 {

	private int  freeSpace;
	private Buffer2  buffer = new Buffer2();
	private int capacity;
	private BufferCache cache;

	/**
	 * Walks the key index from its start and returns the first non-null payload, unlinking emptied
	 * entries along the way.
	 */
	final Object first(int flags) {
		PayloadBase payload = (PayloadBase) cache.first((byte) -114);
		while (payload != null) {
			Object data = payload.getPayload(-3);
			if (data != null) {
				return data;
			}
			// The successor is fetched before the empty entry is unlinked so the walk can
			// continue, and the entry's size goes back to freeSpace.
			PayloadBase next = payload;
			payload = (PayloadBase) cache.next((byte) -38);
			next.setHeld(false);
			next.unlink(flags ^ 1);
			freeSpace += next.size;
		}
		if (flags != 1) cache = null;
		return null;
	}

	final void flushMatching(int flags) {
		if (flags != 0) {
			first(-66);
		}
		// Drops every list entry for which isSuppressed(flags) is true and returns its size to
		// freeSpace; a nonzero flags value runs first() beforehand.
		PayloadBase payload = (PayloadBase) buffer.head(1984);
		for (/**/; payload != null; payload = (PayloadBase) buffer.next(false)) {
			if (payload.isSuppressed(flags)) {
				payload.setHeld(false);
				payload.unlink(0);
				freeSpace += payload.size;
			}
		}
	}

	static int instanceCount = 0;
	static int poolCount = 0;
	static int flags = 0;

	static final void applyClipRegion(boolean restore, boolean mirror) {
		int x = StringList.spareCounter;
		int y = PayloadBase.baseOffset;
		if (!restore) {
			flags = -18;
		}
		if (mirror && PlayerList.flipped) {
			// With mirroring on a flipped list, x is doubled and y becomes its negation: x 5 gives
			// setPosition(-10, 10).
			x <<= 1;
			y = -x;
		}
		BaseDefinition.renderer.setPosition(y, x);
	}

	final int getRemaining(int flags) {
		if (flags != 1) {
			freeSpace = -23;
		}
		return freeSpace;
	}

	final void store(byte useless, Object data, long key) {
		try {
			putSized(key, data, true, 1);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ho.N(" + useless + ',' + (data != null ? "{...}" : "null") + ',' + key + ')');
		}
	}

	final Object take(long key, boolean worldMap) {
		PayloadBase payload = (PayloadBase) cache.get(key, -74);
		if (!worldMap) {
			return null;
		}
		if (payload == null) {
			return null;
		}
		Object data = payload.getPayload(-3);
		if (data == null) {
			payload.setHeld(false);
			payload.unlink(0);
			freeSpace += payload.size;
			return null;
		}
		// The payload is rewrapped in a new MaskedTextHolder of the same size, which takes its
		// place in both structures; freeSpace is untouched because the old node's size is not
		// added back.
		if (payload.isSuppressed(0)) {
			SceneNode holder = new MaskedTextHolder(data, payload.size);
			cache.insert(63, payload.key, holder);
			buffer.push(holder, 13637);
			holder.age = 0L;
			payload.setHeld(false);
			payload.unlink(0);
		} else {
			buffer.push(payload, 13637);
			payload.age = 0L;
		}

		return data;
	}

	final void putSized(long key, Object data, boolean fromRoot, int size) {
		try {
			if (!fromRoot) {
				requestLoad(112, 43);
			}
			if (capacity < size) {
				throw new IllegalStateException("s>cs");
			}
			// Dropping any entry under the same key first returns its size, so replacing a key
			// charges only the difference.
			removeKey((byte) 93, key);
			freeSpace -= size;
			// evict the oldest entries until the new one fits
			while (freeSpace < 0) {
				releaseNode((PayloadBase) buffer.pop(1), 0);
			}
			SceneNode holder = new MaskedTextHolder(data, size);
			cache.insert(39, key, holder);
			buffer.push(holder, 13637);
			holder.age = 0L;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ho.F(" + key + ',' + (data != null ? "{...}" : "null") + ',' + fromRoot + ',' + size + ')');
		}
	}

	ObjectCache2(int capacity) {
		this(capacity, capacity);
	}

	/**
	 * Like first, but resumes the walk with cache.next, discarding empty entries in the same way.
	 */
	final Object next(int flags) {
		PayloadBase payload = (PayloadBase) cache.next((byte) -84);
		while (payload != null) {
			Object data = payload.getPayload(-3);
			if (data != null) {
				return data;
			}
			PayloadBase next = payload;
			payload = (PayloadBase) cache.next((byte) -69);
			next.setHeld(false);
			next.unlink(0);
			freeSpace += next.size;
		}
		if (flags < -125) {
			return null;
		}
		return null;
	}

	static final void requestLoad(int usage, int hash) {
		TimedEffect entry = MipmapSet.getOrCreateEntry(usage, 28364 + usage, hash);
		entry.refreshDeadline((byte) 101);
	}

	final void clear(byte dummy) {
		buffer.clearAll(1);
		if (dummy <= 63) {
			cache = null;
		}
		cache.reset(0);
		freeSpace = capacity;
	}

	/**
	 * A null payload is ignored, so removeKey can pass its lookup result unchecked.
	 */
	private final void releaseNode(PayloadBase payload, int flags) {
		try {
			if (flags != 0) {
				clear((byte) -103);
			}
			if (payload != null) {
				payload.setHeld(false);
				payload.unlink(0);
				freeSpace += payload.size;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ho.I(" + (payload != null ? "{...}" : "null") + ',' + flags + ')');
		}
	}

	final int getCapacity(int flags) {
		if (flags != 0) {
			next(26);
		}
		return capacity;
	}

	final void expireEntries(int maxAge, byte dummy) {
		if (Codecs.codec != null) {
			PayloadBase payload = (PayloadBase) buffer.head(1984);
			while (payload != null) {
				if (payload.isSuppressed(0)) {
					Object data = payload.getPayload(-3);
					if (data == null) {
						payload.setHeld(false);
						payload.unlink(0);
						freeSpace += payload.size;
					}
				} else if (~(long) maxAge > ~(payload.age += 1L)) {
					PayloadBase replacement = Codecs.codec.transform(-29630, payload);
					cache.insert(76, payload.key, replacement);
					MapHeight.replace(64, payload, replacement);
					payload.setHeld(false);
					payload.unlink(0);
				}
				payload = (PayloadBase) buffer.next(false);
			}
		}
		if (dummy < 117) {
			countNonEmpty((byte) -70);
		}
	}

	/**
	 * Reads the cell as an unsigned byte, so a stored -1 gives 255, or returns 0 when no grid
	 * exists.
	 */
	static final int getByteAt(int x, int y) {
		return SceneLocation.flagGrid != null ? 0xff & SceneLocation.flagGrid[x][y] : 0;
	}

	final void removeKey(byte dummy, long key) {
		releaseNode((PayloadBase) cache.get(key, 12), 0);
	}

	/**
	 * Suppressed entries are skipped, not removed.
	 */
	final int countNonEmpty(byte useless) {
		int count = 0;
		PayloadBase payload = (PayloadBase) buffer.head(1984);
		while (payload != null) {
			if (!payload.isSuppressed(0)) {
				count++;
			}
			payload = (PayloadBase) buffer.next(false);
		}
		return count;
	}

	ObjectCache2(int capacity, int scale) {
		this.capacity = capacity;
		freeSpace = capacity;
		int buckets;
		// Doubles buckets while twice its value is still below capacity and it is below scale:
		// capacity 100 with scale 100 yields 64.
		for (buckets = 1; buckets + buckets < capacity && buckets < scale; buckets += buckets) {
			/* empty */
		}
		cache = new BufferCache(buckets);
	}
}
