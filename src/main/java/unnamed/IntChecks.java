/*
 * Holds one queued group of reflection checks as parallel arrays, indexed by check number below
 * count. Also holds the static lowPriority table that check reads.
 */
package unnamed;

/**
 * A queued group of reflection checks: for each check its type, the field or method request that
 * looks the member up, the value to set, the serialized arguments, and the result code once known.
 * Also holds the table of action codes that rank low in the menu.
 */
final class IntChecks extends BaseData {
    static ConstantValue slotType = new ConstantValue(22); // not in the code: chosen (the id: the next free one after the type before it in OpcodeTable.getTypeArray)
    static boolean[] lowPriority = new boolean[1000];
    int count;
    int checksum;
    int[] checkTypes;
    int[] codes;
    int[] setValues;
    byte[][][] argBytes;
    SocketRequest[] fieldChecks;
    SocketRequest[] methodChecks;

    /** True for an action code below 1000 that the low-priority table marks. */
    static final boolean check(int code, int guard) {
        // A code outside 0 to 999, negative codes included, gives false instead of an index error.
        return code >= 0 && code < lowPriority.length && lowPriority[code];
    }

    /** Takes the group out of its queue once its results are written. */
    final void clearPending(boolean guard) {
        unlink(guard);
    }
}
