/*
 * Reads a buffer as one-byte opcodes ended by a zero byte; opcode 2 carries an unsigned short kept
 * in pendingValue. Static helpers apply the settings state by debug level, clear lookupTable, and
 * reset region counters and the NPC table on a mode change.
 */
package unnamed;

final class ChunkParser extends SceneNode {

    int pendingValue = 0;
    static int[] lookupTable = null;
    static int[] regionIds;

    final static void updateViewport(int i) {
        // Debug levels above 1 pass 4 instead of 2; the 7 is the same either way.
        if (DebugState.debugLevel > 1) {
            ClientHolder.settings.applyState(ClientHolder.settings.currentState, 4, 7);
        } else {
            ClientHolder.settings.applyState(ClientHolder.settings.currentState, 2, 7);
        }
        if (i != 2)
            lookupTable = null;
    }

    private final void parseEntry(byte guard, ByteBuffer buffer, int i) {
        try {
            // Other opcodes read no bytes, so the byte after them is taken as the next opcode.
            if (i == 2)
                pendingValue = buffer.readUnsignedShort(-9274);
            if (guard >= -95) {
                parseEntry((byte) 42, null, -10);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "eha.A(" + guard + ',' + (buffer != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    static final void checkModeChange(int newMode) {
        // Runs only when currentMode is not -1 and updateCounter differs from newMode; currentMode
        // then takes updateCounter's value.
        if (SceneObject2.updateCounter != newMode && ModeTracker.currentMode != -1) {
            // ~x == -1 holds exactly when x is 0, so e.g. currentMode 2 with counter 0 resets,
            // while currentMode 2 with counter 4 does not.
            if ((SceneObject2.updateCounter == 1 || (SceneObject2.updateCounter == 3) || (ModeTracker.currentMode != SceneObject2.updateCounter && ((~SceneObject2.updateCounter == -1) || (~ModeTracker.currentMode == -1))))) {
                RegionDataReset.resetCounter = 0;
                StateTracker.flagCount = 0;
                ObjectDefinition2.npcTable.clear(0);
            }
            ModeTracker.currentMode = SceneObject2.updateCounter;
        }
    }

    final void parseEntries(byte guard, ByteBuffer buffer) {
        try {
            if (guard != -84)
                lookupTable = null;
            // entries are opcode-prefixed and terminated by a zero opcode
            for (;;) {
                int i = buffer.readUnsignedByte(-119);
                if (i == 0)
                    break;
                parseEntry((byte) -123, buffer, i);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "eha.C(" + guard + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    public static void resetLookup(byte guard) {
        lookupTable = null;
        if (guard != -8) {
            lookupTable = null;
        }
    }

    public ChunkParser() {
    }
}
