/*
 * A contract only: implementers report readiness from elapsed time, progress and size, and accept
 * change and redraw calls.
 */
package unnamed;

/**
 * A loading screen: whether it may be shown yet, how much of it has loaded, and its drawing.
 */
interface Updatable {
    boolean isReady(long timeSinceCreation, int guard);

    void applyChanges(byte state, boolean parentsChanged);

    int getLoadPercent(int guard);

    void refresh(boolean grabbed);

    void update(boolean needsUpdate);

    int getSize(int guard);
}
