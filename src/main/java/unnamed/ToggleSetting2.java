/*
 * Movement setting whose mode is 0 when the owner's game type equals GameConstants.gameType and
 * run is enabled, and 1 otherwise. setRunning recomputes the mode, setMode sets it only when its
 * first argument is -1, and getValue returns it. getCost returns 3.
 */
package unnamed;

final class ToggleSetting2 extends MovementController {

    @Override
    final void setMode(int i, int value) {
        if (i == -1)
            mode = value;
    }

    @Override
    final void setRunning(boolean bool) {
        mode = computeMode(120);
        if (!bool)
            flagValue = -54;
    }

    /**
     * cacheA and cacheB start as the same queue: the assignment runs here, and cacheB's own
     * declaration has no initializer to overwrite it.
     */
    static ResourceQueue cacheA = cacheB = new ResourceQueue(false);
    static ResourceQueue cacheB;
    static int pendingCount4;
    static int lastIndex;
    static int flagValue = 0;

    final int getValue(byte i) {
        if (i != -80)
            getCost(-116, -19);
        return mode;
    }

    @Override
    final int computeMode(int i) {
        if (i < 55)
            setRunning(true);
        if (owner.getGameType(192) == GameConstants.gameType && owner.isRunEnabled(0))
            return 0;
        return 1;
    }

    @Override
    final int getCost(int i, int cost) {
        return 3;
    }

    ToggleSetting2(int i, ClientSettings preferences) {
        super(i, preferences);
    }

    ToggleSetting2(ClientSettings preferences) {
        super(preferences);
    }

    /**
     * An argument above -79 re-enters once with -79; both caches end up null either way.
     */
    public static void releaseStatics(int i) {
        cacheB = null;
        if (i > -79)
            releaseStatics(-79);
        cacheA = null;
    }
}
