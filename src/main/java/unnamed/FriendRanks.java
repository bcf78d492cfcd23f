/*
 * One fixed array of 200 entries, all zero at class load.
 */
package unnamed;

/** Clan-chat ranks of the friends, parallel to the friend list (ClientState3.friendCount entries, at most 200). */
final class FriendRanks {

    static int[] friendRanks = new int[200];
}
