/*
 * Forwards sleep to ThreadUtil and holds an archive reference.
 */
package unnamed;

/** Time helpers: sleeping, and an archive. */
final class TimeUtil {

    static Archive spriteArchive;

    static final void sleep(long millis, int guard) {
        ThreadUtil.sleep(millis, guard);
    }
}
