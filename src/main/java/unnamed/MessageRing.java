package unnamed;

/** Next slot in ZoneOpcodes.recentMessageIds; the ring holds the last 100 message ids. */
final class MessageRing {

    static int messageIndex;
    static IncomingPacketHandler refreshRootPacket;
}
