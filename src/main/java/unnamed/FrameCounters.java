/*
 * One static counter, which Java starts at zero.
 */
package unnamed;

/** Counts frames; cleared when the game state is reset. */
final class FrameCounters {

    static int frames;
}
