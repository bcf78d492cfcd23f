package unnamed;

/** Redraw flags shared by the console and the widgets. */
final class Timer {
	static boolean ready = false;
	static boolean redrawRequested = false;
}
