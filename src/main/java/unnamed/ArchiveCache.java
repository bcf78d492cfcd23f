/*
 * Loads ModelData3 entries by id from an Archive and keeps them in a small ObjectCache2 guarded by
 * its own lock. It also holds scene statics: initScene sets up the environment grid and renderer,
 * and processMovement applies queued object changes to the scene. loadEntry takes the cache lock
 * and the archive lock one after the other, never both at once.
 */
package unnamed;

final class ArchiveCache {
	static IncomingPacketHandler readNPCUpdates = new IncomingPacketHandler(0, -2);
	private Archive archive;
	private ObjectCache2 cache = new ObjectCache2(64);
	Archive secondaryArchive;
	static ObjectCache2 sharedCache = new ObjectCache2(3000000, 200);
	static boolean isReady = false;
	static long[] longBuffer = new long[10];
	static int[] intBuffer = new int[1];
	static boolean remember;
	/** Set after login reply 35 when the alternate login is available; later steps use its packets. */
	static boolean alternateMode;
	/** Last frame times of the two render workers, compared to move the split between them. */
	static long[] frameTimes = new long[2];

	/**
	 * For a positive divisor this is floor division. A negative value is raised by one before
	 * Java's truncating division, and the result is then lowered by one: value -7 with divisor 2
	 * gives (-6)/2 - 1 = -4, where plain -7/2 gives -3.
	 */
	static final int divideRoundToZero(int value, int divisor, int guard) {
		if (guard >= -118) {
			divideRoundToZero(-55, -91, 110);
		}
		int signBit = value >>> 31;
		return (signBit + value) / divisor + -signBit;
	}

	final void clearCache(boolean bool) {
		synchronized (cache) {
			if (!bool) {
				divideRoundToZero(-24, 76, 85);
			}
			cache.clear((byte) 70);
		}
	}

	public static void releaseStatics(int i) {
		sharedCache = null;
		longBuffer = null;
		intBuffer = null;
		readNPCUpdates = null;
	}

	final void removeEntry(int id, byte guard) {
		synchronized (cache) {
			if (guard <= 38)
				removeEntry(107, (byte) 38);
			// Cache changes are made under the same lock that loadEntry uses for take and store.
			cache.expireEntries(id, (byte) 123);
		}
	}

	static final void initScene(int sizeX, int sizeY, RenderContext3 renderer, int guard) {
		try {
			if (guard <= -25) {
				// The grid is replaced, not cleared, on each call. The sky texture is reassigned
				// only when NamedValue2.tableValues exists; otherwise the previous one stays.
				ResourceEntry.environmentGrid = new EnvironmentSettings[sizeX][sizeY];
				RenderContext2.renderContext = renderer;
				if (NamedValue2.tableValues != null)
					ClientState.defaultSkyTexture = TextureLoader5.getCachedTexture(NamedValue2.tableValues[0], NamedValue2.tableValues[3], NamedValue2.tableValues[4],
							-95, NamedValue2.tableValues[5], NamedValue2.tableValues[2], NamedValue2.tableValues[1]);
				BitFlag.overlay = null;
				ModelCache2.environment = new EnvironmentSettings();
				GameState.reset(0);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, (new StringBuilder()).append("dla.H(").append(sizeX).append(',').append(sizeY).append(',').append(renderer != null ? "{...}" : "null").append(',').append(guard).append(')').toString());
		}
	}

	final void clearEntries(int i) {
		synchronized (cache) {
			cache.flushMatching(0);
		}
		if (i != 2810)
			processMovement(false, (byte) 106, null);
	}

	final ModelData3 loadEntry(byte i, int id) {
		ModelData3 entry = null;
		synchronized (cache) {
			entry = (ModelData3) cache.take(id, true);
		}
		if (i >= -67) {
			clearCache(true);
		}
		if (entry != null) {
			return entry;
		}
		byte[] buffer;
		// On a miss the bytes are read under the archive's own lock. The cache lock is released
		// first, so two threads missing the same id may both read and decode it.
		synchronized (archive) {
			buffer = archive.getEntryData(id, 3, -23812);
		}
		entry = new ModelData3();
		entry.owner = this;
		// A null buffer still yields an undecoded entry, which is stored under id like a decoded
		// one, so a later cache hit returns it without reading the archive again.
		if (buffer != null)
			entry.decode(new ByteBuffer(buffer), -124);
		synchronized (cache) {
			cache.store((byte) 82, entry, id);
		}
		return entry;
	}

	/** The zone packets' object changes that wait in Request.entries, each applied once its models are in; the tick runs this. */
	static final void applyQueuedChanges() {
		for (LineCollectorFactory change = (LineCollectorFactory) Request.entries.getFirst(-1001); change != null; change = (LineCollectorFactory) Request.entries.next(0)) {
			processMovement(false, (byte) 0, change);
		}
	}

	static final void processMovement(boolean reverse, byte guard, LineCollectorFactory entry) {
		try {
			// A completed entry is applied with its new fields and then finished. While its
			// newTarget fails FriendSlot.canUseAction, the method returns without finishing it.
			if (entry.isCompleted) {
				if (entry.newTarget >= 0 && !FriendSlot.canUseAction(entry.newTarget, 4, entry.newPlane)) {
					return;
				}
				if (!reverse) {
					SceneObjectRenderer.addSceneObject((byte) 86, entry.newX, entry.newPlane, entry.x, entry.y, entry.objectId, entry.orientation, entry.newTarget, -1);
				} else {
					FontData.applyEffect(91, null, entry.objectId, entry.orientation, entry.x, entry.y);
				}
				entry.finish(false);
			} else {
				// A pending entry is applied with its old fields only if x lies in 1..baseMode-2
				// and y in 1..height-2. For example, with baseMode 104, x = 0 or x = 103 leaves it
				// pending.
				if (entry.isPending && entry.x >= 1 && entry.y >= 1 && entry.x <= AsyncArchiveLoader.baseMode - 2 && entry.y <= -2 + MapHeight.height
						&& (entry.targetId < 0 || FriendSlot.canUseAction(entry.targetId, 4, entry.plane))) {
					if (reverse) {
						FontData.applyEffect(91, entry.objectDef, entry.objectId, entry.orientation, entry.x, entry.y);
					} else {
						SceneObjectRenderer.addSceneObject((byte) 86, entry.oldX, entry.plane, entry.x, entry.y, entry.objectId, entry.orientation, entry.targetId, -1);
					}
					entry.isPending = false;
					// In the forward direction the entry is finished here only if nothing more
					// would change: both targets are -1, or target, x and plane already equal the
					// new ones.
					if (!reverse && entry.targetId == entry.newTarget && entry.newTarget == -1) {
						entry.finish(false);
					} else if (!reverse && entry.newTarget == entry.targetId && entry.newX == entry.oldX && entry.plane == entry.newPlane) {
						entry.finish(false);
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "dla.A(" + reverse + ',' + guard + ',' + (entry != null ? "{...}" : "null") + ')');
		}
	}

	ArchiveCache(BitOps bitOps, int i, Archive archive, Archive secondaryArchive) {
		try {
			this.secondaryArchive = secondaryArchive;
			this.archive = archive;
			// A null archive fails at this call and is rethrown with the constructor's arguments
			// listed.
			this.archive.configure((byte) -26, 3);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					(new StringBuilder()).append("dla.<init>(").append(bitOps != null ? "{...}" : "null").append(',')
					.append(i).append(',').append(archive != null ? "{...}" : "null").append(',')
					.append(secondaryArchive != null ? "{...}" : "null").append(')').toString());
		}
	}

}
