/*
 * Holds the 2048 player slots and the shared toolkit state as statics, plus two helpers. loadTypes
 * builds a fresh array of thirteen type codes on every call. isLocalPlayerAt turns the local
 * player's first waypoint into absolute tile coordinates and compares the packed region key.
 */
package unnamed;

/** The player slots, with the flags and drag state kept beside them. */
final class PlayerList {

    static PlayerEntity[] players = new PlayerEntity[2048];

    /**
     * Set when models are positioned with the current loader tick (setModelPosition, testHit)
     * instead of attached and face-tested directly.
     */
    static boolean modernRendering;

    static boolean flipped;
    static boolean flag;
    static boolean flagG;
    static boolean modeChanged;
    /** 1 when the one-button mouse option is on. */
    static int mouseButton;
    static int startX;

    /**
     * Hardware toolkit state kept here: the samplers bound by the texture region, the GPU landscape
     * and the render state setup (passed on as the toolkit's Object samplers), and the texture
     * combine and colour sources of the water and shader passes (like MaskImpl.combineSource).
     */
    static Object drawSampler;
    static Object linearSampler;
    static Object samplerUnit;
    static int combineSource;
    static int blendSource;

    /** Every type code TypeRegistry creates, for its table by id. */
    static final TypeCode[] loadTypes(int guard) {
        return new TypeCode[] { TypeRegistry.type14, TypeRegistry.type15, TypeRegistry.type16, TypeRegistry.type17,
                TypeRegistry.type19, TypeRegistry.type22, TypeRegistry.type23, TypeRegistry.type24, TypeRegistry.type26,
                TypeRegistry.type27, TypeRegistry.type28, TypeRegistry.type29, TypeRegistry.type30 };
    }

    /** True when the local player stands in the given region (region x << 8 | region y). */
    static final boolean isLocalPlayerAt(int region, byte guard) {
        PlayerEntity player = InterfaceState.localPlayer;
        if (player == null) {
            return false;
        }
        // Adding the base region gives an absolute tile, and shifting right by 6 gives its 64-tile
        // region, so tile 3210 lies in region 50.
        int regionX = (BaseRegionX.baseRegionX + player.waypointX[0]) >> 6;
        int regionY = (ItemDefLoader.baseRegionY + player.waypointY[0]) >> 6;
        // Region x 50 and y 53 pack to 50 << 8 | 53 = 12853.
        return (regionX << 8 | regionY) == region;
    }
}
