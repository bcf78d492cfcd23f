/*
 * Shared static storage for the loading-screen callbacks and one stored index.
 */
package unnamed;

/** The loading screens (built in the loading phase, cycled by ProgressMonitor) and a stored index. */
final class AnimationRegistry {

    static Updatable[] callbacks;
    static int storedIndex;
}
