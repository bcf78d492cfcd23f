/*
 * Turns a monochrome height field into a per-pixel shading value. For each output row it fetches
 * the rows above, at and below from its child source. It takes the vertical and horizontal
 * differences, scaled by a 12-bit fixed-point strength, and maps the slope to a value that is 0 on
 * flat ground and grows toward 4096 as the slope steepens. Rows are computed only when the image
 * cache reports they need resolving. Static helpers choose the tile for the current tile model and
 * build a software render context.
 */
package unnamed;

import java.awt.Canvas;

final class BumpMapFilter extends PixelSource {

    /**
     * Fixed-point scale where 4096 means 1.0; readFrom replaces it with an unsigned short from the
     * buffer when its first argument is 0.
     */
    private int strength = 4096;
    static ModelCache2 modelCache;

    @Override
    final int[] getMonochromeOutput(byte i, int y) {
        // The cached row is returned as is unless needsResolve is set, in which case it is
        // recomputed in place below.
        int[] output = imageCache.getImagePixels(y, true);
        if (imageCache.needsResolve) {
            int[] above = getChildMonochromeOutput((byte) 79, y - 1 & AppletLauncher2.tickCount, 0);
            int[] current = getChildMonochromeOutput((byte) -112, y, 0);
            int[] below = getChildMonochromeOutput((byte) -79, AppletLauncher2.tickCount & y + 1, 0);
            for (int x = 0; x < ResourceLoader.sizeLimit; x++) {
                // dy compares the rows below and above, and dx compares the right and left
                // neighbours; both are multiplied by strength and shifted right 12 bits, so
                // strength 4096 leaves the raw difference unchanged.
                int dy = (-above[x] + below[x]) * strength;
                int dx = strength * (-current[x + -1 & StreamCodec.baseIndex] + current[x + 1 & StreamCodec.baseIndex]) >> 12;
                dy >>= 12;
                // length is 4096 × sqrt(1 + dx² + dy²) with 4096 as 1.0. For example, dx 4096 and
                // dy 0 give (4096 + 4096) / 4096 = 2 and length 5792; then 16777216 / 5792 = 2896
                // and the output is 4096 − 2896 = 1200. dx = dy = 0 gives length 4096 and output
                // 0.
                int length = (int) (4096.0 * Math.sqrt((4096 + (dx * dx >> 12) + (dy * dy >> 12)) / 4096.0F));
                output[x] = -(length != 0 ? 16777216 / length : 0) + 4096;
            }
        }
        if (i != -3)
            resetPacket(84);
        return output;
    }

    @Override
    final void readFrom(int i, ByteBuffer buffer, int check) {
        try {
            if (i == 0)
                strength = buffer.readUnsignedShort(-9274);
            if (check != 1)
                loadRegion(102);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "sj.D(" + i + ',' + (buffer != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    public static void resetPacket(int i) {
        modelCache = null;
        if (i >= -122)
            loadRegion(15);
    }

    final static void loadRegion(int i) {
        if (ParticleEmitter.isValidType((byte) 88, ByteMapRenderer.counter) || ProjectileSpawner.isValidMode(ByteMapRenderer.counter, true))
            BitFlag.setTileModel(ObjectCache2.instanceCount >> 12, RenderStateSetup.maxEntries, CameraState.counter2 >> 12, 0);
        else {
            int tileX = InterfaceState.localPlayer.pathX[0] >> 3;
            int tileZ = InterfaceState.localPlayer.pathY[0] >> 3;
            // ~tileZ > -1 is true exactly when tileZ is negative. A player tile outside the map
            // falls back to the map centre, which is half the tile count (>> 4 instead of >> 3).
            if (tileX < 0 || AsyncArchiveLoader.baseMode >> 3 <= tileX || ~tileZ > -1 || MapHeight.height >> 3 <= tileZ)
                BitFlag.setTileModel(MapHeight.height >> 4, 0, AsyncArchiveLoader.baseMode >> 4, 0);
            else
                BitFlag.setTileModel(tileZ, RenderStateSetup.maxEntries, tileX, 0);
        }
        InterfaceSelection.refresh(i ^ 0xffff5738);
        if (i == -22472) {
            ModelHolder.renderScene(48);
            Transform3D.applyToolkitVector(1);
            ShaderParams.refresh(-2);
        }
    }

    static final RenderContext3 createRenderer(Canvas canvas, int i, int check, RasterSource source, int option) {
        try {
            if (check != 1202)
                loadRegion(93);
            return new SoftwareRenderContext(canvas, source, option, i);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "sj.A(" + (canvas != null ? "{...}" : "null") + ',' + i + ',' + check + ',' + (source != null ? "{...}" : "null") + ',' + option + ')');
        }
    }

    static {
        modelCache = new ModelCache2(67, 3);
    }

    public BumpMapFilter() {
        super(1, true);
    }
}
