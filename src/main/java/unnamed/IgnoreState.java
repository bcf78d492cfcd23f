package unnamed;

/** Tracked-state id and incoming packets whose handlers sit beside the ignore list code. */
final class IgnoreState {

    static int trackedId;
    static IncomingPacketHandler musicPacket;
    static IncomingPacketHandler readConfig1 = TaskNode.readConfig1;
}
