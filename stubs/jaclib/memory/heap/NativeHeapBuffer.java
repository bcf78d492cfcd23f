// Stand-in for the native memory library's heap block: a Buffer over a region of its NativeHeap's
// Java byte array. The region goes back to the heap once the block is no longer reachable.
package jaclib.memory.heap;

import jaclib.memory.Buffer;

public final class NativeHeapBuffer extends Buffer {

	/** Size of the block in bytes. */
	public final int c;

	NativeHeapBuffer(byte[] memory, int offset, int size, long address) {
		super(memory, offset, size, address);
		this.c = size;
	}
}
