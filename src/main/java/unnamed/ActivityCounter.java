/*
 * Holds one static int, set to 3 when the class loads.
 */
package unnamed;

/** Holds the archive group id of a sprite group loaded at startup. */
final class ActivityCounter {

    static int activeCount = 3; // not in the code: chosen (sprite group id)
}
