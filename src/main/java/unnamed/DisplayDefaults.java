/*
 * Undoes full screen only when a frame is recorded, so calling it while windowed does nothing.
 */
package unnamed;

/** The default display: the canvas in the client's window. */
final class DisplayDefaults {

    /** Leaves full screen: the canvas goes back into the applet and the screen to its own mode. */
    static final void apply(byte guard) {
        if (WindowState.frame != null) {
            ViewPosition.client.add(GameCanvas.canvas);
            Archive.releaseFrame(BitTables.connectionFactory, false, WindowState.frame);
            // Clearing the field marks the windowed state that getDisplayMode and later calls
            // check for.
            WindowState.frame = null;
        }
    }
}
