/*
 * Decodes a packed 64-bit location key and passes the result to
 * PlayerMovementBase.tryPathToTarget, and holds a font renderer with optional font data.
 * renderLocation splits the key into a type, a rotation and an id. Types 10, 11 and 22 look up the
 * object definition and pass its rotated footprint and mask. Every other type passes only the type
 * and the rotation. The static initialiser builds the two packet handlers, and releaseStatics
 * drops them along with the archive.
 */
package unnamed;

final class LocationRenderer {

    FontRenderer fontRenderer;
    static IncomingPacketHandler locationPacketA;
    static Archive archive;
    FontData fontData;
    static IncomingPacketHandler locationPacketB;
    static double spareDouble;
    /** Row 1, column 1 of the camera rotation the scroll code projects movement with; 1 as in the identity. */
    static double m10 = 1.0;

    /**
     * Drops the references to both packet handlers and to the archive.
     */
    public static void releaseStatics(byte mode) {
        locationPacketB = null;
        archive = null;
        locationPacketA = null;
        if (mode != 102) {
            releaseStatics((byte) -60);
        }

    }

    static final void renderLocation(int localY, int localX, int flag, long packed) {
        // Any flag below 94 clears the shared archive reference before decoding; the flag plays no
        // other part in the result.
        if (flag < 94) {
            archive = null;
        }

        // The cast binds before the shift, so this takes bits 14 to 18 of the low word, giving a
        // type from 0 to 31.
        int type = (int) packed >> 14 & 31;
        // The highest bit of the mask is bit 21, so after the shift only bits 20 and 21 remain and
        // rotation is 0 to 3.
        int rotation = ((int) packed & 0x3bcc6d) >> 20;
        // Java uses only the low six bits of a long shift count, so this shifts by 32; the id is
        // the high word with its sign bit cleared.
        int id = (int) (packed >>> 1509784288) & Integer.MAX_VALUE;
        // ~type != -12 and ~type != -23 are type != 11 and type != 22, so only types 10, 11 and 22
        // take the definition branch.
        if (type != 10 && ~type != -12 && ~type != -23) {
            PlayerMovementBase.tryPathToTarget(type, 0, rotation, 0, 0, 0, true, localX, localY);
        } else {
            ObjectDefinition def = ResourceCache5Holder.resourceCache5.getObjectDefinition(id, 0);
            int actionCount;
            int interactionType;
            // odd rotations swap the two dimensions
            if (rotation != 0 && rotation != 2) {
                interactionType = def.interactionType;
                actionCount = def.tileWidth;
            } else {
                actionCount = def.interactionType;
                interactionType = def.tileWidth;
            }

            int decorOffset = def.decorOffset;
            // Rotation 0 keeps the mask as it is; otherwise the mask is rotated left within four
            // bits. For example, rotation 1 with mask 9 (1001) gives (18 & 15) + (9 >> 3) = 2 + 1
            // = 3.
            if (rotation != 0) {
                // rotate the 4-bit mask by the rotation
                decorOffset = (decorOffset << rotation & 15) + (decorOffset >> -rotation + 4);
            }

            PlayerMovementBase.tryPathToTarget(0, interactionType, 0, actionCount, 0, decorOffset, true, localX, localY);
        }

    }

    /**
     * The fields are nulled first, then assigned inside a try that rewraps any RuntimeException
     * with the call name and whether each argument was null. With this constructor fontData stays
     * null.
     */
    LocationRenderer(FontRenderer fontRenderer) {
        this.fontRenderer = null;
        this.fontData = null;

        try {
            this.fontRenderer = fontRenderer;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "jp.<init>(" + (fontRenderer != null ? "{...}" : "null") + ')');
        }
    }

    LocationRenderer(FontRenderer fontRenderer, FontData fontData) {
        this.fontRenderer = null;
        this.fontData = null;

        try {
            this.fontData = fontData;
            this.fontRenderer = fontRenderer;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "jp.<init>(" + (fontRenderer != null ? "{...}" : "null") + ',' + (fontData != null ? "{...}" : "null") + ')');
        }

    }

    static {
        locationPacketA = new IncomingPacketHandler(8, 6);
        locationPacketB = new IncomingPacketHandler(139, 6);
    }
}
