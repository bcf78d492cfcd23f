/*
 * Extends ValueSetting with two forwarding constructors and a getter. The statics are a shared
 * opcode table and the switch for the scene's hit-area queue.
 */
package unnamed;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class SpawnValueTypes extends ValueSetting {
    /**
     * Loading screen element kind 5 (index 5 of LoginStateMachine.getFlagSets), the kind of
     * ByteReader; the three names share one table. Its opcode (the second value, which SequenceTable
     * compares with the list stored in the cache) is not in this code: -1, as LongValueTypes holds.
     */
    static OpcodeTable spawnTable = new OpcodeTable(5, -1);
    /**
     * kindSprite and spawnType alias spawnTable, so all three names see the same object and any
     * change to it.
     */
    static OpcodeTable kindSprite = spawnTable;
    static OpcodeTable spawnType = spawnTable;
    static ModelCache2 sendGroundItemAction47 = new ModelCache2(48, 7); // not in the code: chosen (the opcode)

    SpawnValueTypes(int value, ClientSettings owner) {
        super(value, owner);
    }

    SpawnValueTypes(ClientSettings owner) {
        super(owner);
    }

    /**
     * Returns getValue unchanged.
     */
    final int getSpawnValue(byte guard) {
        return getValue(guard);
    }

    /**
     * Makes queue the one the scene queues its hit areas into while drawing (ToggleSetting2.cacheA,
     * which the scene resets put back to cacheB).
     */
    static final void applyState(ResourceQueue queue) {
        // Pair this with restoreState after the draw, or later draws keep queuing into queue.
        ToggleSetting2.cacheA = queue;
    }

    /** Puts the scene's default hit-area queue back after a draw that applyState redirected. */
    static final void restoreState() {
        // Called without applyState, this only reassigns the default that cacheA already holds.
        ToggleSetting2.cacheA = ToggleSetting2.cacheB;
    }
}
