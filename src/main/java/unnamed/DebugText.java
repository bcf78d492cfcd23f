/*
 * One static slot, null until the overlay's font is assigned.
 */
package unnamed;

/** Font of the debug overlay. */
final class DebugText {

    static FontRenderer font;
}
