/*
 * Declares five attribute singletons compared by reference, plus shared font and clock statics,
 * and a reader for a data-free loading screen element.
 */
package unnamed;

/**
 * A vertex attribute of the graphics layouts: position components, texture coordinate or
 * colour. The statics hold shared fonts and the render backend.
 */
final class GlobalState {
    /**
     * These instances carry no fields, so only their identity distinguishes one attribute from
     * another.
     */
    static final GlobalState POS_X = new GlobalState();
    static final GlobalState POS_Y = new GlobalState();
    static final GlobalState POS_Z = new GlobalState();
    static final GlobalState TEXCOORD = new GlobalState();
    static final GlobalState COLOR = new GlobalState();
    /** The 14-point bold font of the loading's fonts (Texture2D), which map labels are drawn in. */
    static FriendCache font;
    /** The frame clock the main loop paces itself with. */
    static ClockSource renderBackend;

    /** Reads a loading screen element of the array kind; it carries no data, so nothing is read. */
    static final ObjectDescriptor readState(ByteBuffer buffer, int guard) {
        // The buffer is never touched, so its position stays where the caller left it.
        return new ObjectDescriptor();
    }
}
