/*
 * A single static reference to the shown stage, null until assigned.
 */
package unnamed;

/** The start-up progress state being shown. */
final class ProgressTracker {

    static ProgressState currentState;
}
