package unnamed;

/** Rows of the viewport listener grid. */
final class ViewportGrid {

    static int lastIndex;
}
