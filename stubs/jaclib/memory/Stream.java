// Stand-in for the native memory library's stream: writes bytes, shorts, ints and floats straight
// into a Buffer's memory at a moving position, in either byte order.
package jaclib.memory;

import java.nio.ByteOrder;

public class Stream {

	/** Held so the buffer, and with it its memory, stays in use while the stream writes. */
	private final Buffer buffer;
	private final byte[] memory;
	/** Index in memory of stream position 0. */
	private final int start;
	private int position;

	/** A stream over the whole buffer, starting at its first byte. */
	public Stream(Buffer buffer) {
		this(buffer, 0, buffer.size);
	}

	/** A stream over length bytes of the buffer from offset on; writes are not bounded by length. */
	public Stream(Buffer buffer, int offset, int length) {
		this.buffer = buffer;
		this.memory = buffer.memory;
		this.start = buffer.offset + offset;
	}

	/**
	 * True when the machine's native byte order is little-endian: then b(float) and c(int) write in
	 * native order, else a(float) and d(int) do.
	 */
	public static boolean b() {
		return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
	}

	/** The position, in bytes from the stream's start. */
	public int a() {
		return position;
	}

	public void a(int position) {
		this.position = position;
	}

	/** Writes the low byte of value. */
	public void b(int value) {
		memory[start + position++] = (byte) value;
	}

	/** Writes the low 16 bits of value, little-endian. */
	public void c(int value) {
		int i = start + position;
		memory[i] = (byte) value;
		memory[i + 1] = (byte) (value >> 8);
		position += 2;
	}

	/** Writes the low 16 bits of value, big-endian. */
	public void d(int value) {
		int i = start + position;
		memory[i] = (byte) (value >> 8);
		memory[i + 1] = (byte) value;
		position += 2;
	}

	/** Writes value as 4 bytes, big-endian. */
	public void e(int value) {
		int i = start + position;
		memory[i] = (byte) (value >> 24);
		memory[i + 1] = (byte) (value >> 16);
		memory[i + 2] = (byte) (value >> 8);
		memory[i + 3] = (byte) value;
		position += 4;
	}

	/** Writes value as 4 bytes, little-endian. */
	public void f(int value) {
		int i = start + position;
		memory[i] = (byte) value;
		memory[i + 1] = (byte) (value >> 8);
		memory[i + 2] = (byte) (value >> 16);
		memory[i + 3] = (byte) (value >> 24);
		position += 4;
	}

	/** Writes value as an IEEE 754 float, big-endian. */
	public void a(float value) {
		e(Float.floatToRawIntBits(value));
	}

	/** Writes value as an IEEE 754 float, little-endian. */
	public void b(float value) {
		f(Float.floatToRawIntBits(value));
	}

	/** Ends the writes. Every write already went straight to the buffer, so nothing is held back. */
	public void c() {
	}
}
