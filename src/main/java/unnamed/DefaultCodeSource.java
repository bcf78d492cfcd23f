/*
 * The total is the length of a freshly built id array, so it always matches the list that
 * DefaultCodes counts over.
 */
package unnamed;

/** The number of sprite groups the start-up waits for, the total beside DefaultCodes' ready count. */
final class DefaultCodeSource {

    static final int getDefaultCode(byte guard) {
        return DefaultCodes.spriteGroupIds().length;
    }
}
