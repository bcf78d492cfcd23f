/*
 * A single mutable static int set to 4, with no logic of its own.
 */
package unnamed;

/** Holds the archive group id of a sprite group loaded at startup. */
final class FlushState {

    static int flushCounter = 4; // not in the code: chosen (sprite group id)
}
