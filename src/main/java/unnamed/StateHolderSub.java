/*
 * Static references only; both stay null until they are assigned.
 */
package unnamed;

/** Loose values: an archive and the render buffer slots. */
final class StateHolderSub {

    static Archive archive;
    /** Render buffers; MaterialSettings makes the 50 slots. */
    static RenderBuffer[] renderBuffers;
}
