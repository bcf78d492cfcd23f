/*
 * Pairs an Archive with an entry name and answers IndexedSource queries: getValue reports 100 when
 * the archive says that name is loaded and 0 otherwise, while getEntry always yields the default
 * priority level.
 */
package unnamed;

final class GameEntry implements IndexedSource {

    static BitOps gameType = new BitOps("game4", "Game 4", 3);
    private Archive archive;
    static int fetchCount;
    private String name;
    static EntryTable entries;

    @Override
    public final PriorityLevel getEntry(int i) {
        if (i != -12991) clearStatics(-69);
        return PriorityLevel.defaultLevel;
    }

    public static void clearStatics(int threshold) {
        entries = null;
        gameType = null;
        // The recursive call passes -98, which fails this test, so recursion stops after one extra
        // level.
        if (threshold > -88) clearStatics(-98);
    }

    GameEntry(Archive archive, String name) {
        try {
            this.name = name;
            this.archive = archive;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "pm.<init>(" + (archive != null ? "{...}" : "null") + ','
                    + (name != null ? "{...}" : "null") + ')');
        }
    }

    @Override
    public final int getValue(int i) {
        // Arguments above -102 return -96 without asking the archive.
        if (i > -102) return -96;
        if (archive.isLoaded((byte) 104, name)) return 100;
        return 0;
    }
}
