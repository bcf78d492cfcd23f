package unnamed;

/** Marked flags of the friends, parallel to the friend list (ClientState3.friendCount entries, at most 200). */
final class FriendStatus {

    /** Held by ModelCache2, where the first friend-removal code looked for it. */
    static boolean[] friendMarks = ModelCache2.visibleFlags;
}
