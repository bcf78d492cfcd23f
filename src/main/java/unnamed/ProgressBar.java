/*
 * Keeps the loading screen's latest stage, percentage, stage start and text, and forwards them to
 * the Updatable being shown: setTask picks the screen, update records progress and tells the
 * screen whether anything changed, draw forces a full redraw, and reset clears everything.
 * setTask, update, draw and reset are synchronized on the bar, so a loader calling update and a
 * drawer calling draw never interleave.
 */
package unnamed;

/**
 * The loading screen's progress bar: the loading screen (task) it shows, when that screen was put
 * up, and the last stage, percentage, stage start time and text it was given.
 */
final class ProgressBar {
    private Updatable task;
    private long taskStart;
    private ProgressState state;
    private int percent;
    private long stateStart;
    private String text;

    /** Shows the given loading screen; a true restart starts its shown time now. */
    final synchronized void setTask(boolean restart, Updatable task) {
        this.task = task;
        // A taskStart of 0 means no start time, which reset sets, so the first setTask after a
        // reset records the time even without restart.
        if (restart || taskStart == 0L)
            taskStart = ClientState3.getAdjustedTime(8);
    }

    /** True when no loading screen is shown, or the one shown has been up long enough. */
    final boolean isReady(byte guard) {
        return task == null || task.isReady(taskStart, -123);
    }

    /** Takes the current stage and progress; the screen shown is updated when they changed. */
    final synchronized void update(ProgressState state, int guard, int percent, long stateStart, String text) {
        // Text is compared by value and two nulls count as equal; a percent going from 40 to 41
        // alone sets changed.
        boolean changed = state != this.state || percent != this.percent || stateStart != this.stateStart
                || (text == null ? this.text != null : !text.equals(this.text));
        this.state = state;
        this.percent = percent;
        this.stateStart = stateStart;
        this.text = text;
        if (task != null)
            task.update(changed);
    }

    /** Draws the loading screen shown (for LoadingScreenWorker); false when none is shown. */
    final synchronized boolean draw(int guard) {
        if (task == null)
            return false;
        task.update(true);
        return true;
    }

    /** Drops the screen shown and the progress taken so far. */
    final synchronized void reset(int guard) {
        task = null;
        taskStart = 0L;
        state = null;
        percent = 0;
        stateStart = 0L;
        text = null;
    }
}
