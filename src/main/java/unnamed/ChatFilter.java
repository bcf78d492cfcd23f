/*
 * One static boolean, quietMode, false until other code sets it.
 */
package unnamed;

/** Whether quiet mode hides public chat. */
final class ChatFilter {

    static boolean quietMode;
}
