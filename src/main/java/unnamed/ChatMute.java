/*
 * One static boolean, false at class load; the class holds no code.
 */
package unnamed;

/** Whether the local player is muted (a flag of the login's details block): the chat readers then drop other players' free text. */
final class ChatMute {

    static boolean muted;
}
