/*
 * Holds one shared timestamp as a long.
 */
package unnamed;

/** Holds the time the active scene settings last changed. */
final class TimeCache {

    static long lastUpdateTime;
}
