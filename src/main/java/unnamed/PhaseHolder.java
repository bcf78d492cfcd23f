/*
 * Holds the running phase, which starts at phase962, index 0.
 */
package unnamed;

/** The start-up phase running now; TaskNode.advanceCursor moves it on. */
final class PhaseHolder {

    static PhaseIds currentPhase = PhaseIds.phase962;
}
