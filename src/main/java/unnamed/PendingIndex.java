/*
 * Holds loose statics and recalls console history. setIndex reads commandHistory at counter minus
 * one, so a counter of 1 picks entry 0.
 */
package unnamed;

/** Index of the pending request, console history recall, and loose timing values. */
final class PendingIndex {

    static int index;
    static int pendingCount;
    static int startTime;

    /** Sent once the client has initialised. */
    static ModelCache2 outgoingPacket = new ModelCache2(28, -1); // not in the code: chosen (the opcode)

    /** Puts the history command picked by ArrayDecoder.counter (1 = newest) in the console input; 0 clears it. */
    static final void setIndex(int guard) {
        String command = ArrayDecoder.counter > 0 ? ConnectionException.commandHistory[ArrayDecoder.counter - 1] : null;
        // A null history slot, or a counter of 0 or less, leaves the input as an empty string
        // rather than null.
        Buffer2.inputText = command != null ? command : "";
    }
}
