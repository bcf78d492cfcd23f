/*
 * Extends BaseLayout with an empty frame pass and a content pass that prints the load progress.
 */
package unnamed;

/**
 * Loading screen element that shows the share of the load done as a percentage. The statics are
 * shared counters of the menu and drag code.
 */
final class Counter extends BaseLayout {
    static int count;
    static int counterValue;
    static int depth;
    static int entryCount;
    static int offsetY;
    static int pendingCount;
    static int tickCount;

    Counter(Archive archive, Archive secondArchive, FriendNameUtils node) {
        super(archive, secondArchive, node);
    }

    @Override
    final void drawFrame(int y, boolean flag, boolean visible, int x) {
    }

    /** Writes the percentage, e.g. "45%", at the element's position. */
    @Override
    final void drawContent(int guard, int x, int y, boolean flag) {
        // getProgress is divided by 100, so it counts in hundredths of a percent: 4550 shows as
        // "45%", the fraction dropped.
        String text = getProgress(guard) / 100 + "%";
        // Centred on x, in opaque white 0xffffffff, with y moved down by the node's height.
        Fonts.font.drawCentred((byte) -35, text, 0, x, 0xffffffff, y + this.node.height);
    }
}
