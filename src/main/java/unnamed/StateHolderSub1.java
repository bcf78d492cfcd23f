package unnamed;

/** Name characters allowed (as HeapStateHolder.isAllowedChar decides), an archive, and a count. */
final class StateHolderSub1 {

    static Archive source;
    static int pendingCount;

    static final boolean isAllowedChar(char c, int guard) {
        return HeapStateHolder.isAllowedChar(c, guard);
    }
}
