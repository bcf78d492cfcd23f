/*
 * Combines shared statics with a sky instance whose sun models are drawn behind the scene or into
 * a widget. drawTo and drawWithParent both lead into the private draw. draw measures each sun at
 * the current projection scale, sorts the suns farthest first and prepares their shadows. It then
 * fills the background and draws the suns through a camera target that only rotates. drawTo saves
 * and restores the renderer's clip and projection around that work, while drawWithParent draws in
 * the state its caller set and then calls endFrame.
 */
package unnamed;

/**
 * Holds the game tick count (scale), the previous display names of the ignore list, the
 * queue of pending indices and the renderer failure flag.
 */
final class TileOverlay {
    static int scale;
    static String[] ignorePreviousDisplayNames = new String[100];
    static int[] queue = new int[32];
    static int lastCode;
    static boolean rendererFailed;

    /*
     * An instance is a sky (EnvironmentSettings.tileOverlay, or a widget's preview of one) whose
     * models are its suns; WidgetModelCache.buildTemplate makes it from a definition: its
     * two ids, category and scale, the models built from the definition's id list, and the
     * position it was asked for.
     */
    int primaryId;
    ModelShadow[] models;
    int category;
    int localX;
    int localY;
    int plane;
    int templateScale;
    int secondaryId;

    TileOverlay(int primaryId, ModelShadow[] models, int category, int localX, int localY, int plane,
            int templateScale, int secondaryId) {
        this.primaryId = primaryId;
        this.models = models;
        this.category = category;
        this.localX = localX;
        this.localY = localY;
        this.plane = plane;
        this.templateScale = templateScale;
        this.secondaryId = secondaryId;
    }

    /** The overlay this one blends toward after a scene change; null when there is none. */
    TileOverlay parent;

    /** True while a parent is set, that is while this overlay still blends toward it. */
    final boolean isVisible(byte guard) {
        // The result depends only on the parent link, so an overlay with no parent reports false.
        return parent != null;
    }

    final TileOverlay getParent(int guard) {
        return parent;
    }

    final void setParent(boolean blend, TileOverlay parent) {
        // Passing null clears the link, after which isVisible returns false.
        this.parent = parent;
    }

    /** Projection scale the suns were last measured for; -1 before the first draw. */
    private int lightScale = -1;
    /** Per model, whether updateLight found it large enough to draw at lightScale. */
    private boolean[] lit;
    /** Model indices farthest first (ModelShadow.lightDistance), so nearer suns cover farther ones. */
    private int[] drawOrder;

    /**
     * Keeps the connections alive during long load work (NativeHandle.flushPending): counts the
     * call toward the next keep-alive packet and tops up the sound outputs.
     */
    static final void tickLoadState(int guard) {
        // The guard is narrowed to a byte, so only its low 8 bits reach flushClients.
        ObjectDefinition4.flushClients(false, (byte) guard);
    }

    /**
     * Draws the sky into a widget's rectangle: the clip is narrowed to the rectangle and the
     * projection centred on it (scale by the scene view's rule at the default scale 512,
     * ObjectDefinition5: 512 * height / 334, doubled as StringList passes it); both are restored
     * afterwards. Angles are in the 14-bit camera units.
     */
    final void drawTo(int height, int pitch, int roll, int width, int yaw, int skyYaw, int colour, int x,
            byte guard, RenderContext3 renderer, int y) {
        // The renderer writes the current clip into this array, and the code below reads it as
        // left, top, right, bottom.
        int[] clip = new int[4];
        renderer.setPalette(clip);
        // Holds the current projection, which is passed back to setDepthRange after drawing.
        int[] view = renderer.getPixels();
        // The new clip is the widget rectangle intersected with the old clip, so drawing stays
        // inside both.
        renderer.clearRect(Math.max(x, clip[0]), Math.max(y, clip[1]), Math.min(x + width, clip[2]),
                Math.min(y + height, clip[3]));
        // Height 334 gives 512, doubled to 1024. Height 100 gives 51200 / 334 = 153, truncated
        // before doubling to 306.
        int scale = (512 * height / 334) << 1;
        // The projection centre is the rectangle's middle; for example, x 10 and width 200 give
        // 110.
        renderer.setDepthRange(x + width / 2, y + height / 2, scale, scale);
        draw(renderer, x, y, width, height, pitch, yaw + skyYaw, roll, colour, true);
        renderer.setDepthRange(view[0], view[1], view[2], view[3]);
        // The old clip is restored last, which undoes the narrowing made at the start.
        renderer.clearRect(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Draws the sky as the scene's background, in the clip and projection the scene view has set
     * (StringList), in place of the plain fill with the fog colour; the depth buffer is cleared
     * afterwards for the scene. skyYaw turns the sky about the vertical axis on top of the
     * camera's yaw.
     */
    final void drawWithParent(int height, int x, int pitch, RenderContext3 renderer, int roll, boolean fill,
            int skyYaw, int y, int width, int yaw, int colour, byte guard, boolean flag) {
        // With fill false the background is left as it is and only the suns are drawn.
        draw(renderer, x, y, width, height, pitch, yaw + skyYaw, roll, colour, fill);
        renderer.endFrame();
    }

    /**
     * Fills the view with the background colour and draws the suns as seen from the position
     * (localX, localY, plane) through a camera that only turns. The sun sprites are measured again
     * when the projection scale changes and built before the fill, since building one draws into
     * the corner of the target. The first model lights the others.
     */
    private final void draw(RenderContext3 renderer, int x, int y, int width, int height, int pitch, int yaw,
            int roll, int colour, boolean fill) {
        // Index 2 of getPixels is taken as the projection scale; a new scale rebuilds lit and
        // drawOrder.
        int scale = renderer.getPixels()[2];
        if (models != null && scale != lightScale) {
            lit = new boolean[models.length];
            for (int i = 0; i < models.length; i++)
                lit[i] = models[i].updateLight(localX, localY, plane, scale);
            drawOrder = new int[models.length];
            for (int i = 0; i < models.length; i++) {
                // Insertion sort on lightDistance, largest first. For example, distances 5, 9 and
                // 2 give the order 1, 0, 2. Only strictly smaller distances are shifted, so equal
                // distances keep model order.
                int j = i;
                for (; j > 0 && models[drawOrder[j - 1]].lightDistance < models[i].lightDistance; j--)
                    drawOrder[j] = drawOrder[j - 1];
                drawOrder[j] = i;
            }
            // The scale is stored after both arrays are built, so the next draw at the same scale
            // reuses them.
            lightScale = scale;
        }
        boolean[] ready = null;
        if (models != null) {
            ready = new boolean[models.length];
            ModelShadow light = models.length > 0 ? models[0] : null;
            // prepareShadow runs on every draw, not only when the scale changes, and the && skips
            // it for models that lit marks as too small.
            for (int i = 0; i < models.length; i++)
                ready[i] = lit[i] && models[i].prepareShadow(renderer, models[i] == light ? null : light);
        }
        if (fill)
            renderer.setViewport(x, y, width, height, colour, 0);
        if (models != null) {
            // The current back buffer is kept so it can be bound again after the suns are drawn,
            // and later drawing goes to the same target.
            RenderTarget saved = renderer.getBackBuffer();
            RenderTarget camera = renderer.getTarget();
            // The camera sits at the origin and turns by the negated angles masked to 0..16383;
            // for example, a pitch of 100 becomes 16284.
            camera.drawRect(0, 0, 0, -pitch & 0x3fff, -yaw & 0x3fff, -roll & 0x3fff);
            renderer.bindFrameBuffer(camera);
            // Every ready sun is drawn into the same rectangle from the overlay's own position,
            // farthest first.
            for (int i : drawOrder)
                if (ready[i])
                    models[i].drawShadow(renderer, x, y, width, height, 0, 0, localX, localY, plane, 255);
            renderer.bindFrameBuffer(saved);
        }
    }
}
