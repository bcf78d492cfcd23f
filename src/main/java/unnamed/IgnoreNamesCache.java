/*
 * Shared storage for the ignore list in a fixed array of 100 slots, plus loose static counters, a
 * clan reference and a check on menu actions.
 */
package unnamed;

/** The names on the ignore list, and a few loose values kept beside them. */
final class IgnoreNamesCache {

    /** Account names on the ignore list, TaskNode.ignoreCount of them in use. */
    static String[] ignoreNames = new String[100];

    static int ignoreCount;
    static int nameCount;
    static int lastX;

    /** The clan channel that string commands go to; null while not in one. */
    static Clan entries;

    /** True for the menu actions on an object (a scenery location): its options, examine, and a spell on it. */
    static final boolean isObjectOption(int guard, int status) {
        // Only the seven status codes listed give true; every other value, negative ones included,
        // gives false.
        return status == 44 || status == 23 || status == 20 || status == 11 || status == 1001 || status == 1007
                || status == 2;
    }
}
