/*
 * One fixed array of 200 entries, all null at class load.
 */
package unnamed;

/** Previous names of the friends, parallel to the friend list (ClientState3.friendCount entries, at most 200). */
final class FriendHistory {

    static String[] friendLastNames = new String[200];
}
