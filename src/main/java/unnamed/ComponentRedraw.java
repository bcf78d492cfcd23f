/*
 * Forwards one component, with its immediate flag, to LinkedQueue.markDirty, which does the
 * marking.
 */
package unnamed;

/** Marks moved interface components for redraw. */
final class ComponentRedraw {

	/** Marks the component dirty so it is drawn again. */
	static final void redraw(boolean immediate, InterfaceComponent component) {
		LinkedQueue.markDirty(immediate, component);
	}
}
