/*
 * A plain data holder for one entity's overhead text, with no behaviour of its own; slotType is
 * one shared ConstantValue built at class load.
 */
package unnamed;

/**
 * Overhead text of an entity: the text (sessionName), its colour (sessionId), its effect
 * (sessionWidth), and the ticks it has left (sessionHeight) with the count it started from
 * (loginState).
 */
final class AlphaBlitter {
    String sessionName;
    int sessionId;
    int sessionWidth;
    int sessionHeight;
    /**
     * Kept beside the remaining ticks, so the elapsed count is loginState minus sessionHeight.
     */
    int loginState;
    static ConstantValue slotType = new ConstantValue(21); // not in the code: chosen (the id: the next free one after the type before it in OpcodeTable.getTypeArray)
}
