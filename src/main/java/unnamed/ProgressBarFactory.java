/*
 * Each call replaces LocConfig.progressBar with a new bar that holds no screen or progress.
 */
package unnamed;

/** Makes the loading screen's progress bar, kept in LocConfig.progressBar. */
final class ProgressBarFactory {

    static final void create(byte guard) {
        LocConfig.progressBar = new ProgressBar();
    }
}
