package unnamed;

/** The loading screen's progress bar, drawn as ArchiveHolder.drawBar draws it. */
final class LoadingScreen {

    static final void drawProgress(int guard, int percent) {
        ArchiveHolder.drawBar(guard, percent);
    }
}
