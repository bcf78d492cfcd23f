/*
 * Builds the loading stages: createStates makes a two-entry array and keeps its last entry in
 * finishedState, so callers can recognise the end by reference, as ProgressBar.update compares
 * states with !=.
 */
package unnamed;

/**
 * A stage of the loading screen: its label, the label shown once it is done, and the part of the
 * progress bar (rangeMin to rangeMax percent) its own 0-100 progress is spread over. The stage
 * texts are not part of this program, so the labels are empty and only the percentage shows.
 */
final class ProgressState {
    static ProgressState finishedState;
    ItemStore labelFormat;
    ItemStore secondaryFormat;
    boolean hasRange;
    int rangeMin;
    int rangeMax;
    boolean showPercent;

    private ProgressState(int rangeMin, int rangeMax, boolean showPercent) {
        this.labelFormat = new ItemStore("");
        this.secondaryFormat = new ItemStore("");
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        // hasRange is false only when both ends match, as with the finished stage's 100 to 100.
        this.hasRange = rangeMin != rangeMax;
        this.showPercent = showPercent;
    }

    /**
     * The stages in order: loading, spread over the whole bar with its percentage shown, then the
     * finished stage, which is also kept in finishedState.
     */
    static final ProgressState[] createStates(byte guard) {
        // finishedState is assigned before the array is built, so it is the very object placed in
        // slot 1.
        finishedState = new ProgressState(100, 100, false);
        return new ProgressState[] { new ProgressState(0, 100, true), finishedState };
    }
}
