/*
 * Stores an interface element's placement for subclasses such as the progress bar. A static helper
 * records which location a pending map change will replace. The base lookup has no opcode table
 * and returns null.
 */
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

    /**
     * Records on a new map change the location it replaces: the id, shape and rotation of the
     * location in its layer (0 wall, 1 wall decoration, 2 interactive object, 3 ground decoration)
     * on its tile, or id -1 when there is none.
     */
    static final void initialize(LineCollectorFactory entry, byte guard) {
        // The entry's fields are used as they stand: objectId supplies the level, and targetId,
        // plane and oldX receive the id, the shape and the rotation.
        int plane = entry.objectId;
        int x = entry.x;
        int y = entry.y;
        Object location = null;
        // With no scene loaded, location stays null and id -1 is recorded.
        if (TextureSet.tiles != null) {
            if (entry.orientation == 0) {
                location = Archive.getObjectAt(plane, x, y);
            } else if (entry.orientation == 1) {
                location = SpriteStore.getTileLocation(plane, x, y);
            } else if (entry.orientation == 2) {
                location = SceneEntityFinder.findEntityOfType(plane, x, y, Interface19.class);
            } else if (entry.orientation == 3) {
                location = SceneLookup.getSceneObject(plane, x, y);
            }
        }
        // Any result that is not an Interface19 records id -1, shape 0 and rotation 0. This
        // includes null from a layer lookup and an orientation outside 0 to 3.
        if (location instanceof Interface19) {
            Interface19 placed = (Interface19) location;
            entry.targetId = placed.getDefinitionId((byte) 75);
            entry.plane = placed.getType(-1415);
            entry.oldX = placed.getOrientation(25628);
        } else {
            entry.targetId = -1;
            entry.plane = 0;
            entry.oldX = 0;
        }
    }

    @Override
    public OpcodeTable lookup(int guard) {
        return null;
    }
}
