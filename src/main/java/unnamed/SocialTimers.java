/*
 * A tick counter starting at 0, plus one handler built when the class loads.
 */
package unnamed;

/** Cycle of the last friend or ignore list update, and an incoming packet. */
final class SocialTimers {

    static int socialUpdateTick;
    static IncomingPacketHandler spawnAtPacket = new IncomingPacketHandler(169, 6); // not in the code: chosen (the opcode)
}
