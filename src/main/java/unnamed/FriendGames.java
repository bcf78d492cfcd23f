/*
 * One fixed array of 200 entries, all null at class load.
 */
package unnamed;

/** Game each friend is in, parallel to the friend list (ClientState3.friendCount entries, at most 200). */
final class FriendGames {

    static String[] friendGameTypes = new String[200];
}
