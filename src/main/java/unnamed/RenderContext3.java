/*
 * Abstract renderer API plus a factory. createRenderContext picks a concrete context by type code.
 * Each instance claims one of eight global slots in Utf8Codec.slotsInUse when constructed and
 * frees it in releaseSlot, which finalize calls. Most members are abstract drawing, state and
 * resource operations. Final helpers reorder their arguments and forward to an abstract primitive
 * with mode 1, and several wrap any RuntimeException with ExceptionWrapper, recording which
 * arguments were null.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Rectangle;

abstract class RenderContext3 {


    abstract GraphicsBase createModel(int[] pixels, int offset, int scanWidth, int width, int height, boolean alpha);

    abstract int computeOutcodePerspective(int x1, int y1, int z1, int x2, int y2, int z2);

    abstract TypeRegistry interpolate(TypeRegistry from, TypeRegistry to, float amount, TypeRegistry result);

    /**
     * Source passed to the constructor.
     */
    RasterSource owner;

    static int sharedCounter;

    /** Index into the global slot table, claimed by the constructor and released by releaseSlot. */
    int slot = -1;

    abstract void fillRect(int x, int y, int width, int height);

    abstract boolean isReady();

    abstract void setClip(int x, int y, int width, int height, double depth);

    final void queuePrimitive(int color, byte check, int width, int x, int y) {
        // Ignores check and forwards as x, y, width, color with mode 1.
        this.drawPrimitive(x, y, width, color, 1);
    }

    abstract int readIndex(int x, int y);

    abstract StateHolder getTexture(int id);

    static int spareCounter = 0;

    abstract RenderBase buildModel(ModelData2 data, int flags, int featureMask, int ambient, int contrast);

    abstract void translate(float x, float y, float z);

    abstract void attachCanvas(Canvas canvas, int width, int height);

    abstract void setLighting(int color, float intensity, float ambient, float x, float y, float z);

    abstract void flush();

    abstract void setScale(float scale);

    abstract Marker2 createSprite(int x, int y);

    abstract void setFog(int color, int start, int end);

    abstract void setBlendMode(int source, int dest);

    abstract void setCamera(RegionListener listener);

    abstract int computeOutcode(int x1, int y1, int z1, int x2, int y2, int z2, int radius);

    abstract void reset();

    /**
     * Called by resetAll with 0, 0.
     */
    abstract void loadTexture(int x, int y) throws GameError;

    abstract boolean isClipped();

    abstract boolean isLoaded();

    /**
     * Forwards to drawHorizontalLine with mode 1, reordering the arguments to x, y, width, color.
     */
    final void queueUpdate(int color, int x, int y, int width, byte check) {
        if (check < 119) {
            this.slot = -22;
        }

        this.drawHorizontalLine(x, y, width, color, 1);
    }

    abstract boolean isDirty();

    abstract boolean isEnabled();

    abstract int[] readPixels(int x, int y, int width, int height);

    abstract void setTransform(int x, int y, int width, int height, int color, int mode);

    abstract void setDepthRange(int x, int y, int width, int height);

    abstract void setDepthTest(boolean enabled);

    /**
     * Forwards to setViewport in x, y, width, height, color order with mode 1.
     */
    final void queueAlpha(int color, int height, int x, int y, boolean check, int width) {
        this.setViewport(x, y, width, height, color, 1);
        if (!check) {
            this.slot = -127;
        }
    }

    abstract void tick(int time);

    abstract void setDetail(int level);

    abstract void clipRegions(Rectangle[] rectangles, int count, int x, int y) throws GameError;

    abstract RenderTarget getFrameBuffer();

    abstract RenderTarget getBackBuffer();

    final void queueBlit(int height, int y, int color, int spare, int width, int x) {
        // Forwards to setBounds with mode 1; spare is ignored.
        this.setBounds(x, y, width, height, color, 1);
    }

    abstract AnimationSequence createSprite(int x, int y, int width, int height, int color, float alpha);

    final void queueCopy(int x, int color, int y, int spare, int height, int width) {
        // Forwards to setTransform with mode 1; spare is ignored.
        this.setTransform(x, y, width, height, color, 1);
    }

    abstract int getPolygonCount();

    abstract void setTextureSize(int size);

    abstract int getModelCount();

    abstract void readRegion(int x, int y, int width, int[] pixels);

    abstract void setSmoothing(boolean enabled);

    abstract void setViewport(int x, int y, int width, int height, int color, int mode);

    abstract void attachCanvasTo(Canvas canvas);

    abstract int getIndex(int x, int y);

    abstract void clearRect(int x, int y, int width, int height);

    abstract void swapBuffers();

    abstract void setScissor(int x, int y, int width, int height);

    /**
     * Dispatch by type: 0 goes to BumpMapFilter, 2 to Selection, 1 to GLContextFactory, 3 to
     * SoftwareContextFactory. Any other type equal to base also goes to GLContextFactory, and all
     * remaining types throw IllegalArgumentException. Because type == base is tested before type
     * 3, base 3 with type 3 gives a GL context rather than a software one. With base 5, type 5
     * gives GL and type 4 throws. Synchronized on the class, so concurrent calls run one at a
     * time.
     */
    static final synchronized RenderContext3 createRenderContext(int base, Canvas canvas, RasterSource source, Archive archive, int type, int width, int height, int options) {
        try {
            if (type == 0) {
                return BumpMapFilter.createRenderer(canvas, width, base + 1197, source, height);
            } else if (type == 2) {
                return Selection.create(canvas, 4, width, height, source);
            } else if (type == 1) {
                return GLContextFactory.createGLContext(source, archive, 126, options, canvas);
            } else if (type == base) {
                return GLContextFactory.createGLContext(source, archive, 126, options, canvas);
            } else if (type != 3) {
                throw new IllegalArgumentException("UM");
            } else {
                return SoftwareContextFactory.create(canvas, archive, options, source, (byte) -117);
            }
        } catch (RuntimeException e) {
            // Rethrows wrapped with a call description in which object arguments show only as null
            // or {...}.
            throw ExceptionWrapper.wrap(e, "ha.RA(" + base + ',' + (canvas != null ? "{...}" : "null") + ',' + (source != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ',' + type + ',' + width + ',' + height + ',' + options + ')');
        }
    }

    final GraphicsBase drawModel(int[] pixels, int width, int height, int scanWidth, int offset, byte check) {
        try {
            if (check != -23) {
                this.owner = null;
            }

            // Note the argument reorder to offset, scanWidth, width, height, with alpha fixed to
            // true.
            return this.createModel(pixels, offset, scanWidth, width, height, true);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ha.CB(" + (pixels != null ? "{...}" : "null") + ',' + width + ',' + height + ',' + scanWidth + ',' + offset + ',' + check + ')');
        }
    }

    final void setClipRegions(Rectangle[] rectangles, int count, byte check) throws GameError {
        try {
            if (check != 109) {
                this.slot = -36;
            }

            // Clip regions are applied at offset 0, 0.
            this.clipRegions(rectangles, count, 0, 0);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ha.OD(" + (rectangles != null ? "{...}" : "null") + ',' + count + ',' + check + ')');
        }
    }

    abstract void attachCanvasSized(Canvas canvas, int width, int height);

    abstract void setTransformMatrix(RenderTarget matrix);

    /**
     * Returns true whenever check is below 7; otherwise tests bit 2048 of flags. For example,
     * check 10 with flags 2049 gives true, and with flags 1 gives false.
     */
    static final boolean checkFlags(byte check, int flags, int spare) {
        if (check < 7) {
            return true;
        } else {
            return (2048 & flags) != 0;
        }
    }

    abstract void drawHorizontalLine(int x, int y, int width, int color, int mode);

    abstract void setRegion(int x, int y, int width, int height);

    abstract void resetScissor();

    abstract void drawTexturedFaces(int x1, int y1, int z1, int x2, int y2, int z2, RenderBase2 texture, int u, int v, int color, int alpha, int mode);

    abstract void setShading(int mode);

    abstract void drawGrid(int x, int y, int width, int height, int columns, int rows, int color, int alpha, int mode);

    abstract boolean isSoftware();

    abstract void setBounds(int x, int y, int width, int height, int color, int mode);

    abstract boolean isInitialized();

    abstract int getDepth();

    abstract RenderBase2 createTexture(int width, int height, int[] pixels, int[] palette);

    abstract void setData(int[] data);

    /**
     * Called by releaseSlot on every release.
     */
    abstract void clear();

    abstract boolean isBusy();

    final void resetAll(boolean enable) throws GameError {
        // If loading throws GameError, setEnabled is not reached.
        this.loadTexture(0, 0);
        if (enable) {
            this.setEnabled(true);
        }
    }

    abstract void setFlag(int flag);

    abstract boolean isMultithreaded();

    abstract void setTextureRange(int x, int y, int width, int color, int mode);

    abstract void setColorMap(SpriteCacheClearer clearer);

    abstract void setMaterial(SpriteCacheClearer clearer, int index);

    abstract void drawMaskedLine(int x1, int y1, int z1, int x2, int y2, int z2, RenderBase2 texture, int u, int v);

    abstract FontRenderer createLayer(FontData font, IndexedSprite[] glyphs, boolean antialias);

    abstract void setTileRange(int x1, int y1, int z1, int x2, int y2, int z2, int color);

    final void queueFill(int y, int width, int x, int color, byte check) {
        if (check <= 101) {
            this.createMesh(124, 121, 5, -122, true);
        }

        // Forwards to setTextureRange in x, y, width, color order with mode 1.
        this.setTextureRange(x, y, width, color, 1);
    }

    abstract void setOffset(int x, int y, int width, int height);

    abstract int getCount();

    abstract void setPalette(int[] palette);

    abstract Landscape createHeightMap(int width, int length, int[][] heights, int[][] colours, int scale, int x, int z);

    abstract GraphicsBase createMesh(int width, int height, int x, int y, boolean alpha);

    abstract boolean loadedGameAssets();

    abstract void bindFrameBuffer(RenderTarget target);

    abstract void readRow(int x, int y, int width, int[] pixels);

    abstract boolean isOpen();

    abstract void setLevel(int level);

    abstract void setMask(int mask);

    abstract boolean isPaused();

    final void setModel(int check, GraphicsBase graphics) {
        try {
            // Builds a matrix from the graphic's offset and row count, then a camera view from the
            // graphic and that matrix, and installs it. A null graphic fails on getOffset, and
            // that NullPointerException is wrapped.
            this.setCamera(this.createCameraView(graphics, this.createMatrix(graphics.getOffset(), graphics.getRowCount())));
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ha.PD(" + check + ',' + (graphics != null ? "{...}" : "null") + ')');
        }
    }

    abstract void release();

    abstract GraphicsBase createSimpleMesh(int width, int height, boolean alpha);

    abstract int[] getPixels();

    abstract void setSprites(int count, AnimationSequence[] sprites);

    abstract boolean isActive();

    @Override
    protected void finalize() {
        // Passes -98 so releaseSlot skips its extra getPixels call.
        this.releaseSlot((byte) -98);
    }

    abstract void endFrame();

    final void releaseSlot(byte check) {
        // The slot is reset to -1 after being freed, so repeated calls leave the table alone;
        // clear still runs on every call. Any check other than -98 also calls getPixels and
        // discards the result.
        if (this.slot != -1) {
            Utf8Codec.slotsInUse[this.slot] = false;
            this.slot = -1;
        }
        this.clear();
        if (check != -98) {
            this.getPixels();
        }

    }

    abstract RegionListener createCameraView(Marker2 frame, Matrix matrix);

    abstract void setTexture(StateHolder texture);

    abstract void fillRegion(int x, int y, int width, int height, int[] pixels);

    abstract int getOffheapSize();

    abstract GeneralUtil getInfo();

    abstract void fillShape(int x, RenderBase2 sprite, int y, int mode);

    abstract GraphicsBase createModelFromNode(IndexedSprite sprite, boolean alpha);

    abstract void setEnabled(boolean enabled);

    abstract void attachTo(Canvas canvas);

    abstract boolean isVisible();

    abstract void drawPrimitive(int x, int y, int width, int color, int mode);

    abstract Matrix createMatrix(int width, int height);

    abstract int getPosition();

    abstract void submitBatch(int x1, int y1, int z1, int x2, int y2, int z2, int x3, int y3, int z3, int color1, int color2, int color3, int mode);

    abstract void uploadPixels(int x, int y, int width, int height, int offsetX, int offsetY, byte[] data, int offset, int stride);

    abstract void flushQueue();

    abstract void setQuality(int quality);

    static {
        sharedCounter = 0;
    }

    abstract RenderTarget getTarget();

    abstract TypeRegistry createTransform(int x, int y, int z, int pitch, int yaw, int roll);

    abstract void setPosition(int x, int y);

    abstract void prepare();

    abstract void finish();

    /**
     * Claims the lowest free of the eight shared slots. If slots 0 and 1 are taken and 2 is free,
     * slot becomes 2; if all eight are taken, IllegalStateException is thrown and then wrapped.
     */
    RenderContext3(RasterSource owner) {
        try {
            this.owner = owner;
            int free = -1;

            // The break stops the scan so only one slot is marked in use per instance.
            for (int index = 0; index < 8; ++index) {
                if (!Utf8Codec.slotsInUse[index]) {
                    Utf8Codec.slotsInUse[index] = true;
                    free = index;
                    break;
                }
            }

            if (free == -1) {
                throw new IllegalStateException("NFTI");
            } else {
                this.slot = free;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ha.<init>(" + (owner != null ? "{...}" : "null") + ')');
        }
    }
}
