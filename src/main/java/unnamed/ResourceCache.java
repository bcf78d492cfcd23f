/*
 * Size-bounded cache keyed by ParentNode: a hash table finds entries by the key's hash, and a
 * Buffer2 list keeps them in use order with the oldest at the front. remainingCapacity counts free
 * units. insert evicts from the front until a new entry fits, findAndTake moves hits to the back,
 * and updateExpiry ages entries and swaps old ones for copies made by
 * CacheConfig.referenceFactory. Nodes whose stored value has gone are dropped and their size is
 * credited back.
 */
package unnamed;

final class ResourceCache {
	private BufferCache	cache;

	private int			capacity;

	private Buffer2		buffer;
	private int			remainingCapacity;
	
	static int sharedCounter;
	
	static short	 thresholdLow = 32767;
	static int width;
	
	static int viewMode;
	static int[] groupIds = null;

	static final boolean isFlagSet(byte kind, int unused, int flags) {
	  // 384 is 128 + 256, so flags with bit 7 or bit 8 set give true; e.g. 256 gives true and 64
	  // gives false.
	  if ((flags & 384) == 0)
	    return false;
	  return true;
	}

	final int getRemaining(int flag) {
	  if (flag != 384)
	    return 63;
	  return remainingCapacity;
	}

	final Object findAndTake(ParentNode key, int mode) {
	  try {
	    if (mode > -68)
	      remainingCapacity = 124;

	    long hash = key.getHashKey(-22133);

	    // The hash only narrows the search to one chain, so keyMatcher decides which node really
	    // matches the key.
	    for (MonthNameBase node = (MonthNameBase) this.cache.getFirst(hash, 36); node != null; node = (MonthNameBase) this.cache.getNext(-92)) {
	      if (node.keyMatcher.matches((byte) -36, key)) {
	        Object value = node.getEntry(15);
	        if (value != null) {
	          // When hasEntry reports true, the node is replaced by a fresh FriendSlot with the
	          // same key, value and size, which goes into the table and at the back of the list.
	          if (node.hasEntry(15)) {
	            SceneNode entry = new FriendSlot(key, value, node.capacity);
	            this.cache.put(84, node.nodeKey, entry);
	            this.buffer.addLast(entry, 13637);
	            entry.age = 0L;
	            node.detach(false);
	            node.unlink(0);
	            return value;
	          }
	          // A plain hit is moved to the back as most recently used, with its age reset.
	          this.buffer.addLast(node, 13637);
	          node.age = 0L;
	          return value;
	        }

	        // The entry is gone, so drop the node and give its size back
	        node.detach(false);
	        node.unlink(0);
	        this.remainingCapacity += node.capacity;
	      }
	    }

	    return null;
	  } catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception, "cj.D(" + (key != null ? "{...}" : "null") + ',' + mode + ')');
	  }
	}

	final void clear(int i) {
	  this.buffer.clear(1);
	  this.cache.clear(0);

	  if (i < 118)
	    this.capacity = -43;
	  // Restores the full budget, since the list and table are now empty.
	  this.remainingCapacity = this.capacity;
	}

	final void updateExpiry(int delta, int mask) {
	  if (mask == 32767 && CacheConfig.referenceFactory != null)
	    for (MonthNameBase node = (MonthNameBase) this.buffer.first(1984); node != null; node = (MonthNameBase) this.buffer.next(false))
	      if (node.hasEntry(mask ^ 0x7ff0)) {
	        // Nodes that pass hasEntry are not aged; they are only dropped once getEntry returns
	        // null.
	        if (node.getEntry(15) == null) {
	          node.detach(false);
	          node.unlink(mask ^ 0x7fff);
	          this.remainingCapacity += node.capacity;
	        }

	      } else if (~(long) delta > ~(node.age += 1L)) {
	        // Entries older than the threshold are swapped for a reference-backed copy
	        MonthNameBase reference = CacheConfig.referenceFactory.transform(mask ^ 0x7fff, node);
	        this.cache.put(115, node.nodeKey, reference);
	        MapHeight.replace(64, node, reference);
	        node.detach(false);
	        node.unlink(0);
	      }
	}

	private final void insert(int tag, Object value, ParentNode key, int size) {
	  try {
	    if (size > this.capacity)
	      throw new IllegalStateException("s>cs");

	    // Removing any existing entry for the same key first keeps its size from being counted
	    // twice.
	    this.removeMatching(4428, key);
	    this.remainingCapacity -= size;

	    // Example: remaining 1 and size 3 leave −2, so the oldest nodes are released from the
	    // front, each returning its size, until the total is zero or above.
	    while (this.remainingCapacity < 0)
	      this.releaseNode(-132, (MonthNameBase) this.buffer.peekFirst(1));
	    SceneNode entry = new FriendSlot(key, value, size);
	    this.cache.put(55, key.getHashKey(-22133), entry);
	    this.buffer.addLast(entry, 13637);
	    entry.age = 0L;
	  } catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception,
	        "cj.E(" + tag + ',' + (value != null ? "{...}" : "null") + ','
	            + (key != null ? "{...}" : "null") + ',' + size + ')');
	  }
	}

	private final void removeMatching(int code, ParentNode key) {
	  try {
	    long hash = key.getHashKey(-22133);
	    for (MonthNameBase node = (MonthNameBase) this.cache
	        .getFirst(hash, 82); node != null; node = (MonthNameBase) this.cache
	            .getNext(code - 4541))
	      if (node.keyMatcher.matches((byte) -97, key)) {
	        // Only the first matching node is released.
	        this.releaseNode(-132, node);
	        break;
	      }

	    if (code == 4428)
	      return;
	    this.capacity = 117;
	    return;
	  } catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception,
	        "cj.F(" + code + ',' + (key != null ? "{...}" : "null") + ')');
	  }
	}

	public static void reset(int token) {
	  if (token == -27170) {
	    groupIds = null;
	  }
	}

	private final void releaseNode(int adjust, MonthNameBase node) {
	  try {
	    if (node != null) {
	      node.detach(false);
	      node.unlink(adjust + 132);
	      this.remainingCapacity += node.capacity;
	    }

	    if (adjust != -132)
	      this.capacity = -128;
	  } catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception, "cj.L(" + adjust + ',' + (node != null ? "{...}" : "null") + ')');
	  }
	}

	final void put(boolean replace, Object value, ParentNode key) {
	  try {
	    if (!replace)
	      this.put(true, null, null);
	    // Every put costs one capacity unit, whatever the value's real size.
	    this.insert(117, value, key, 1);
	  } catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception, "cj.H(" + replace + ',' + (value != null ? "{...}" : "null") + ','
	            + (key != null ? "{...}" : "null") + ')');
	  }
	}

	final int getCapacity(byte kind) {
	  if (kind <= 33)
	    return -125;
	  return this.capacity;
	}

	final void flushFlagged(int mask) {
	  for (MonthNameBase node = (MonthNameBase) this.buffer.first(mask + 1600); node != null; node = (MonthNameBase) this.buffer.next(false))
	    if (node.hasEntry(399 ^ mask)) {
	      node.detach(false);
	      node.unlink(mask - 384);
	      this.remainingCapacity += node.capacity;
	    }
	}

	ResourceCache(int initial) {
	  this.buffer = new Buffer2();
	  this.remainingCapacity = initial;
	  this.capacity = initial;
	  int size;
	  // Smallest power of two whose double reaches the initial size
	  for (size = 1; size + size < initial; size += size) { }

	  this.cache = new BufferCache(size);
	}
}
