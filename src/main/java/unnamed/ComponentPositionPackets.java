/*
 * Pairs an eight-byte incoming packet handler with a wrapper that hands a base-37 long to
 * longToString.
 */
package unnamed;

/** Base-37 names to text (as ScratchBuffer.longToString does), and an incoming packet. */
final class ComponentPositionPackets {

    static IncomingPacketHandler positionPacket = new IncomingPacketHandler(53, 8); // not in the code: chosen (the opcode)

    static final String decodeBase37Name(long name, int guard) {
        return ScratchBuffer.longToString(0, name);
    }
}
