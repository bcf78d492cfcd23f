package unnamed;

/**
 * Placement of an interface element: the anchor and alignment it is laid out by, its position,
 * size and offsets, and its layer. Subclasses say which kind of element they describe.
 */
class FramebufferInfo implements Lookup {
    TextAlignment anchor;
    AlignmentMode alignment;
    int x;
    int y;
    int width;
    int height;
    int offsetX;
    int offsetY;
    int layer;
    static Archive archive33;
    static String[] lines;

    FramebufferInfo(TextAlignment anchor, AlignmentMode alignment, int x, int y, int width, int height, int offsetX, int offsetY, int layer) {
        this.anchor = anchor;
        this.alignment = alignment;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.layer = layer;
    }

    @Override
    public OpcodeTable lookup(int guard) {
        return null;
    }
}
