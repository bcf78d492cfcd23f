/*
 * A plain data holder: the constructor keeps the caller's arrays themselves, not copies, so later
 * changes to them show through here.
 */
package unnamed;

/**
 * Model overrides an actor may carry: model ids, recolour and retexture targets, and the key that
 * tells the cached models of one set of overrides from another; also counts the ground tiles
 * found occluded this frame.
 */
final class StatCounter {
    /**
     * Static, so one value is shared by every instance of this class.
     */
    static int occludedGround;
    long variantKey;
    int[] overrideModelIds;
    short[] overrideRecolorTo;
    short[] overrideRetextureTo;

    StatCounter(long variantKey, int[] overrideModelIds, short[] overrideRecolorTo, short[] overrideRetextureTo) {
        this.variantKey = variantKey;
        this.overrideModelIds = overrideModelIds;
        this.overrideRecolorTo = overrideRecolorTo;
        this.overrideRetextureTo = overrideRetextureTo;
    }
}
