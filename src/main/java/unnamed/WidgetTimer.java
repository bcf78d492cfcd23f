/*
 * Two shared statics: one String and one counter.
 */
package unnamed;

/** Settings string sent with the login, and a pending count. */
final class WidgetTimer {

    static String settings = "";
    static int pendingCount;
}
