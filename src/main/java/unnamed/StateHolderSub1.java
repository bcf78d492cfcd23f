/*
 * A static archive holder, plus a character test that passes straight through to HeapStateHolder.
 */
package unnamed;

/** Name characters allowed (as HeapStateHolder.isAllowedChar decides) and an archive. */
final class StateHolderSub1 {

    static Archive source;

    static final boolean isAllowedChar(char c, int guard) {
        return HeapStateHolder.isAllowedChar(c, guard);
    }
}
