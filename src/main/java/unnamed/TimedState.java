/*
 * Holds an actor's state index, start and end ticks and frame count, plus a static readiness test
 * and a releasable table.
 */
package unnamed;

final class TimedState extends BaseState {
    static int[] flagTable = new int[1];
    int stateIndex;
    int startTick;
    int endTick;
    int frameCount;
    Actor actor;

    /**
     * Returns true for any i other than 1; for 1, only while GameState.readyFlag is non-zero.
     */
    static final boolean isReady(int i) {
        if (i != 1) {
            return true;
        }
        if (GameState.readyFlag == 0) {
            return false;
        }
        return true;
    }

    public static void clearFlagTable(byte i) {
        flagTable = null;
        if (i <= 83) {
            clearFlagTable((byte) 115);
        }
    }
}
