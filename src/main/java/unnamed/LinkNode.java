/*
 * Forwards frame drawing unchanged to LinkedEntry and holds one static int array, null until
 * built.
 */
package unnamed;

/** The light wave table (made on first use) and the frame draw; drawFrame is LinkedEntry.drawFrame. */
final class LinkNode {

    static int[] waveTable;

    static final void drawFrame(byte guard, RenderContext3 context) {
        LinkedEntry.drawFrame(guard, context);
    }
}
