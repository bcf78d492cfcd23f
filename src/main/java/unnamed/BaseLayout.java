/*
 * Base of the progress elements on the loading screen. setFlags computes the element's screen
 * position from the placement's anchor and alignment against the client size, then has the
 * subclass draw the frame and the content. isEnabled needs both isLoaded and isVisible, which here
 * only check that the archive is still held. setMode lets subclasses load their sprites. Progress
 * comes from SceneLocation.counter, scaled to parts of 10000.
 */
package unnamed;

/**
 * Loading screen element that shows the loading progress: a frame, then its content filled to
 * the share of the load done. Subclasses load their sprites and draw both parts; node is the
 * element's placement (widget and layout are the same node).
 */
abstract class BaseLayout implements ModeController {
    Archive archive;
    Archive secondArchive;
    FramebufferInfo node;
    FramebufferInfo widget;
    FramebufferInfo layout;
    static int actionCounter;
    static int layoutCount;
    static long frameTime;
    /** The actors of the running cutscene, by slot; null outside a cutscene. */
    static EntityEffect[] layouts;

    BaseLayout(Archive archive, Archive secondArchive, FramebufferInfo node) {
        this.archive = archive;
        this.secondArchive = secondArchive;
        this.node = node;
        this.widget = node;
        this.layout = node;
    }

    static final void refresh(int guard, int planeCount) {
        // Nothing to refresh: this class holds no ground-lighting state, and GroundLighting.mode, the one caller's gate, is never set.
    }

    abstract void drawFrame(int y, boolean flag, boolean visible, int x);

    abstract void drawContent(int guard, int x, int y, boolean flag);

    /** The element has nothing of its own to wait for; subclasses add their sprites. */
    public boolean isLoaded(int guard) {
        return this.archive != null;
    }

    public boolean isVisible(int guard) {
        return this.archive != null;
    }

    /** Subclasses load their sprites here. */
    public void loadSprites(int guard) {
    }

    public void loadSprite(int guard) {
    }

    @Override
    public final boolean isEnabled(int guard) {
        // Once setFlags has released the archive, both checks fail in this base, so the element
        // reports itself disabled.
        return isLoaded(guard) && isVisible(guard);
    }

    @Override
    public final void setMode(int guard) {
        // The sprite set is loaded before the single sprite, and subclasses that override both get
        // them in that order.
        loadSprites(14092);
        loadSprite(14092);
    }

    /** Draws frame and content at the placement's position; release drops the archive first. */
    @Override
    public final void setFlags(boolean draw, boolean release) {
        // The release happens before the draw, so one call can both draw a frame and drop the
        // archive.
        if (release)
            this.archive = null;
        if (draw) {
            // The anchor aligns the element's width within the client width, and node.x is added
            // as an offset; y does the same with the height against the client height.
            int x = this.node.anchor.computeAlignedX(24, ClientState3.clientWidth, this.node.width) + this.node.x;
            int y = this.node.alignment.computeAlignedOffset(PanelRenderer.clientHeight, (byte) -113, this.node.height) + this.node.y;
            // Frame first and content second, so the content is painted over the frame.
            drawFrame(y, true, true, x);
            drawContent(-1, x, y, true);
        }
    }

    /** The share of the load done, out of 10000. */
    final int getProgress(int guard) {
        // The counter is read as a percentage: 37 gives 3700 of 10000.
        return SceneLocation.counter * 100;
    }

    /**
     * The same value as getProgress.
     */
    final int getScale(int guard) {
        return getProgress(guard);
    }
}
