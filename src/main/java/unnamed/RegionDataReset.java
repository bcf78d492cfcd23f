/*
 * Zeroes every entry of WorldData.tileFlags, and keeps a sampler, a texture cache and a packet
 * handler as statics. The static block creates the sampler and the handler, and resetStatics sets
 * all three to null.
 */
package unnamed;

final class RegionDataReset {

    static ColorValueTypes defaultSampler;
    static TextureCache textureCache;
    static int resetCounter = 0;
    static IncomingPacketHandler incomingPacket;

    static final void clearFlags(int i) {
        // The inner bounds come from the first plane and its first column, so every plane is
        // walked with the same dimensions.
        for (int plane = 0; plane < WorldData.tileFlags.length; plane++) {
            for (int x = 0; x < WorldData.tileFlags[0].length; x++) {
                for (int y = 0; y < WorldData.tileFlags[0][0].length; y++) {
                    WorldData.tileFlags[plane][x][y] = 0;
                }
            }
        }
        // Any argument of -116 or above also nulls the statics once the flags are cleared.
        if (i >= -116) {
            RegionDataReset.resetStatics(-99);
        }
    }

    public static void resetStatics(int i) {
        RegionDataReset.textureCache = null;
        // A nonzero argument recurses once with 0, which nulls the same fields. The recursion
        // stops there because 0 skips this branch.
        if (i != 0) {
            RegionDataReset.resetStatics(0);
        }
        RegionDataReset.incomingPacket = null;
        RegionDataReset.defaultSampler = null;
    }

    static {
        defaultSampler = new ColorValueTypes();
        incomingPacket = new IncomingPacketHandler(46, 2);
    }
}
