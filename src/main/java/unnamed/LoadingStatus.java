/*
 * Static holders for friend list state, an update tick and one incoming packet handler.
 */
package unnamed;

/** Friend list state, an update cycle, and an incoming packet. */
final class LoadingStatus {

    static int friendListState;
    static int slotUpdateTick;
    static IncomingPacketHandler statusTextPacket = new IncomingPacketHandler(164, -1); // not in the code: chosen (opcode and size)
}
