/*
 * One static counter, which Java starts at zero.
 */
package unnamed;

/** Counts frames since the game state was last initialised. */
final class FrameCounter {

    static int resetCount;
}
