package unnamed;

/** The size of the procedural texture being generated, set before its operations run. */
final class TextureSize {

    /** Width in pixels; every texture operation loops over it. */
    static int sizeLimit;

    /**
     * Sets the width and height for the next texture. The copies of the width that the
     * operations read (ResourceLoader, OverlayLoader, StreamCodec's last index) are set with it.
     */
    static final void configure(boolean flag, int width, int height) {
        sizeLimit = width;
        ResourceLoader.sizeLimit = width;
        OverlayLoader.sizeLimit = width;
        StreamCodec.baseIndex = width - 1;
        ViewSettings.viewHeight = height;
    }
}
