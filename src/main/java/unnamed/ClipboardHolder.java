/*
 * A ValueSetting read back through getIndex; its static block runs once at class load and builds
 * the charValues table.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics
 * hold the system clipboard and the base64 value of each character (-1 for none).
 */
final class ClipboardHolder extends ValueSetting {
    static Clipboard clipboard;
    static int[] charValues = new int[128];

    ClipboardHolder(int value, ClientSettings owner) {
        super(value, owner);
    }

    ClipboardHolder(ClientSettings owner) {
        super(owner);
    }

    final int getIndex(byte guard) {
        return getValue(guard);
    }

    static {
        // Every code starts at -1, so characters outside the alphabet read as invalid; codes of
        // 128 or more fall outside the array.
        for (int index = 0; index < charValues.length; index++)
            charValues[index] = -1;
        // For example, 'C' maps to 2, 'c' to 26 + 2 = 28, and the digit '7' to 52 + 7 = 59.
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
