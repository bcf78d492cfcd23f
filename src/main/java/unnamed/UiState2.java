/*
 * Holds shared caches, a hash lookup and scale values that clearAll can drop so they can be
 * collected.
 */
package unnamed;

final class UiState2 {

    static ModelCache2 sendActionButton9;
    static HashLookup hashLookup;
    static float scaleFactor;
    static int lastScale = 7; // not in the code: chosen (sprite group id)
    static ModelCache2 outgoingPacket;
    static ModelCache2 screenStageHandler;

    /**
     * Nulls the lookup and all three caches whatever check is given; scaleFactor and lastScale
     * keep their values.
     */
    public static void clearAll(int check) {
        if(check != 27946) {
            hashLookup = null;
        }

        hashLookup = null;
        outgoingPacket = null;
        sendActionButton9 = null;
        screenStageHandler = null;
    }

    static {
        sendActionButton9 = new ModelCache2(89, 8);
        hashLookup = new HashLookup();
        outgoingPacket = new ModelCache2(35, 7);
        screenStageHandler = new ModelCache2(56, 1);
    }
}
