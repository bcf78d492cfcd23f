/*
 * Holds a tracked id and two packet handlers. readConfig1 is copied from TaskNode.readConfig1 when
 * this class initializes, so a later assignment there is not seen here.
 */
package unnamed;

/** Tracked-state id and incoming packets whose handlers sit beside the ignore list code. */
final class IgnoreState {

    static int trackedId;
    static IncomingPacketHandler musicPacket = new IncomingPacketHandler(166, 8); // not in the code: chosen (the opcode)
    static IncomingPacketHandler readConfig1 = TaskNode.readConfig1;
}
