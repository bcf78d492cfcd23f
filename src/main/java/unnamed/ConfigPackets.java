/*
 * Aliases two PlayerSettings statics taken at class load. The array reference is shared, so
 * element writes through either name show in both.
 */
package unnamed;

/** World of each friend, and an incoming packet, kept beside the config packet handlers. */
final class ConfigPackets {

    /** World id a friend is on, parallel to the friend list (at most 200 friends): PlayerSettings' table. */
    static int[] friendWorldIds = PlayerSettings.friendWorldIds;
    static IncomingPacketHandler readConfig2 = PlayerSettings.readConfig2;
}
