/*
 * Performs two resets over shared arrays. clearScene swaps in new all-false grids of the old sizes
 * for each level. clear sets all 100 entries of OverlayRegions.overlapFlags to true.
 */
package unnamed;

/** Starts the profiled pass of the threaded scene draw, and marks the interface areas for redraw. */
final class SceneClearer {

    /**
     * Gives every level a fresh, empty visibility grid for the render workers to fill; the caller
     * keeps the old grids aside and puts them back when the pass is finished.
     */
    static final void clearScene(int guard) {
        for (int level = 0; level < SampleWriter.visibleCells.length; level++) {
            boolean[][] cells = SampleWriter.visibleCells[level];
            // The grid is replaced rather than zeroed, so the old array stays intact for whoever
            // still holds it. An empty level gets a 0 by 0 grid without cells[0] being read.
            SampleWriter.visibleCells[level] = new boolean[cells.length][cells.length == 0 ? 0 : cells[0].length];
        }
    }

    /**
     * Marks all 100 interface regions as changed, as after an interface is opened over them, so the
     * next frame draws each of them again.
     */
    static final void clear(byte guard) {
        for (int index = 0; index < 100; index++)
            OverlayRegions.overlapFlags[index] = true;
    }
}
