package unnamed;

/** Boundaries between the render columns of the threaded renderer. */
final class HeightSpan {

    /** x of each column boundary; made with HeightBase.heightOffsets. */
    static int[] heightDeltas;
}
