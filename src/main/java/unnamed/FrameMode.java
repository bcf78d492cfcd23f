package unnamed;

/** Bitwise and on longs, as a call. */
final class FrameMode {

    static final long and(long a, long b) {
        return a & b;
    }
}
