/*
 * Thin wrappers over System.arraycopy for typed and untyped arrays, plus an int fill. copyRange is
 * overloaded: the five-argument form copies and the four-argument int[] form fills.
 */
package unnamed;

/** Array copies and fills. The copies allow source and destination to overlap. */
final class ArrayCopy {

    /** Copies length elements of any array type from src[srcPos] to dst[dstPos]. */
    static final void copy(Object src, int srcPos, Object dst, int dstPos, int length) {
        // System.arraycopy behaves as if through a temporary copy, so overlapping ranges come out
        // right. Bad bounds or mismatched array types throw.
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    static final void copyArray(Object src, int srcPos, Object dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    static final void copyRange(Object src, int srcPos, Object dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    static final void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    static final void copyInts(int[] src, int srcPos, int[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    static final void copyLongs(long[] src, int srcPos, long[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    static final void copyFloats(float[] src, int srcPos, float[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    static final void copyStrings(String[] src, int srcPos, String[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    /** Sets count elements from offset on to value. */
    static final void fill(int[] array, int offset, int count, int value) {
        // A count of zero or less writes nothing. For example, fill(a, 2, 3, 7) sets a[2], a[3]
        // and a[4] to 7. The loop does no bounds check of its own beyond Java's.
        for (int i = offset; i < offset + count; i++) {
            array[i] = value;
        }
    }

    /** The same as fill: sets count elements from offset on to value. */
    static final void copyRange(int[] array, int offset, int count, int value) {
        // Has the same name as the copy overload but fills instead. It is told apart from the copy
        // only by taking four arguments.
        fill(array, offset, count, value);
    }
}
