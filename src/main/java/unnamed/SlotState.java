/*
 * One static int, starting at -1 rather than 0.
 */
package unnamed;

/** Slot values kept beside the sprite config code. */
final class SlotState {

    static int pendingIndex = -1;
}
