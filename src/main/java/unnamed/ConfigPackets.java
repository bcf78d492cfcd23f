package unnamed;

/** World of each friend, and an incoming packet, kept beside the config packet handlers. */
final class ConfigPackets {

    /** World id a friend is on, parallel to the friend list (at most 200 friends). */
    static int[] friendWorldIds = new int[200];
    static IncomingPacketHandler readConfig2 = PlayerSettings.readConfig2;
}
