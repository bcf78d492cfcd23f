package unnamed;

import java.awt.datatransfer.Clipboard;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics
 * hold the system clipboard and the base64 value of each character (-1 for none).
 */
final class ClipboardHolder extends MovementController {
    static Clipboard clipboard;
    static int[] charValues = new int[128];

    ClipboardHolder(int value, ClientSettings owner) {
        super(value, owner);
    }

    ClipboardHolder(ClientSettings owner) {
        super(owner);
    }

    /** Always available. */
    @Override
    final int getCost(int guard, int value) {
        return 1;
    }

    /** A value below 0 is replaced by the default. */
    @Override
    final void setRunning(boolean guard) {
        if (this.mode < 0)
            this.mode = computeMode(116);
    }

    /** The default value, 0. */
    @Override
    final int computeMode(int guard) {
        return 0;
    }

    @Override
    final void setMode(int guard, int mode) {
        this.mode = mode;
    }

    final int getIndex(byte guard) {
        return this.mode;
    }

    static {
        for (int index = 0; index < charValues.length; index++)
            charValues[index] = -1;
        for (int index = 0; index < 26; index++) {
            charValues['A' + index] = index;
            charValues['a' + index] = 26 + index;
        }
        for (int index = 0; index < 10; index++)
            charValues['0' + index] = 52 + index;
        charValues['+'] = 62;
        charValues['/'] = 63;
    }
}
