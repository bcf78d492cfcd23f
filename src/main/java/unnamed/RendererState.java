/*
 * Keeps one shared ActionQueue reference that is null until assigned.
 */
package unnamed;

/** The renderer state that waits to be applied. */
final class RendererState {
	static ActionQueue pendingRenderer;
}
