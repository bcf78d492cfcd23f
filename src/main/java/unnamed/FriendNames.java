package unnamed;

/** Display names of the friends, parallel to the friend list (ClientState3.friendCount entries, at most 200). */
final class FriendNames {

    static String[] friendDisplayNames = new String[200];
}
