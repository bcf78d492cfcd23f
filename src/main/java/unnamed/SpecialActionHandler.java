/*
 * Receives the special-code actions and returns at once, leaving all state unchanged.
 */
package unnamed;

/** The menu actions of codes 1002, 1004 and 1008 to 1010 (MenuActionHandler). */
final class SpecialActionHandler {

    static final void processSpecialAction(int x, int code, int guard, int id) {
        // No menu entry in the code carries these codes (ActionQueue.enqueue never adds them), so
        // there is no target here to act on.
    }
}
