package unnamed;

/** Time helpers: the current time as an id, sleeping, and an archive. */
final class TimeUtil {

    static Archive spriteArchive;

    /** The current time in milliseconds, used as a creation stamp. */
    static final long nextId(byte guard) {
        return ClientState3.getAdjustedTime(8);
    }

    static final void sleep(long millis, int guard) {
        ThreadUtil.sleep(millis, guard);
    }
}
