/*
 * Turns a graph of PixelSource nodes into texture pixels: the colour, alpha and depth sources each
 * supply one row at a time, and the rows are packed as ARGB ints or RGBA floats. The graph is
 * either three default ShadeFilter nodes or is read from a buffer of source definitions and links.
 * Each pixel method sets the shared current archive and raster source, allocates every source's
 * buffers for the requested size, and releases them afterwards. checkConditions reports whether
 * the needed archives and raster ids are ready, and the static renderScene collects visible quads
 * and rasterizes them into a scaled depth buffer.
 */
package unnamed;

final class TextureRenderer extends SceneNode {
    private int[] supportedIds;
    static ModelCache2 modelCache = new ModelCache2(6, 4);
    private PixelSource colourSource;
    private int[] archiveIds;
    private PixelSource depthSource;
    /**
     * Holds every node of the graph. allocateBuffers and release are applied to each entry, and
     * colourSource, alphaSource and depthSource are members of it.
     */
    private PixelSource[] sources;
    static IncomingPacketHandler incomingHandler = new IncomingPacketHandler(80, -1);
    private PixelSource alphaSource;

    /**
     * Produces width * height ARGB ints from the colour source only. Each channel is shifted down
     * by 4, clamped to 0..255 and passed through InterfaceState.gammaTable, and every non-black
     * result is made opaque. flipped reverses each row, and transposed writes row y down column y.
     */
    final int[] getArgbPixels(RasterSource rasterSource, int width, boolean dimensionFlag,
                              boolean transposed, Archive archive, boolean flipped, int height,
                              double gamma) {
        try {
            CurrentArchive.archive = archive;
            CurrentRasterSource.rasterSource = rasterSource;
            for (int index = 0; index < this.sources.length; index++)
                this.sources[index].allocateBuffers(height, 92, width);
            GammaController.setGamma(25495, gamma);
            TextureSize.configure(dimensionFlag, width, height);
            int[] pixels = new int[height * width];
            int dstIncr;
            int dst;
            int src;
            // flipped rows are walked from right to left
            if (flipped) {
                dstIncr = -1;
                dst = width - 1;
                src = -1;
            } else {
                dstIncr = 1;
                dst = 0;
                // src is the exclusive stop for x, so the loop runs x from 0 up to width, or from
                // width - 1 down to 0 when flipped.
                src = width;
            }
            int out = 0;
            for (int y = 0; y < height; y++) {
                int[] reds;
                int[] greens;
                int[] blues;
                if (this.colourSource.monochrome) {
                    int[] monochrome = this.colourSource.getMonochromeOutput((byte) -3, y);
                    reds = monochrome;
                    greens = monochrome;
                    blues = monochrome;
                } else {
                    int[][] coloured = this.colourSource.getColourOutput(127, y);
                    reds = coloured[0];
                    greens = coloured[1];
                    blues = coloured[2];
                }
                // With transposed, each row starts at index y and every pixel moves out forward by
                // width in total; for width 4, row 1 fills indexes 1, 5, 9 and 13.
                if (transposed)
                    out = y;
                int x = dst;
                while (x != src) {
                    /* Red */
                    int channelVal = reds[x] >> 4;
                    // Shifting by 4 scales the source range down 16 times: 4096 becomes 256 and is
                    // clamped to 255, while -16 becomes -1 and is clamped to 0.
                    if (channelVal > 255)
                        channelVal = 255;
                    if (channelVal < 0)
                        channelVal = 0;

                    /* Green */
                    int channelVal2 = greens[x] >> 4;
                    if (channelVal2 > 255)
                        channelVal2 = 255;
                    if (channelVal2 < 0)
                        channelVal2 = 0;

                    /* Blue */
                    int channelVal3 = blues[x] >> 4;
                    if (channelVal3 > 255)
                        channelVal3 = 255;
                    if (channelVal3 < 0)
                        channelVal3 = 0;

                    /* Set combined pixel colour */
                    int pixel = ((InterfaceState.gammaTable[channelVal] << 16) + (InterfaceState.gammaTable[channelVal2] << 8)
                            + (InterfaceState.gammaTable[channelVal3]));
                    // Setting the top byte gives full alpha to every pixel except pure black,
                    // which stays 0 and is therefore fully transparent.
                    if (pixel != 0)
                        pixel |= -16777216;
                    pixels[out++] = pixel;
                    if (transposed)
                        out += width - 1;
                    x += dstIncr;
                }
            }
            for (int index = 0; index < this.sources.length; index++)
                this.sources[index].release(false);
            return pixels;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception,
                    ("mv.C(" + (rasterSource != null ? "{...}" : "null") + ',' + width + ','
                            + dimensionFlag + ',' + transposed + ','
                            + (archive != null ? "{...}" : "null") + ',' + flipped + ','
                            + height + ',' + gamma + ')'));
        }
    }

    /**
     * Clears the static caches. Called with false, it runs once more with true, which clears the
     * same fields again.
     */
    public static void clearCaches(boolean isVerbose) {
        incomingHandler = null;
        modelCache = null;
        if (!isVerbose)
            clearCaches(true);
    }

    /**
     * Produces four floats per pixel (red, green, blue and alpha) from all three sources, storing
     * each row from x = width - 1 down to 0. No gamma is applied: colour is scaled by a factor
     * derived from depth, and alpha is the alpha value divided by 4096 and clamped to 0..1.
     */
    final float[] getFloatPixels
            (RasterSource rasterSource, Archive archive, int i, boolean transposed,
             int width, int height) {
        try {
            CurrentRasterSource.rasterSource = rasterSource;
            CurrentArchive.archive = archive;
            for (int index = 0; this.sources.length > index; index++)
                this.sources[index].allocateBuffers(height, 119, width);
            TextureSize.configure(false, width, height);
            float[] oFloats = new float[width * (4 * height)];
            int out = 0;
            for (int y = 0; y < height; y++) {
                int[] reds;
                int[] blues;
                int[] greens;
                if (this.colourSource.monochrome) {
                    int[] monochrome = this.colourSource.getMonochromeOutput((byte) -3, y);
                    blues = monochrome;
                    greens = monochrome;
                    reds = monochrome;
                } else {
                    int[][] coloured = this.colourSource.getColourOutput(126, y);
                    blues = coloured[2];
                    greens = coloured[1];
                    reds = coloured[0];
                }
                int[] alpha;
                if (this.alphaSource.monochrome)
                    alpha = this.alphaSource.getMonochromeOutput((byte) -3, y);
                else
                    alpha = this.alphaSource.getColourOutput(126, y)[0];
                int[] depth;
                if (this.depthSource.monochrome)
                    depth = this.depthSource.getMonochromeOutput((byte) -3, y);
                else
                    depth = this.depthSource.getColourOutput(127, y)[0];
                // With transposed, row y starts at float y * 4, and after each pixel's four floats
                // out jumps by width * 4 - 4, so consecutive pixels of a row land one output row
                // apart.
                if (transposed)
                    out = y << 2;
                int ix = width - 1;
                while (ix >= 0) {
                    float alphaValue = alpha[ix] / 4096.0F;
                    // Depth 0 gives a factor of 1/4096, so a colour of 4096 becomes 1.0; depth
                    // 4096 gives 32/4096, so the same colour becomes 32.0.
                    float colourMultiplier = (1.0F + 31.0F * depth[ix] / 4096.0F) / 4096.0F;
                    // Alpha 2048 becomes 0.5; anything below 0 or above 4096 is pinned to 0 or 1.
                    if (alphaValue < 0.0F)
                        alphaValue = 0.0F;
                    else if (alphaValue > 1.0F)
                        alphaValue = 1.0F;
                    oFloats[out++] = colourMultiplier * reds[ix];
                    oFloats[out++] = greens[ix] * colourMultiplier;
                    oFloats[out++] = colourMultiplier * blues[ix];
                    oFloats[out++] = alphaValue;
                    if (transposed)
                        out += -4 + (width << 2);
                    ix--;
                }
            }
            // Only when i is below -27 are the sources released and the floats returned; otherwise
            // the method returns null and release is not called.
            if (i >= -27)
                return null;
            for (int index = 0; index < this.sources.length; index++)
                this.sources[index].release(false);
            return oFloats;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "mv.F(" + (rasterSource != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ','
                    + i + ',' + transposed + ',' + width + ',' + height + ')');
        }
    }

    /**
     * Works like getArgbPixels, but every row is read from x = width - 1 down to 0 and alpha comes
     * from the alpha source instead of being forced opaque. isVerbose plays the role of
     * transposed, and sources before index firstSource are not released.
     */
    final int[] getArgbPixelsReversed(int width, int height, RasterSource rasterSource, Archive archive,
                                      double gamma, int firstSource, boolean isVerbose) {
        try {
            CurrentArchive.archive = archive;
            CurrentRasterSource.rasterSource = rasterSource;
            for (int index = 0; index < this.sources.length; index++)
                this.sources[index].allocateBuffers(height, 124, width);
            GammaController.setGamma(25495, gamma);
            TextureSize.configure(false, width, height);
            int[] pixels = new int[width * height];
            int out = 0;
            for (int y = 0; y < height; y++) {
                int[] greens;
                int[] reds;
                int[] blues;
                if (!this.colourSource.monochrome) {
                    int[][] coloured = this.colourSource.getColourOutput(126, y);
                    greens = coloured[1];
                    reds = coloured[0];
                    blues = coloured[2];
                } else {
                    int[] monochrome = this.colourSource.getMonochromeOutput((byte) -3, y);
                    blues = monochrome;
                    reds = monochrome;
                    greens = monochrome;
                }
                int[] alpha;
                if (this.alphaSource.monochrome)
                    alpha = this.alphaSource.getMonochromeOutput((byte) -3, y);
                else
                    alpha = this.alphaSource.getColourOutput(126, y)[0];
                if (isVerbose)
                    out = y;
                int x = -1 + width;
                while (x >= 0) {
                    /* Red */
                    int redCh = reds[x] >> 4;
                    if (redCh > 255)
                        redCh = 255;
                    if (redCh < 0)
                        redCh = 0;

                    /* Green */
                    int greenCh = greens[x] >> 4;
                    if (greenCh > 255)
                        greenCh = 255;
                    if (greenCh < 0)
                        greenCh = 0;

                    /* Blue */
                    int blueCh = blues[x] >> 4;
                    if (blueCh > 255)
                        blueCh = 255;
                    if (blueCh < 0)
                        blueCh = 0;

                    int red = InterfaceState.gammaTable[redCh];
                    int green = InterfaceState.gammaTable[greenCh];
                    int blue = InterfaceState.gammaTable[blueCh];
                    int alphaValue;
                    // black pixels stay fully transparent
                    if (red != 0 || ~green != -1 || blue != 0) {
                        // The alpha channel goes through the same shift and clamp as the colour
                        // channels, but not through the gamma table.
                        alphaValue = alpha[x] >> 4;
                        if (alphaValue > 255)
                            alphaValue = 255;
                        if (alphaValue < 0)
                            alphaValue = 0;
                    } else
                        alphaValue = 0;
                    // Packs alpha, red, green and blue from the top byte down.
                    pixels[out++] = ((alphaValue << 24) + blue + ((red << 16) + (green << 8)));
                    if (isVerbose)
                        out += width - 1;
                    x--;
                }
            }
            for (int index = firstSource; index < this.sources.length; index++)
                this.sources[index].release(false);
            return pixels;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, ("mv.G(" + width + ',' + height + ','
                    + (rasterSource != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ','
                    + gamma + ',' + firstSource + ',' + isVerbose + ')'));
        }
    }

    /**
     * When flag2 is above -49 the result is true whatever flag holds; otherwise it is true only if
     * flag has the 32768 bit set.
     */
    static final boolean isFlagSet(int value, int flag, byte flag2) {
        if (flag2 > -49)
            return true;
        if ((flag & 32768) == 0)
            return false;
        return true;
    }

    /**
     * Runs only while both TextAlignment.occlusionEnabled and ClickTarget.rendering are set;
     * otherwise it just zeroes PlayerSettings.lastWorldId. When active, it resets the shared
     * counters, sizes a depth buffer at a third of the viewport and runs
     * ClickTarget.checkEntityVisibility over the quad lists. With overlay set, it also rasterizes
     * the gathered FaceRegistry entries into that buffer and records the elapsed time.
     */
    static final void renderScene(RenderContext3 renderer, int frame, boolean overlay) {
        try {
            if (TextAlignment.occlusionEnabled && ClickTarget.rendering) {
                if (Projectile.staticReady)
                    RenderQueue.startTime = TimeKeeper.clock.readTime(false);
                SceneObjectData.nextId = 0;
                WidgetComponent.sharedCounter = 0;
                StatCounter.occludedGround = 0;

                // Entries 3 and 2 of the renderer's pixel data are scaled to a third and stored in
                // shared counters.
                int[] dims = renderer.getPixels();
                BoolUtil.sharedCounter = (int) (dims[3] / 3F);
                NullOutputStream.pendingCount = (int) (dims[2] / 3F);
                renderer.setData(BlendFive.viewport);

                // reallocate the depth buffer when the scaled viewport size changes
                if ((int) (BlendFive.viewport[0] / 3F) != RasterSurface.width || (int) (BlendFive.viewport[1] / 3F) != TextLabel.defaultIndex) {
                    // The buffer is rebuilt only when the size changes: a viewport of 960 by 540
                    // gives 320 by 180, halves of 160 and 90, and 57600 depth entries.
                    RasterSurface.width = (int) (BlendFive.viewport[0] / 3F);
                    TextLabel.defaultIndex = (int) (BlendFive.viewport[1] / 3F);
                    WeightUpdate.lastValue = RasterSurface.width >> 1;
                    Viewport.scratchCount = TextLabel.defaultIndex >> 1;
                    DepthBuffer.depths = new int[RasterSurface.width * TextLabel.defaultIndex];
                }
                NativeHandle.renderTarget = renderer.getBackBuffer();
                // Reset before the visibility checks; the quad loop below uses it as the number of
                // FaceRegistry entries to draw.
                PlayerSettings.lastWorldId = 0;

                for (int i = 0; i < ModelBuffer.sharedCounter; i++)
                    ClickTarget.checkEntityVisibility(MipmapSet.quadCache[i], frame, renderer, (byte) -74);

                // Only the overlay pass checks the SceneConfig and TileConstants lists and draws
                // into the depth buffer.
                if (overlay) {
                    for (int i = 0; i < HeightBase.quadCount; i++) {
                        ClickTarget.checkEntityVisibility(SceneConfig.quads[i], frame, renderer, (byte) -106);
                    }

                    for (int i = 0; i < BaseDefinition.pendingCount; i++)
                        ClickTarget.checkEntityVisibility(TileConstants.quads[i], frame, renderer, (byte) -125);

                    LoginCounter.count = 0;

                    if (PlayerSettings.lastWorldId > 0) {
                        // clear the depth buffer before drawing the collected quads
                        int length = DepthBuffer.depths.length;
                        // As written, + binds before &, so unrolledEnd is (-length + length) & 7 =
                        // 0 and the single-step loop below sets every entry to Integer.MAX_VALUE.
                        int unrolledEnd = -length + length & 7;
                        int l = 0;
                        while (unrolledEnd > l) {
                            DepthBuffer.depths[l++] = Integer.MAX_VALUE;
                            DepthBuffer.depths[l++] = Integer.MAX_VALUE;
                            DepthBuffer.depths[l++] = Integer.MAX_VALUE;
                            DepthBuffer.depths[l++] = Integer.MAX_VALUE;
                            DepthBuffer.depths[l++] = Integer.MAX_VALUE;
                            DepthBuffer.depths[l++] = Integer.MAX_VALUE;
                            DepthBuffer.depths[l++] = Integer.MAX_VALUE;
                            DepthBuffer.depths[l++] = Integer.MAX_VALUE;
                        }
                        while (l < length)
                            DepthBuffer.depths[l++] = Integer.MAX_VALUE;

                        // focusCount is 1 while the triangles are being filled and 2 once they are
                        // done.
                        KeyInputHandler.focusCount = 1;
                        for (int i = 0; i < PlayerSettings.lastWorldId; i++) {
                            QuadData quad = FaceRegistry.entries[i];

                            // Each entry is drawn as two triangles: the first uses index 0 and 1
                            // of its arrays and the second uses index 1 and 2, with index 3 of
                            // shortsA, shortsB and shortsC passed to both.
                            TriangleRasterizer.fillTriangle(quad.shortsA[1], quad.shortsB[0], quad.shortsB[1], -1, quad.shortsC[0], quad.shortsC[1], quad.shortsA[0], quad.shortsC[3], quad.shortsB[3], quad.shortsA[3]);

                            TriangleRasterizer.fillTriangle(quad.shortsA[2], quad.shortsB[1], quad.shortsB[2], -1, quad.shortsC[1], quad.shortsC[2], quad.shortsA[1], quad.shortsC[3], quad.shortsB[3], quad.shortsA[3]);
                        }

                        KeyInputHandler.focusCount = 2;
                    }

                    // The elapsed time is recorded only in the overlay pass, measured from the
                    // start time read when Projectile.staticReady was set.
                    if (Projectile.staticReady)
                        FileRegistry.duration = TimeKeeper.clock.readTime(false) + -RenderQueue.startTime;
                }
            } else
                PlayerSettings.lastWorldId = 0;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, ("mv.B(" + (renderer != null ? "{...}" : "null") + ',' + frame + ',' + overlay + ')'));
        }
    }

    /**
     * Returns false as soon as one archive id is not ready or one supported id is rejected by
     * rasterSource. Returns true when all pass, including when both arrays are empty, as they are
     * after the default constructor.
     */
    final boolean checkConditions(Archive archive, RasterSource rasterSource,
                                  int i) {
        try {
            // When i exceeds StringUtil.lastId the plain isReady check is used; otherwise
            // isReadyWithLimit is given lastId.
            if (i > StringUtil.lastId) {
                for (int index = 0; this.archiveIds.length > index; index++) {
                    if (!archive.isReady(this.archiveIds[index], -89))
                        return false;
                }
            } else {
                for (int index = 0; index < this.archiveIds.length; index++) {
                    if (!archive.isReadyWithLimit(true, this.archiveIds[index], StringUtil.lastId))
                        return false;
                }
            }
            for (int index = 0; index < this.supportedIds.length; index++) {
                if (!rasterSource.isSupported((this.supportedIds[index]), (i + 105)))
                    return false;
            }
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, ("mv.A(" + (archive != null ? "{...}" : "null") + ','
                    + (rasterSource != null ? "{...}" : "null") + ',' + i + ')'));
        }
    }

    /**
     * Builds a minimal graph of three ShadeFilter nodes, the depth one created with argument 0,
     * all with outputFlag 1. It has no archive or supported ids, so checkConditions always returns
     * true.
     */
    public TextureRenderer() {
        this.supportedIds = new int[0];
        this.archiveIds = new int[0];
        this.depthSource = new ShadeFilter(0);
        this.depthSource.outputFlag = (1);
        this.colourSource = new ShadeFilter();
        this.colourSource.outputFlag = (1);
        this.alphaSource = new ShadeFilter();
        this.sources = (new PixelSource[]{this.colourSource, this.alphaSource,
                this.depthSource});
        this.alphaSource.outputFlag = (1);
    }

    /**
     * Reads a byte count, then for each source its definition followed by one byte per child
     * giving the index of that child's input source, then three bytes selecting the colour, alpha
     * and depth sources. Links are resolved in a second pass because a child may refer to a source
     * that is read later.
     */
    TextureRenderer(ByteBuffer buffer) {
        try {
            int count = buffer.readUnsignedByte(-73);
            int archiveCount = 0;
            int supportedCount = 0;
            int[][] inputIndices = new int[count][];
            this.sources = new PixelSource[count];
            for (int index = 0; count > index; index++) {
                PixelSource source = PingWorker.readDefinition(buffer, -31);
                // The first pass only counts the sources reporting an archive id or a supported id
                // of 0 or more, so the id arrays can be sized.
                if (source.clearSubSources(-116) >= 0)
                    archiveCount++;
                if (source.getPriority((byte) 89) >= 0)
                    supportedCount++;
                int inputCount = source.children.length;
                inputIndices[index] = new int[inputCount];
                for (int input = 0; inputCount > input; input++)
                    inputIndices[index][input] = buffer.readUnsignedByte(-27);
                this.sources[index] = source;
            }
            this.archiveIds = new int[archiveCount];
            int archivePos = 0;
            this.supportedIds = new int[supportedCount];
            supportedCount = 0;
            // link each source to its inputs now that all sources are read
            for (int index = 0; count > index; index++) {
                PixelSource source = this.sources[index];
                int inputCount = source.children.length;
                for (int input = 0; inputCount > input; input++)
                    source.children[input] = this.sources[inputIndices[index][input]];
                int archiveId = source.clearSubSources(-126);
                int supportedId = source.getPriority((byte) 95);
                // ~archiveId < -1 holds exactly when archiveId > 0, so only positive ids are
                // stored, the same test used for supportedId > 0.
                if (~archiveId < -1)
                    this.archiveIds[archivePos++] = archiveId;
                if (supportedId > 0)
                    this.supportedIds[supportedCount++] = supportedId;
                // The index list is dropped once its links are set.
                inputIndices[index] = null;
            }
            // Each of these indexes must be below count; otherwise the array access fails and is
            // rethrown wrapped.
            this.colourSource = (this.sources[buffer.readUnsignedByte(-93)]);
            this.alphaSource = (this.sources[buffer.readUnsignedByte(-43)]);
            this.depthSource = (this.sources[buffer.readUnsignedByte(-54)]);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception,
                    ("mv.<init>(" + (buffer != null ? "{...}" : "null") + ')'));
        }
    }
}
