package unnamed;

final class StateFlag extends MovementController {

    static NamedItem namedItem = null;

    /**
     * Plain edge masks of the 13 tile shapes, read by TileGrid: per side 0..3, whether the shape
     * already has a vertex at that side's midpoint.
     * Thirteen rows of four flags. Each new boolean[4] row is all false.
     */
    static boolean[][] flagTable = {new boolean[4], new boolean[4], {false, false, true, false}, {false, false, true, false}, {false, false, true, false}, {false, false, true, false},
            {true, false, true, false}, {true, false, false, true}, {true, false, false, true}, new boolean[4], new boolean[4], new boolean[4], new boolean[4]};
    static boolean[] loadedInterfaces;
    static int frameCounter = 11; // not in the code: chosen (sprite group id)
    static int[] scratch = new int[1];

    StateFlag(ClientSettings node) {
        super(node);
    }

    StateFlag(int i, ClientSettings node) {
        super(i, node);
    }

    final int getValue(byte i) {
        if (i != -80) {
            this.getValue((byte) 36);
        }
        return this.mode;
    }

    @Override
    final void setRunning(boolean bool) {
        if (bool) {
            // Modes 0 and 1 are kept. Any other mode is replaced by computeMode(96), which returns
            // 1.
            if (this.mode != 1 && this.mode != 0) {
                this.mode = this.computeMode(96);
            }
        }
    }

    @Override
    final int getCost(int i, int j) {
        return 1;
    }

    @Override
    final void setMode(int i, int value) {
        // The mode is only written when i is -1.
        if (i == -1) {
            this.mode = value;
        }
    }

    public static void clearStatics3(int i) {
        StateFlag.namedItem = null;
        StateFlag.scratch = null;
        StateFlag.flagTable = (boolean[][]) null;
        if (i == -25150) {
            // loadedInterfaces is cleared only for -25150. The other statics are cleared every
            // time.
            StateFlag.loadedInterfaces = null;
        }
    }

    @Override
    final int computeMode(int i) {
        if (i < 55) {
            return 61;
        }
        return 1;
    }

}
