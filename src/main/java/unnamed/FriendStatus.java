package unnamed;

/** Marked flags of the friends, parallel to the friend list (ClientState3.friendCount entries, at most 200). */
final class FriendStatus {

    static boolean[] friendMarks = new boolean[200];
}
