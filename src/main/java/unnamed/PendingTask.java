/*
 * Wraps one scene location as a table node, and setDeleted unlinks it from that table. The shared
 * entities table is created with size 256. matches first accepts a case-insensitive match of the
 * raw names, then falls back to an exact, case-sensitive comparison of the sanitized names.
 * namesMatch forwards to matches.
 */
package unnamed;

/**
 * A location placed in the scene by the server, kept in a table under its tile (x << 16 | y)
 * until removed. The statics hold name comparison and a few debug switches.
 */
final class PendingTask extends BaseData {
    SceneLocation model;
    static BufferCache entities = new BufferCache(256);
    static boolean active;
    static boolean debugOverlay;
    static boolean fallbackRender;
    static boolean flag;
    static boolean pending;
    static boolean sharedFlag;
    static boolean useOffset;

    PendingTask(SceneLocation model) {
        this.model = model;
    }

    /** Takes the task out of its table. */
    final void setDeleted(boolean guard) {
        unlink(guard);
    }

    /**
     * True when two names are the same player: the raw names match ignoring case, or their
     * sanitized forms match.
     */
    static final boolean matches(String name, int guard, String otherName, String sanitized, String otherSanitized) {
        if (name != null && otherName != null && name.equalsIgnoreCase(otherName))
            return true;
        // A null sanitized name never matches, not even another null, and a non-null name against
        // null is false.
        return sanitized != null && sanitized.equals(otherSanitized);
    }

    static final boolean namesMatch(String name, int guard, String otherName, String sanitized, String otherSanitized) {
        return matches(name, guard, otherName, sanitized, otherSanitized);
    }
}
