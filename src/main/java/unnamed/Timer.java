package unnamed;

/** Pause deadline and redraw flags shared by the console and the widgets. */
final class Timer {
	static long deadline = 0L;
	static boolean ready = false;
	static boolean redrawRequested = false;
}
