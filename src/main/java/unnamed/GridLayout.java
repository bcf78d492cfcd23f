package unnamed;

/** Cell grid of the cached view canvas. */
final class GridLayout {

    static int rows;
    /** Width of a cell in pixels. */
    static int cellSize = 64;
}
