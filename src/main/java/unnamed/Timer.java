/*
 * Holds one shared flag that starts as false.
 */
package unnamed;

/** Set by a cutscene's camera step (WidgetComponent): from then on, until its end step (PacketHandler2), its frames draw the scene. */
final class Timer {
	static boolean redrawRequested = false;
}
