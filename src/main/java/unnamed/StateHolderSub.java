package unnamed;

/** Loose values: an archive, the render buffer slots and a state. */
final class StateHolderSub {

    static Archive archive;
    /** Render buffers; MaterialSettings makes the 50 slots. */
    static RenderBuffer[] renderBuffers;
    /** One of the scene's current light values; RotatedPixelSource.setActiveScene saves it when a new scene blends in. */
    static float state;
}
