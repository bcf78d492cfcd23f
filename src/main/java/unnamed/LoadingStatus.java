package unnamed;

/** Friend list state, an update cycle, and an incoming packet. */
final class LoadingStatus {

    static int friendListState;
    static int slotUpdateTick;
    static IncomingPacketHandler statusTextPacket;
}
