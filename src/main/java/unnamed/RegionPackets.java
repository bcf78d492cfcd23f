package unnamed;

/** Display name sanitising (as FriendNameUtils does it), and an incoming packet. */
final class RegionPackets {

    static IncomingPacketHandler zoneBatchPacket;

    static final String sanitizeDisplayName(String name, int guard) {
        return FriendNameUtils.sanitizeDisplayName(name, guard);
    }
}
