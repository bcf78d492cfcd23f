/*
 * Caches SceneNodes by long key in a bounded number of slots: cache does the key lookup while
 * buffer keeps the order of entries, and entryCount tracks free slots starting from capacity.
 * store evicts the head of buffer when its count argument equals entryCount, remove looks a key up
 * and appends the node to the tail, refresh drops one key, and clear empties both structures
 * together so they stay in step.
 */
package unnamed;

final class ObjectCache {

    static int resetCounter = 0;
    /** Count of container changes; the low five bits index ContainerState.changedContainers. */
    static int containerChangeCount;
    private SceneNode sentinel;
    static int stateCode = -1;
    static int modeCode;
    static MapFunctionLoader definitions;
    private int entryCount;
    private Buffer2 buffer;
    private BufferCache cache;
    private int capacity;

    public static void resetState(byte code) {
	definitions = null;
	if (code >= -83)
	    stateCode = -102;
    }

    /**
     * Detaches the key's node from both structures and gives back its slot, but a nonzero
     * unlinkMode first clears the whole cache.
     */
    final void refresh(long key, int unlinkMode) {
	if (unlinkMode != 0)
	    clear((byte) -14);
	SceneNode node = (SceneNode) cache.get(key, -125);
	if (node != null) {
	    node.detach(false);
	    node.unlink(unlinkMode);
	    entryCount++;
	}
    }

    /**
     * If the evicted head is the sentinel, the next head is evicted too. Otherwise one free slot
     * is used up.
     */
    final void store(long key, int count, SceneNode node) {
	try {
	    if (count == entryCount) {
		SceneNode first = buffer.peekFirst(1);
		first.detach(false);
		first.unlink(0);
		if (first == sentinel) {
		    SceneNode second = buffer.peekFirst(count ^ 1);
		    second.detach(false);
		    second.unlink(0);
		}
	    } else
		entryCount--;
	    cache.put(count + 61, key, node);
	    buffer.addLast(node, 13637);
	} catch (RuntimeException e) {
	    throw ExceptionWrapper.wrap(e, "vi.D(" + key + ',' + count + ',' + (node != null ? "{...}" : "null") + ')');
	}
    }

    final SceneNode remove(long key, byte code) {
	SceneNode node = (SceneNode) cache.get(key, -79);
	if (node != null)
	    buffer.addLast(node, 13637);
	if (code <= 121)
	    modeCode = -92;
	return node;
    }

    /**
     * Copies the arguments into static fields of other classes and sets LoadState.value to 1.
     */
    static final void configure(boolean enabled, int chatSeed,
				Archive archive, int mode, int index,
				int sequenceCounter, int poolCount) {
	try {
	    LoadState.value = 1;
	    LoginHandler.chatSeed = chatSeed;
	    PendingIndex.index = index;
	    ObjectCache2.poolCount = poolCount;
	    if (mode != -51)
		definitions = null;
	    SoundEffect2.sequenceCounter = sequenceCounter;
	    ClientState.pendingRequest = null;
	    NativeHandle3.archive = archive;
	    AppletLauncher.enabled = enabled;
	} catch (RuntimeException e) {
	    throw ExceptionWrapper.wrap(e, "vi.B(" + enabled + ',' + chatSeed + ',' + (archive != null ? "{...}" : "null") + ',' + mode + ',' + index + ',' + sequenceCounter + ',' + poolCount + ')');
	}
    }

    final void clear(byte code) {
	buffer.clear(1);
	cache.clear(0);
	sentinel = new SceneNode();
	entryCount = capacity;
	if (code < 57)
	    resetCounter = -65;
    }

    ObjectCache(int capacity) {
	sentinel = new SceneNode();
	buffer = new Buffer2();
	this.capacity = capacity;
	entryCount = capacity;
	int size;
	// The bucket count is the smallest power of two that is at least half the capacity, so a
	// capacity of 100 gives 64.
	for (size = 1; capacity > size + size; size += size) {
	    /* empty */
	}
	cache = new BufferCache(size);
    }
}
