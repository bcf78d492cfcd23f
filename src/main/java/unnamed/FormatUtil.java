/*
 * Combines a progress-bar element with static helpers. The element adds two colours to the
 * placement that FramebufferInfo holds, and it answers lookup with LongValueTypes.longTable rather
 * than the base class's null. Of the helpers, finish advances an actor's animations by one tick
 * and bytesPerPixel sizes OpenGL pixel formats.
 */
package unnamed;

/**
 * The progress bar element of the loading screen: its placement plus the colour of the frame
 * around it and the colour of the filled part. The statics hold pixel-format sizes and a few
 * scene values shared by the renderers.
 */
final class FormatUtil extends FramebufferInfo {
    int borderColor;
    int fillColor;

    /**
     * Ends an actor's tick in LocationGroupLoader.updatePlayerPosition: the sequence that the last
     * animation (ObjectDefinition.animate) chose starts on its own sequence (pathCache) with the
     * delay that animate set; then that sequence and the sequences of its attached slots advance
     * one tick, and one that has finished is cleared with the animation, the same way the respawn
     * there clears them.
     */
    static final void finish(boolean guard, Actor actor) {
        // A null currentSequences means nothing is pending. Otherwise a slot sequence that differs
        // from pathCache's makes pathCache restart on it before the tick advance below.
        if (actor.currentSequences != null && actor.currentSequences[Actor.SEQUENCE_SLOT] != actor.pathCache.getSequenceId(false))
            actor.pathCache.setSequence(0, actor.currentSequences[Actor.SEQUENCE_SLOT], actor.pathCache.getDelay((byte) 37), 0, false);
        // Clearing needs both the one-tick advance to return true and isFinished; nulling
        // currentSequences with it stops the check above from restarting the sequence next tick.
        if (actor.pathCache.advance((byte) -108, 1) && actor.pathCache.isFinished(-113)) {
            actor.pathCache.setSequenceSimple((byte) -120, -1);
            actor.currentSequences = null;
        }
        for (int index = 0; index < actor.segments.length; index++) {
            AnimSlot slot = actor.segments[index];
            // A slot with configId -1 is empty and skipped; a finished slot is set to -1, so later
            // ticks skip it too.
            if (slot.configId != -1 && slot.anim.advance((byte) -108, 1) && slot.anim.isFinished(-113)) {
                slot.configId = -1;
                slot.anim.setSequenceSimple((byte) -120, -1);
            }
        }
    }

    /** Index of the camera path segment being followed. */
    static int anchorY;
    /** The scene's current cloud speed (InterfaceSelection.refresh); RotatedPixelSource.setActiveScene saves it when the scene changes. */
    static int ambient;
    /** Diffuse light factor of the scene (the environment's glow), as ModelHolder.renderScene lights with it. */
    static float lightY;

    FormatUtil(TextAlignment anchor, AlignmentMode alignment, int x, int y, int width, int height, int offsetX, int offsetY, int layer, int borderColor, int fillColor) {
        super(anchor, alignment, x, y, width, height, offsetX, offsetY, layer);
        this.borderColor = borderColor;
        this.fillColor = fillColor;
    }

    @Override
    public final OpcodeTable lookup(int guard) {
        return LongValueTypes.longTable;
    }

    /**
     * Bytes per pixel of an OpenGL pixel format with unsigned byte components: 1 for alpha and
     * luminance, 2 for luminance alpha, 3 for RGB, 4 for RGBA and BGRA. An unknown format throws.
     */
    static final int bytesPerPixel(int format, byte guard) {
        // Only these nine formats are known: RED counts like ALPHA, and BGR and BGRA count like
        // RGB and RGBA, because each channel is one byte.
        switch (format) {
        case 6406: // GL_ALPHA
        case 6409: // GL_LUMINANCE
        case 6403: // GL_RED
            return 1;
        case 6410: // GL_LUMINANCE_ALPHA
            return 2;
        case 6407: // GL_RGB
        case 32992: // GL_BGR
            return 3;
        case 6408: // GL_RGBA
        case 32993: // GL_BGRA
            return 4;
        default:
            throw new IllegalArgumentException("");
        }
    }
}
