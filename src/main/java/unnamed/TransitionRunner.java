package unnamed;

/**
 * Holds the interface targets of the current transition: the component being changed, the
 * tooltip interface and the render targets used while it runs.
 */
final class TransitionRunner {
    static InterfaceComponent component;
    static InterfaceComponent tooltipInterface;
    static RenderTarget tertiaryTarget;
    static RenderTarget transitionTarget;
    static Object cachedResource;
}
