/*
 * Keeps the inherited mode at 0 or 1 by normalizing it when running is switched on, while the
 * static fields hold shared state that the parameter-guarded branches can null or overwrite.
 */
package unnamed;

/**
 * A two-state setting; values other than 0 and 1 fall back to 1.
 */
final class LevelControl extends MovementController {
    static NodeDeque sharedNodes = new NodeDeque();
    public static int sharedCounter;
    static int lastLevel;
    static DataFile mainDataFile;
    static NodeDeque deque;

    @Override
    final int computeMode(int i) {
        if (i <= 55)
            sharedNodes = null;
        return 1;
    }

    final int getCurrentLevel(byte i) {
        if (i != -80)
            lastLevel = -115;
        return mode;
    }

    public static void clearSharedState(int i) {
        sharedNodes = null;
        if (i == 32586)
            mainDataFile = null;
    }

    @Override
    final void setMode(int i, int newMode) {
        mode = newMode;
        // A first argument of -1 stores newMode unchecked, so a value such as 5 stays until
        // setRunning(true); any other first argument turns 5 into 1 at once.
        if (i != -1)
            setRunning(true);
    }

    @Override
    final void setRunning(boolean bool) {
        // computeMode(113) returns 1 and nulls nothing, so mode 7 becomes 1 while 0 and 1 stay
        // unchanged.
        if (bool && mode != 1 && mode != 0)
            mode = computeMode(113);
    }

    @Override
    final int getCost(int i, int value) {
        return 1;
    }

    LevelControl(int i, ClientSettings options) {
        super(i, options);
    }

    LevelControl(ClientSettings options) {
        super(options);
    }
}
