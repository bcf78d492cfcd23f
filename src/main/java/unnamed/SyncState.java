/*
 * One static counter, 0 until decoding sets it.
 */
package unnamed;

/**
 * Holds the count of flagged entries collected while decoding region data.
 */
final class SyncState {
    static int flagCount;
}
