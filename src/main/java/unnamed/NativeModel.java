/*
 * Wraps a 3D model whose geometry and transforms live in native memory, addressed by nativeid.
 * Most operations are native methods; the rest forward to the context's backend and pass this
 * model first. The main constructor flattens ModelData2 into arrays, packing textured-face vertex
 * indices followed by label ids, plus per-box settings, and hands everything to the native builder
 * R in one call. setCamera reads transformed positions back from the shared
 * NativeContext.transformBuffer in that same face-then-label order. beginFrame and endFrame
 * bracket use of the model when the context has more than one thread.
 */
package unnamed;

final class NativeModel extends RenderBase implements BooleanListener {


    final native int HA();

    final native boolean NA();

    private final native void R(NativeContext context, NativeTexture mesh, int vertexCount, int maxFaceLabel, int[] vertexX, int[] vertexY, int[] vertexZ, int[] vertexLabel, short[] vertexFlags, int faceCount, short[] faceA, short[] faceB, short[] faceC, byte[] faceFlags, byte[] facePriority, byte[] faceData, byte[] faceTexturedIndex, short[] faceColor, short[] faceTexture, int[] faceLabel, byte defaultPriority, short[] faceSourceMask, int texturedFaceCount, byte[] texturedType, short[] texturedVertexA, short[] texturedVertexB, short[] texturedVertexC, int[] texturedMapA, int[] texturedMapB, int[] texturedMapC, byte[] texturedAttrA, byte[] texturedAttrB, int[] texturedAttrC, int[] texturedExtraA, int[] texturedExtraB, int[] indices, int texturedCount, int labelCount, int flags, int featureMask, int ambient, int contrast, int[] boxData);

    final native void ZA(NativeModel from, NativeModel to, int amount, boolean vertices, boolean colours);

    @Override
    protected final void finalize() {
        if (this.nativeid != 0L) {
            SchedulerGate.scheduleCallback(this, false);
        }
    }

    @Override
    final native int ma();

    @Override
    final void setModelPosition(RenderTarget transform, CapsuleHitArea hitArea, int x, int y) {
        if (hitArea == null) {
            this.context.backend().setModelPosition(this, transform, null, x, y);
        } else {
            NativeContext.resultBuffer[5] = 0;
            this.context.backend().setModelPosition(this, transform, NativeContext.resultBuffer, x, y);
            hitArea.startX = NativeContext.resultBuffer[0];
            hitArea.startY = NativeContext.resultBuffer[1];
            hitArea.endX = NativeContext.resultBuffer[2];
            hitArea.endY = NativeContext.resultBuffer[3];
            hitArea.radius = NativeContext.resultBuffer[4];
            hitArea.enabled = NativeContext.resultBuffer[5] != 0;
        }
    }

    private final native void oa(NativeContext context);

    final native int V();

    @Override
    final native void I(int mode, int[] vertices, int x, int y, int z, boolean clip, int flags, int[] out);

    /**
     * Owning context; its backend does the non-native work, and its threadCount decides whether
     * beginFrame and endFrame lock.
     */
    private NativeContext context;
    /**
     * True between beginFrame and endFrame in multithreaded contexts; read and written only while
     * holding this object's monitor.
     */
    private boolean busy;

    /**
     * Faces whose three transformed vertex positions setCamera writes back; their vertex indices
     * were packed first in the constructor's index array.
     */
    TexturedFace[] texturedFaces;

    /**
     * Labels whose transformed positions follow the face data in the transform buffer; their ids
     * follow the face indices in the constructor's index array.
     */
    ModelLabel[] labels;

    @Override
    final ModelLabel[] getTextures() {
        return this.labels;
    }

    final native int EA();

    @Override
    final byte[] getPixelData() {
        throw new RuntimeException();
    }

    @Override
    final native void P(int index, int x, int y, int z);

    @Override
    final native RasterBase ba(RasterBase raster);

    @Override
    final void drawPlain(int mode, int[] vertices, int x, int y, int z, int w, boolean flag) {
        this.l(this.nativeid, mode, vertices, x, y, z, w, flag);
    }

    final native int na();

    @Override
    final native void C(int alpha);

    final native int G();

    @Override
    public final native void w(boolean enabled);

    @Override
    final void setBounds(int x, int y, int z, int w) {
    }

    @Override
    final void drawFrom(RenderBase source, int x, int y, int z, boolean flag) {
        this.context.backend().drawFrom(this, source, x, y, z, flag);
    }

    @Override
    final native boolean F();

    @Override
    final native void H(int x, int y, int z);

    /**
     * Mesh texture handed to native code at construction; null when built with the one-argument
     * constructor.
     */
    private NativeTexture mesh;

    @Override
    final RenderBase derive(byte mode, int flags, boolean shareColours) {
        return this.context.backend().derive(this, mode, flags, shareColours);
    }

    @Override
    final native int ua();

    /**
     * Native handle; finalize treats zero as having nothing to release.
     */
    long nativeid;

    @Override
    final void flush() {
    }

    /**
     * The backend transforms this model and fills buffer; setCamera depends on the layout it
     * writes.
     */
    private final void applyBuffers(int[] buffer, RenderTarget transform) {
        this.context.backend().applyTransform(this, buffer, transform);
    }

    @Override
    final native void v();

    @Override
    final native void p(int x, int y, Landscape ground, Landscape above, int width, int height, int offset);

    @Override
    final native void ia(short from, short to);

    @Override
    final void setCamera(RenderTarget transform) {
        this.applyBuffers(NativeContext.transformBuffer, transform);
        int position = 0;
        if (this.texturedFaces != null) {
            for (int index = 0; index < this.texturedFaces.length; ++index) {
                TexturedFace face = this.texturedFaces[index];
                face.x1 = NativeContext.transformBuffer[position++];
                face.y1 = NativeContext.transformBuffer[position++];
                face.z1 = NativeContext.transformBuffer[position++];
                face.x2 = NativeContext.transformBuffer[position++];
                face.y2 = NativeContext.transformBuffer[position++];
                face.z2 = NativeContext.transformBuffer[position++];
                face.x3 = NativeContext.transformBuffer[position++];
                face.y3 = NativeContext.transformBuffer[position++];
                face.z3 = NativeContext.transformBuffer[position++];
            }
        }

        if (this.labels != null) {
            for (int index = 0; index < this.labels.length; ++index) {
                ModelLabel label = this.labels[index];
                ModelLabel target = label;
                // A linked label receives the coordinates in place of this label, but the
                // transform copy below is still stored on this label.
                if (label.linked != null) {
                    target = label.linked;
                }

                // Reuses an existing per-label buffer by copying into it; a new copy is allocated
                // only on first use.
                if (label.buffer != null) {
                    label.buffer.copyFrom(transform);
                } else {
                    label.buffer = transform.copy();
                }

                target.x = NativeContext.transformBuffer[position++];
                target.y = NativeContext.transformBuffer[position++];
                target.z = NativeContext.transformBuffer[position++];
            }
        }

    }

    @Override
    final native void a(int depth);

    @Override
    final native int WA();

    @Override
    final native void FA(int pitch);

    @Override
    final native void aa(short from, short to);

    @Override
    final void beginFrame() {
        if (this.context.threadCount > 1) {
            synchronized (this) {
                while (this.busy) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }

                this.busy = true;
            }
        }

    }

    @Override
    final native void k(int scale);

    private final native void l(long id, int mode, int[] vertices, int x, int y, int z, int w, boolean flag);

    final native int RA();

    @Override
    final void prepareModel(RenderTarget transform, int index, boolean flag) {
        // The transform must be a ja; any other type throws ClassCastException.
        this.za(((ja) transform).nativeid, index, flag);
    }

    @Override
    final native void VA(int yaw);

    @Override
    final boolean drawFace(int x, int y, RenderTarget transform, boolean flag, int spare) {
        return this.context.backend().drawFace(this, x, y, transform, flag);
    }

    @Override
    final void endFrame() {
        if (this.context.threadCount > 1) {
            synchronized (this) {
                this.busy = false;
                this.notifyAll();
            }
        }

    }

    final native void wa();

    private final native void za(long targetId, int index, boolean flag);

    @Override
    final void attachModel(RenderTarget transform, CapsuleHitArea hitArea, int index) {
        if (hitArea == null) {
            this.context.backend().attachModel(this, transform, null, index);
        } else {
            NativeContext.resultBuffer[5] = 0;
            this.context.backend().attachModel(this, transform, NativeContext.resultBuffer, index);
            hitArea.startX = NativeContext.resultBuffer[0];
            hitArea.startY = NativeContext.resultBuffer[1];
            hitArea.endX = NativeContext.resultBuffer[2];
            hitArea.endY = NativeContext.resultBuffer[3];
            hitArea.radius = NativeContext.resultBuffer[4];
            hitArea.enabled = NativeContext.resultBuffer[5] != 0;
        }
    }

    @Override
    final native void LA(int layer);

    @Override
    final native void O(int x, int y, int z);

    @Override
    final void loadData(byte mode, byte[] data) {
        throw new RuntimeException();
    }

    final native boolean r();

    @Override
    final native int getBufferOffset();

    @Override
    final native int getDepth();

    @Override
    final native int getViewWidth();

    @Override
    final native int getViewHeight();

    @Override
    final native int getIndex();

    @Override
    final native int getCount();

    @Override
    final native int getFlags();

    @Override
    final native int getSize();

    @Override
    final native boolean isVisible();

    @Override
    final native boolean isAnimating();

    @Override
    final native void commit();

    @Override
    final native void reset();

    @Override
    final TexturedFace[] getLights() {
        return this.texturedFaces;
    }

    @Override
    final native int da();

    @Override
    final native int fa();

    @Override
    final native void s(int speed);

    @Override
    final boolean testHit(int x, int y, RenderTarget transform, boolean flag, int spare, int radius) {
        return this.context.backend().testHit(this, x, y, transform, flag, radius);
    }

    NativeModel(NativeContext context, NativeTexture mesh, ModelData2 data, int flags, int featureMask, int ambient, int contrast) {
        this.context = context;
        this.mesh = mesh;
        this.texturedFaces = data.texturedFaces;
        this.labels = data.labels;
        // A null face or label array counts as zero entries. That count is passed to native code,
        // so it can split the index array.
        int faceTotal = data.texturedFaces == null ? 0 : data.texturedFaces.length;
        int labelTotal = data.labels == null ? 0 : data.labels.length;
        int position = 0;
        // Holds three vertex indices per textured face followed by one id per label; for example,
        // 2 faces and 3 labels give 2*3+3 = 9 ints.
        int[] indices = new int[faceTotal * 3 + labelTotal];

        for (int index = 0; index < faceTotal; ++index) {
            indices[position++] = this.texturedFaces[index].vertexA;
            indices[position++] = this.texturedFaces[index].vertexB;
            indices[position++] = this.texturedFaces[index].vertexC;
        }

        for (int index = 0; index < labelTotal; ++index) {
            indices[position++] = this.labels[index].labelId;
        }

        int boxCount = data.boxes == null ? 0 : data.boxes.length;
        // Eight ints per box. Seven interleaved values come first for each box (top, five settings
        // values, a boolean flag), then a trailing block of every box's right value. With 2 boxes,
        // indices 0 to 13 hold the two seven-int groups and 14 to 15 hold the two right values.
        int[] boxData = new int[boxCount * 8];
        int boxPosition = 0;

        for (int index = 0; index < boxCount; ++index) {
            Box box = data.boxes[index];
            // Settings are looked up by the box's left value.
            EffectSettings settings = WorldReset.loadItemDefinition(box.left, false);
            boxData[boxPosition++] = box.top;
            boxData[boxPosition++] = settings.widthScale;
            boxData[boxPosition++] = settings.heightScale;
            boxData[boxPosition++] = settings.maskId;
            boxData[boxPosition++] = settings.mode;
            boxData[boxPosition++] = settings.filterMode;
            // The boolean is encoded as -1 for true and 0 for false.
            boxData[boxPosition++] = settings.option6Enabled ? -1 : 0;
        }

        for (int index = 0; index < boxCount; ++index) {
            Box box = data.boxes[index];
            boxData[boxPosition++] = box.right;
        }

        // The native build runs only after every array is filled and context and mesh are
        // assigned, since both are passed in.
        this.R(this.context, this.mesh, data.vertexCount, data.maxFaceLabel, data.vertexX, data.vertexY, data.vertexZ, data.vertexLabel, data.vertexFlags, data.faceCount, data.faceA, data.faceB, data.faceC, data.faceFlags, data.facePriority, data.faceData, data.faceTexturedIndex, data.faceColor, data.faceTexture, data.faceLabel, data.defaultPriority, data.faceSourceMask, data.texturedFaceCount, data.texturedType, data.texturedVertexA, data.texturedVertexB, data.texturedVertexC, data.texturedMapA, data.texturedMapB, data.texturedMapC, data.texturedAttrA, data.texturedAttrB, data.texturedAttrC, data.texturedExtraA, data.texturedExtraB, indices, faceTotal, labelTotal, flags, featureMask, ambient, contrast, boxData);
    }

    @Override
    final boolean isLit() {
        return true;
    }

    /**
     * Builds empty native state through oa with no mesh. texturedFaces and labels stay null, so
     * setCamera reads nothing back.
     */
    NativeModel(NativeContext context) {
        this.context = context;
        this.mesh = null;
        this.oa(context);
    }
}
