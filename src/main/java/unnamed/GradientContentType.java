/*
 * A single static id that stays -1 until it is assigned.
 */
package unnamed;

/** The widget content type (widthMode) drawn as a 64-band lightness bar (WidgetRenderCache.drawFadeBar); -1 while no widget has it. */
final class GradientContentType {
	static int id = -1;
}
