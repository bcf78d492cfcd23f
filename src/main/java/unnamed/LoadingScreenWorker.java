/*
 * A background loop reads the shared progress bar and renderer every 20 ms, draws while holding
 * the bar's lock, and records whether it drew. The constructor starts the thread itself. stop only
 * clears the flag, so the loop ends after the pass and sleep that are under way.
 */
package unnamed;

/**
 * The loading screen's drawing thread: from the time the loading screens are built until loading
 * phase 983 stops it, it draws the screen the progress bar shows, with the renderer, and presents
 * the frame every 20 ms (the shell loop's interval).
 */
final class LoadingScreenWorker implements Runnable {
	/**
	 * Volatile so that a stop from another thread is seen by the loop.
	 */
	private volatile boolean running = true;
	/** Whether the last pass drew a loading screen; while it does, the shell's own bar is not drawn. */
	private volatile boolean drawing;

	@Override
	public final void run() {
		while (running) {
			// Both fields are read into locals on every pass; either may still be null, which
			// skips drawing for that pass.
			ProgressBar bar = LocConfig.progressBar;
			RenderContext3 renderer = BaseDefinition.renderer;
			boolean drawn = false;
			if (bar != null && renderer != null) {
				// Drawing holds the bar's lock, so it does not overlap other code that locks the
				// same bar.
				synchronized (bar) {
					drawn = bar.draw(0);
					if (drawn) {
						try {
							// A frame is presented only when the bar reports that it drew.
							FrameRenderer.renderFrame(true);
						} catch (GameError e) {
							ErrorReporter.report((byte) 0, "loading screen", e);
						}
					}
				}
			}
			// Published after the lock is released; isDrawing reads it from other threads.
			drawing = drawn;
			try {
				Thread.sleep(20L);
			} catch (InterruptedException ignored) {
			}
		}
		// Once the loop has ended, callers see false even if the last pass drew.
		drawing = false;
	}

	final boolean isDrawing(int guard) {
		return drawing;
	}

	/** Ends the drawing loop after its current pass; the caller waits for the thread. */
	final void stop(int guard) {
		running = false;
	}

	/** Starts the drawing thread, kept in LoaderThread.thread for phase 983 to wait for. */
	LoadingScreenWorker() {
		// The thread starts before the constructor returns, so run may begin right away.
		LoaderThread.thread = new Thread(this);
		// A daemon thread does not keep the JVM running.
		LoaderThread.thread.setDaemon(true);
		LoaderThread.thread.start();
	}
}
