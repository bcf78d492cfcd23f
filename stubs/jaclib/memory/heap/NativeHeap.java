// Stand-in for the native memory library's heap: a Java byte array of the given size, handing out
// NativeHeapBuffers first-fit and taking a block back once its buffer has been collected.
package jaclib.memory.heap;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class NativeHeap {

	/** First address not yet given to a heap; heaps get disjoint address ranges. */
	private static long nextBase = 0x10000L;

	private byte[] memory;
	private final long base;
	/** Free regions, offset to length, never adjacent to one another. */
	private final TreeMap<Integer, Integer> free = new TreeMap<Integer, Integer>();
	private final Set<Block> blocks = new HashSet<Block>();
	private final ReferenceQueue<NativeHeapBuffer> dropped = new ReferenceQueue<NativeHeapBuffer>();

	public NativeHeap(int size) {
		memory = new byte[size];
		if (size > 0)
			free.put(0, size);
		synchronized (NativeHeap.class) {
			base = nextBase;
			nextBase += (size + 0xffffL) & ~0xffffL;
		}
	}

	/**
	 * Allocates size bytes; clear asks for them zeroed. Throws OutOfMemoryError when no free region
	 * is large enough, and IllegalStateException once the heap has been freed.
	 */
	public synchronized NativeHeapBuffer a(int size, boolean clear) {
		if (memory == null)
			throw new IllegalStateException("heap freed");
		reclaim();
		Integer offset = findFree(size);
		if (offset == null)
			throw new OutOfMemoryError("native heap: no free block of " + size + " bytes");
		int length = free.remove(offset);
		if (length > size)
			free.put(offset + size, length - size);
		if (clear)
			Arrays.fill(memory, offset, offset + size, (byte) 0);
		NativeHeapBuffer buffer = new NativeHeapBuffer(memory, offset, size, base + offset);
		blocks.add(new Block(buffer, offset, size, dropped));
		return buffer;
	}

	/** Frees the heap: its memory is let go and no more blocks are handed out. */
	public synchronized void b() {
		memory = null;
		free.clear();
		blocks.clear();
	}

	private Integer findFree(int size) {
		for (Map.Entry<Integer, Integer> region : free.entrySet())
			if (region.getValue() >= size)
				return region.getKey();
		return null;
	}

	/** Returns the regions of collected buffers to the free list, merging neighbours. */
	private void reclaim() {
		Reference<? extends NativeHeapBuffer> reference;
		while ((reference = dropped.poll()) != null) {
			Block block = (Block) reference;
			if (!blocks.remove(block))
				continue;
			int offset = block.offset;
			int length = block.length;
			Map.Entry<Integer, Integer> before = free.lowerEntry(offset);
			if (before != null && before.getKey() + before.getValue() == offset) {
				offset = before.getKey();
				length += before.getValue();
				free.remove(offset);
			}
			Integer after = free.remove(block.offset + block.length);
			if (after != null)
				length += after;
			if (length > 0)
				free.put(offset, length);
		}
	}

	private static final class Block extends PhantomReference<NativeHeapBuffer> {
		final int offset;
		final int length;

		Block(NativeHeapBuffer buffer, int offset, int length, ReferenceQueue<NativeHeapBuffer> queue) {
			super(buffer, queue);
			this.offset = offset;
			this.length = length;
		}
	}
}
