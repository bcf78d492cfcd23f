/*
 * Copies ranges between int arrays through System.arraycopy, which treats overlapping ranges as if
 * copied through a temporary array.
 */
package unnamed;

/** Array helpers. */
final class ArrayUtils {

	/** Copies length ints from src at srcPos to dst at dstPos. */
	static final void copy(int[] src, int srcPos, int[] dst, int dstPos, int length) {
		System.arraycopy(src, srcPos, dst, dstPos, length);
	}
}
