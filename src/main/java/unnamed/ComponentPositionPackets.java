package unnamed;

/** Base-37 names to text (as ScratchBuffer.longToString does), and an incoming packet. */
final class ComponentPositionPackets {

    static IncomingPacketHandler positionPacket;

    static final String decodeBase37Name(long name, int guard) {
        return ScratchBuffer.longToString(0, name);
    }
}
