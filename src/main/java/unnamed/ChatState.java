/*
 * One static int with no code here; at its starting value of 0, public chat is shown.
 */
package unnamed;

/** Chat lock (public chat is shown only while it is 0). */
final class ChatState {

    static int chatLock;
}
