package unnamed;

/**
 * Entry of a doubly linked list.
 */
class LinkedEntry extends BaseState {

    LinkedEntry previous;
    LinkedEntry next;
    static int[] scratch;

    /**
     * scratch ends up null for any argument.
     */
    public static void clearScratch(byte b) {
	scratch = null;
	if (b >= -14)
	    scratch = null;
    }

    /**
     * Draws the frame with the layered renderer when enabled, otherwise
     * with the player list renderer.
     */
    static final void drawFrame(byte b, RenderContext3 context) {
	try {
	    if (LightEffect.staticFlag)
		LayeredRenderer.draw((byte) -106, context);
	    else
		ParallelSorter.drawPlayerList((byte) 127, context);
	    if (b > -106) {
		drawFrame((byte) 2, null);
	    }
	} catch (RuntimeException e) {
	    throw (ExceptionWrapper.wrap
		   (e, "vv.H(" + b + ','
		    + (context != null ? "{...}" : "null") + ')'));
	}
    }

    /**
     * A null next marks an entry that is not in a list. Both links are cleared, so a second call
     * does nothing.
     */
    final void unlink(byte b) {
	if (next != null) {
	    next.previous = previous;
	    previous.next = next;
	    next = null;
	    previous = null;
	}
    }

    /**
     * Creates the transform that turns aged cache entries into soft ones (Codecs.codec).
     *
     * @return the instantiated object, or {@code null} on failure
     */
    static final ViewportUtil createInstance(boolean z) {
	if (z)
	    drawFrame((byte) 6, null);
	try {
	    return new SoftPayloadTransform();
	} catch (Throwable e) {
	    return null;
	}
    }

    public LinkedEntry() {
    }
}
