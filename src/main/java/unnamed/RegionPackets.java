/*
 * Pairs the zone batch packet descriptor with a pass-through name sanitiser.
 */
package unnamed;

/**
 * Display name sanitising (as FriendNameUtils does it), and the zone batch packet: the zone's x, y
 * and plane, then zone operations, each an id (an index into ZoneOpcodes.values) and its body.
 */
final class RegionPackets {

    static IncomingPacketHandler zoneBatchPacket = new IncomingPacketHandler(21, -2); // not in the code: chosen (opcode and size)

    static final String sanitizeDisplayName(String name, int guard) {
        // Forwards name and guard unchanged, so results always match FriendNameUtils.
        return FriendNameUtils.sanitizeDisplayName(name, guard);
    }
}
