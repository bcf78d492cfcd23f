/*
 * Four static slots that the transition code shares, all null at class load: one interface
 * component, two render targets and one untyped resource.
 */
package unnamed;

/**
 * Holds the interface targets of the current transition: the tooltip interface (set with the
 * tooltip's text id by InterfaceState.setInterfaceTarget) and the render targets used while it runs.
 */
final class TransitionRunner {
    static InterfaceComponent tooltipInterface;
    static RenderTarget tertiaryTarget;
    static RenderTarget transitionTarget;
    static Object cachedResource;
}
