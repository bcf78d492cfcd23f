/*
 * Holds the ring's write index and a second static packet handler built when the class loads.
 */
package unnamed;

/** Next slot in ZoneOpcodes.recentMessageIds; the ring holds the last 100 message ids. */
final class MessageRing {

    static int messageIndex;
    static IncomingPacketHandler refreshRootPacket = new IncomingPacketHandler(93, 0); // not in the code: chosen (the opcode)
}
