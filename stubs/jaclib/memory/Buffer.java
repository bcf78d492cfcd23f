// Stand-in for the native memory library's buffer: its memory is a region of a Java byte array, and
// its address is a number that names that region (no native memory is used).
package jaclib.memory;

public class Buffer implements Source {

	/** The array holding the memory, null while the buffer holds none. */
	byte[] memory;
	/** Index in memory of the buffer's first byte. */
	int offset;
	/** Length of the buffer in bytes. */
	int size;
	/** The region's address; 0 while the buffer holds no memory. */
	long address;

	/** A buffer that holds no memory yet. */
	public Buffer() {
	}

	protected Buffer(byte[] memory, int offset, int size, long address) {
		this.memory = memory;
		this.offset = offset;
		this.size = size;
		this.address = address;
	}

	@Override
	public long getAddress() {
		return address;
	}
}
