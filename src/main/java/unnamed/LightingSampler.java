/*
 * A pixel source that rescales its child's output linearly into a band from minValue to maxValue,
 * with 12-bit fixed-point scale factors: out = minValue + (in * range >> 12). With the defaults
 * (1024, 3072, range 2048), an input of 4096 gives 3072 and an input of 2048 gives 2048. readFrom
 * sets the bounds, and setOutputFlag must run afterwards to recompute range from them. It also has
 * static helpers for cubic curve drawing, a position-based region flag and cache clearing.
 */
package unnamed;

final class LightingSampler
	extends PixelSource {

    private int minValue;
    private int maxValue;
    static WorldReset worldReset = new WorldReset(8, 4);
    private int range;

    @Override
    final int[][] getColourOutput(int arg, int readOffset) {
	// Rows are taken from the cache, and they are recomputed only when the cache reports them
	// missing; otherwise the cached values are returned unchanged.
	int[][] output = this.spriteCache.getPixels(readOffset, true);
	if (arg < 125)
	    clearCaches(74);
	if (this.spriteCache.missing) {
	    int[][] values = this.getChildColourOutput(0, 88, readOffset);
	    int[] reds = values[0];
	    int[] greens = values[1];
	    int[] blues = values[2];
	    int[] outputReds = output[0];
	    int[] outputGreens = output[1];
	    int[] outputBlues = output[2];
	    // All three channels get the same mapping over ResourceLoader.sizeLimit entries.
	    for (int i = 0; i < ResourceLoader.sizeLimit; i++) {
		outputReds[i] = this.minValue + (reds[i] * this.range >> 12);
		outputGreens[i] = this.minValue + (greens[i] * this.range >> 12);
		outputBlues[i] = this.minValue + (blues[i] * this.range >> 12);
	    }
	}
	return output;
    }

    public LightingSampler() {
	super(1, false);
	this.minValue = 1024;
	this.maxValue = 3072;
	this.range = 2048;
    }

    static final void drawBezier(int startY, int spareDepth, int startX, int endX, int spareX, int endY, int spareY, int midY, int controlY1, int controlX) {
	// When the two control points equal the two endpoints, the curve is a straight line from
	// (spareX, midY) to (endX, endY). This check must come before the scaling below, which
	// overwrites the arguments.
	if (startX == spareX && midY == startY && controlX == endX && controlY1 == endY)
	    RotatedPixelSource.drawClippedLine(midY, spareDepth, false, endY, spareX, endX);
	else {
	    // Approximates the curve with 32 straight segments.
	    int x = spareX;
	    int y = midY;
	    int factor = 3;
	    int i1x = spareX * factor;
	    int i1y = midY * factor;
	    startX *= factor;
	    startY *= factor;
	    controlX *= factor;
	    controlY1 *= factor;
	    // These are the power-basis coefficients of a cubic with points P0 = (spareX, midY), P1 =
	    // (startX, startY), P2 = (controlX, controlY1), P3 = (endX, endY): the cubic term is P3 -
	    // P0 + 3P1 - 3P2, the squared term is 3P0 - 6P1 + 3P2 and the linear term is 3P1 - 3P0.
	    int constantX = -spareX + -controlX + (endX + startX);
	    int constantY = startY + (endY - (controlY1 - -midY));
	    int linearX = controlX + (-startX - (startX + -i1x));
	    int linearY = i1y + -startY + -startY + controlY1;
	    int startX_ = -i1x + startX;
	    int startY_ = -i1y + startY;
	    for (int u = 128; u <= 4096; u += 128) {
		// u is t scaled by 4096, with sq = t squared and cb = t cubed at the same scale; at u =
		// 2048, sq = 1024 and cb = 512. At u = 4096 the three coefficients add up to P3 - P0, so
		// the last point lands exactly on (endX, endY).
		int sq = u * u >> 12;
		int cb = u * sq >> 12;
		int bezierX = constantX * cb + linearX * sq + startX_ * u >> 12;
		int bezierY = constantY * cb + linearY * sq + startY_ * u >> 12;
		int j1x = spareX + bezierX;
		int j1y = midY + bezierY;
		RotatedPixelSource.drawClippedLine(y, spareDepth, false, j1y, x, j1x);
		x = j1x;
		y = j1y;
	    }
	}
    }

    /**
     * The argument is kept unless the local player's tile, which is its position >> 9 plus the
     * region base, falls in certain ranges. It becomes 1 for x 3053..3156 with y 3056..3136, or
     * for x 3072..3118 with y 9492..9535. Any value of 1, including a passed-in 1, then becomes 0
     * for x 3139..3199 with y 3008..3062.
     */
    static final void updateRegionFlag(int decodeTimeout) {
	HuffmanCodec.decodeState = decodeTimeout;
	int worldX = (InterfaceState.localPlayer.lastTick >> 9) + BaseRegionX.baseRegionX;
	int worldY = (InterfaceState.localPlayer.sizeX >> 9) + ItemDefLoader.baseRegionY;
	if (worldX >= 3053 && ~worldX >= -3157 && ~worldY <= -3057 && worldY <= 3136)
	    HuffmanCodec.decodeState = 1;
	if (worldX >= 3072 && worldX <= 3118 && worldY >= 9492 && worldY <= 9535)
	    HuffmanCodec.decodeState = 1;
	if (HuffmanCodec.decodeState == 1 && ~worldX <= -3140 && worldX <= 3199 && ~worldY <= -3009 && worldY <= 3062)
	    HuffmanCodec.decodeState = 0;
    }

    @Override
    final int[] getMonochromeOutput(byte arg, int readOffset) {
	// This is the single-channel form of the same mapping, recomputed only when the cache needs a
	// resolve.
	int[] output = this.imageCache.getImagePixels(readOffset, true);
	if (this.imageCache.needsResolve) {
	    int[] processed = this.getChildMonochromeOutput((byte) -56, readOffset, 0);
	    for (int i = 0; i < ResourceLoader.sizeLimit; i++)
		output[i] = this.minValue + (processed[i] * this.range >> 12);
	}
	// Any arg other than -3 returns null, even after the cache has been filled.
	if (arg != -3)
	    return null;
	return output;
    }

    @Override
    final void setOutputFlag(int arg) {
	if (arg != 4)
	    resetSharedBuffer(-111);
	// If maxValue is below minValue, range goes negative and the mapping runs downward.
	this.range = this.maxValue - this.minValue;
    }

    @Override
    final void readFrom(int setting, ByteBuffer source, int arg) {
	try {
	    // Setting 0 is minValue, 1 is maxValue and 2 is the monochrome flag. Any other setting reads
	    // nothing.
	    if (setting == 0)
		this.minValue = source.readUnsignedShort(arg ^ 0xffffdbc7);
	    else if (setting == 1)
		this.maxValue = source.readUnsignedShort(-9274);
	    else if (setting == 2)
		this.monochrome = source.readUnsignedByte(arg - 104) == 1;
	    if (arg != 1)
		worldReset = null;
	} catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception, "dp.D(" + setting + ',' + (source != null ? "{...}" : "null") + ',' + arg + ')');
	}
    }

    static final void clearCaches(int targetAge) {
	// Each quad array has its entries cleared up to its own shared count before the array
	// reference is dropped. The index fields below are reset to -1.
	if (MipmapSet.quadCache != null) {
	    for (int i = 0; i < ModelBuffer.sharedCounter; i++)
		MipmapSet.quadCache[i] = null;
	    MipmapSet.quadCache = null;
	}
	if (SceneConfig.quads != null) {
	    for (int i = 0; i < HeightBase.count; i++)
		SceneConfig.quads[i] = null;
	    SceneConfig.quads = null;
	}
	if (TileConstants.quads != null) {
	    for (int i = 0; i < BaseDefinition.pendingCount; i++)
		TileConstants.quads[i] = null;
	    TileConstants.quads = null;
	}
	LibraryLoader.quadCache = null;
	// worldReset is dropped only when targetAge is 7 or less.
	if (targetAge <= 7)
	    worldReset = null;
	PathFinder.grid = null;
	TextLabel.defaultIndex = -1;
	RasterSurface.resetIndex = -1;
	DepthBuffer.depths = null;
    }

    public static void resetSharedBuffer(int arg) {
	// worldReset is dropped only for the argument 30487.
	if (arg == 30487)
	    worldReset = null;
    }
}
