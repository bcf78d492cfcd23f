package unnamed;

/** Game flags of the friends, parallel to the friend list (ClientState3.friendCount entries, at most 200). */
final class FriendFlags {

    static boolean[] friendGameFlags = new boolean[200];

    static IncomingPacketHandler componentEntityPacket;
}
