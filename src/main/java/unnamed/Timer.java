package unnamed;

/** Set by a cutscene's camera step (WidgetComponent): from then on its frames draw the scene. */
final class Timer {
	static boolean redrawRequested = false;
}
