/*
 * One static int cursor, starting at 0.
 */
package unnamed;

/**
 * Next free world slot; cleared when the world slots are set up.
 */
final class SlotCursor {
	static int nextSlot;
}
